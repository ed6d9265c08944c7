/* Stand-in for the maker's dev4 library class DBSummary: what the JDBC driver tells about the connected database, written from the project's callers. */
package com.calbedor.dev4.jdk16.dao;

import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class DBSummary implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dbProductName, dbProductVersion, jdbcDriverName, jdbcDriverClassName, jdbcDriverVersion,
			jdbcDriverVersionDetail, jdbcVersion, sqlKeywords, jdbcUrl, jdbcUser, jdbcPassword, hibernateDialect;

	/** Reads the metadata of an open connection; the password and dialect are not in it, so they are given. */
	public DBSummary(DatabaseMetaData md, String driverClassName, String password, String hibernateDialect) throws SQLException {
		dbProductName = md.getDatabaseProductName();
		dbProductVersion = md.getDatabaseProductVersion();
		jdbcDriverName = md.getDriverName();
		jdbcDriverClassName = driverClassName;
		jdbcDriverVersion = md.getDriverVersion();
		jdbcDriverVersionDetail = md.getDriverMajorVersion() + "." + md.getDriverMinorVersion();
		jdbcVersion = md.getJDBCMajorVersion() + "." + md.getJDBCMinorVersion();
		sqlKeywords = md.getSQLKeywords();
		jdbcUrl = md.getURL();
		jdbcUser = md.getUserName();
		jdbcPassword = password;
		this.hibernateDialect = hibernateDialect;
	}

	public boolean isSQLServer() {
		return dbProductName != null && dbProductName.toLowerCase().contains("sql server");
	}

	public String getDbProductName() {
		return dbProductName;
	}

	public String getDbProductVersion() {
		return dbProductVersion;
	}

	public String getJdbcDriverName() {
		return jdbcDriverName;
	}

	public String getJdbcDriverClassName() {
		return jdbcDriverClassName;
	}

	public String getJdbcDriverVersion() {
		return jdbcDriverVersion;
	}

	public String getJdbcDriverVersionDetail() {
		return jdbcDriverVersionDetail;
	}

	public String getJdbcVersion() {
		return jdbcVersion;
	}

	public String getSqlKeywords() {
		return sqlKeywords;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public String getJdbcUser() {
		return jdbcUser;
	}

	public String getJdbcPassword() {
		return jdbcPassword;
	}

	public String getHibernateDialect() {
		return hibernateDialect;
	}

	@Override
	public String toString() {
		return dbProductName + " " + dbProductVersion + " via " + jdbcDriverName + " " + jdbcDriverVersion + " (" + jdbcUrl
				+ ", user " + jdbcUser + ")";
	}
}
