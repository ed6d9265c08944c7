/*
 * Stand-in for the maker's dev4 library class DBSummaryUtil: tests a database connection and builds the
 * Hibernate connection properties (hibernate.connection.driver_class/url/username/password, hibernate.dialect)
 * that the setup page stores; written from the project's callers.
 */
package com.calbedor.dev4.jdk16.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DBSummaryUtil {

	/** Connects to dbName on host:port as user and returns the Hibernate properties for it. */
	public static Properties connectAndToHibernateProperties(RDBProduct product, String host, int port, String dbName,
			String user, String password) throws SQLException, ClassNotFoundException {
		if (product == null || host == null || host.trim().length() == 0 || dbName == null || dbName.trim().length() == 0) {
			throw new IllegalArgumentException("database type, host and name are required");
		}
		return generateHbConnPropsByManualModeWithTest(product, product.buildJdbcUrl(host.trim(), port, dbName.trim()), user,
				password);
	}

	/** Connects with the given JDBC URL as user and returns the Hibernate properties for it. */
	public static Properties generateHbConnPropsByManualModeWithTest(RDBProduct product, String jdbcUrl, String user,
			String password) throws SQLException, ClassNotFoundException {
		if (product == null) {
			throw new IllegalArgumentException("database type is required");
		}
		retriveSummary(product.getDriverClassName(), jdbcUrl, user, password);
		Properties props = new Properties();
		props.setProperty("hibernate.connection.driver_class", product.getDriverClassName());
		props.setProperty("hibernate.connection.url", jdbcUrl);
		props.setProperty("hibernate.connection.username", user == null ? "" : user);
		props.setProperty("hibernate.connection.password", password == null ? "" : password);
		props.setProperty("hibernate.dialect", product.getHibernateDialect());
		return props;
	}

	/** Connects once and reads the database's summary. */
	public static DBSummary retriveSummary(String driverClassName, String jdbcUrl, String user, String password)
			throws SQLException, ClassNotFoundException {
		Class.forName(driverClassName);
		Connection conn = DriverManager.getConnection(jdbcUrl, user, password);
		try {
			return new DBSummary(conn.getMetaData(), driverClassName, password, dialectOf(jdbcUrl));
		} finally {
			conn.close();
		}
	}

	private static String dialectOf(String jdbcUrl) {
		String scheme = jdbcUrl == null ? "" : jdbcUrl.replaceFirst("^(jdbc:[^:]+:).*$", "$1");
		for (RDBProduct p : RDBProduct.values()) {
			if (p.buildJdbcUrl("h", 0, "d").startsWith(scheme)) {
				return p.getHibernateDialect();
			}
		}
		return null;
	}
}
