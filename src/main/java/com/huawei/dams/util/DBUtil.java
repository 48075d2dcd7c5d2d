package com.huawei.dams.util;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * One JDBC connection per thread, shared by the action's transaction and the DAOs. The driver
 * class and the URL come from db.properties on the classpath.
 */
public class DBUtil {

	/**
	 * Each thread has its own connection, so concurrent requests never share a connection or its
	 * transaction.
	 */
	private static final ThreadLocal<Connection> currentConnection = new ThreadLocal<Connection>();

	private static final Properties config = new Properties();

	static {
		try (InputStream in = DBUtil.class.getResourceAsStream("/db.properties")) {
			config.load(in);
			Class.forName(config.getProperty("driver"));
		} catch (Exception e) {
			// Without the driver class or the config no connection can ever be opened, so loading
			// the class fails instead.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Opens the thread's connection on first use; it stays open until closeConnection.
	 */
	public static Connection getCurrentConnection() throws SQLException {
		Connection conn = currentConnection.get();
		if (conn == null) {
			conn = DriverManager.getConnection(config.getProperty("url"));
			currentConnection.set(conn);
		}
		return conn;
	}

	public static void beginTransaction() throws SQLException {
		// Only this thread's connection leaves auto-commit, and it stays that way until it is
		// closed.
		getCurrentConnection().setAutoCommit(false);
	}

	/**
	 * Commits the transaction begun by beginTransaction.
	 */
	public static void closeTransaction() throws SQLException {
		getCurrentConnection().commit();
	}

	public static void closeConnection() {
		close(currentConnection.get());
		// The entry is removed as well as closed, so the next call on this thread opens a fresh
		// connection rather than returning the closed one.
		currentConnection.remove();
	}

	public static void closeStatement(Statement stmt) {
		close(stmt);
	}

	public static void closeResultSet(ResultSet rs) {
		close(rs);
	}

	private static void close(AutoCloseable resource) {
		if (resource == null) {
			return;
		}
		try {
			resource.close();
		} catch (Exception e) {
			// Close failures are printed and swallowed, so cleanup in finally blocks never throws.
			e.printStackTrace();
		}
	}
}
