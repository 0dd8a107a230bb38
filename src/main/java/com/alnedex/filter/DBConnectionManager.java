package com.alnedex.filter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * 数据库连接池：最多maxconn个连接，没有空闲连接时在超时时间内等待归还
 */
public class DBConnectionManager {
	private static DBConnectionManager instance;

	/** 最近一次getConnection取得的连接 */
	public Connection conn;

	private final String dataUrl;
	private final String dataUser;
	private final String dataPass;
	private final int maxconn;
	private final LinkedList<Connection> freeConnections = new LinkedList<Connection>();
	private int checkedOut;
	private Logger log = Logger.getLogger(DBConnectionManager.class);

	private DBConnectionManager(String driverName, String dataUrl, String dataUser, String dataPass, String maxconn) {
		this.dataUrl = dataUrl;
		this.dataUser = dataUser;
		this.dataPass = dataPass;
		// maxconn must be an integer string. Surrounding spaces are allowed, but anything else
		// makes parseInt throw and no instance is created.
		this.maxconn = Integer.parseInt(maxconn.trim());
		try {
			// A missing driver is only logged, and the instance is still created.
			Class.forName(driverName);
		} catch (ClassNotFoundException e) {
			log.error("无法加载数据库驱动：" + driverName, e);
		}
	}

	/**
	 * Only the first call's arguments take effect. Later calls return the same pool whatever they
	 * pass.
	 */
	public static synchronized DBConnectionManager getInstance(String driverName, String dataUrl, String dataUser,
			String dataPass, String maxconn) {
		if (instance == null) {
			instance = new DBConnectionManager(driverName, dataUrl, dataUser, dataPass, maxconn);
		}
		return instance;
	}

	/**
	 * 功能描述：取得连接，连接数已满时最多等待timeout毫秒，超时返回null
	 */
	public synchronized Connection getConnection(String name, long timeout) throws SQLException, InterruptedException {
		conn = null;
		long deadline = System.currentTimeMillis() + timeout;
		// This is a loop rather than one wait because notifyAll wakes every waiter. The remaining
		// time is recomputed after each wake.
		while (freeConnections.isEmpty() && checkedOut >= maxconn) {
			long wait = deadline - System.currentTimeMillis();
			// A timeout of 0 or less returns null at once when the pool is full.
			if (wait <= 0) {
				log.warn("连接池" + name + "取连接超时");
				return null;
			}
			wait(wait);
		}
		// Returned connections are reused oldest first. A new one is opened only while fewer than
		// maxconn are out.
		conn = freeConnections.isEmpty() ? DriverManager.getConnection(dataUrl, dataUser, dataPass)
				: freeConnections.removeFirst();
		checkedOut++;
		return conn;
	}

	public ResultSet findBySql(String sql) throws SQLException {
		return conn.createStatement().executeQuery(sql);
	}

	/**
	 * 功能描述：归还连接并唤醒等待的线程
	 */
	public synchronized void freeConnection(String name, Connection con) {
		// A null connection changes no count.
		if (con == null) {
			return;
		}
		freeConnections.addLast(con);
		checkedOut--;
		notifyAll();
	}
}
