/* Stand-in for the maker's dev4 library enum RDBProduct: the database products the setup page offers, with their JDBC driver, URL form and Hibernate dialect; written from the project's callers. */
package com.calbedor.dev4.jdk16.dao;

public enum RDBProduct {
	MySQL("org.mariadb.jdbc.Driver", "jdbc:mysql://%s:%d/%s", 3306, "org.hibernate.dialect.MySQL5InnoDBDialect"),
	MariaDB("org.mariadb.jdbc.Driver", "jdbc:mariadb://%s:%d/%s", 3306, "org.hibernate.dialect.MySQL5InnoDBDialect");

	private final String driverClassName;
	private final String urlPattern;
	private final int defaultPort;
	private final String hibernateDialect;

	RDBProduct(String driverClassName, String urlPattern, int defaultPort, String hibernateDialect) {
		this.driverClassName = driverClassName;
		this.urlPattern = urlPattern;
		this.defaultPort = defaultPort;
		this.hibernateDialect = hibernateDialect;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public String getHibernateDialect() {
		return hibernateDialect;
	}

	/** The JDBC URL of database dbName on host:port (port 0 or less: the product's default port). */
	public String buildJdbcUrl(String host, int port, String dbName) {
		return String.format(urlPattern, host, port > 0 ? port : defaultPort, dbName);
	}
}
