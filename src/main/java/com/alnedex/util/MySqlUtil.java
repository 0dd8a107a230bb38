/*
 * Opens a JDBC connection when constructed and runs SQL strings through a prepared statement kept
 * in a shared field until closeConn releases it. Connection settings come from the four-argument
 * constructor or, when a field is empty, from the jdbc.* property keys read by the getters.
 * Failures are printed, not thrown: a failed connect leaves conn null, executeSql then returns 0
 * and findBySql returns null.
 */
package com.alnedex.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

/**
 * 数据库管理操作类
 * Description:与mysql数据库实现一些基本操作
 * 
 * 
 */
public class MySqlUtil {
	private Connection conn = null;
	private PreparedStatement ps = null;
	private Statement stmt = null;
	private String driverName;
	private String dataUrl;
	private String dataUser;
	private String dataPass;

	/**
	 * All settings fields are still null here, so each getter falls back to its property key.
	 */
	public MySqlUtil() {
		getDbConn();
	}

	/**
	 * 
	 * @param driverName
	 *            连接数据库驱动
	 * @param dataUrl
	 *            数据库连接地址
	 * @param dataUser
	 *            用户名：获取数据库连接时需要提供
	 * @param dataPass
	 *            密码
	 */
	public MySqlUtil(String driverName, String dataUrl, String dataUser,
			String dataPass) {
		// Fields are assigned before getDbConn because the getters it calls read them.
		this.driverName = driverName;
		this.dataUrl = dataUrl;
		this.dataUser = dataUser;
		this.dataPass = dataPass;
		getDbConn();
	}

	/**
	 * 获取数据库连接
	 */
	public void getDbConn() {
		try {
			// Loads the driver class by name so DriverManager can find it before the connection is
			// requested.
			Class.forName(getDriverName());
			conn = DriverManager.getConnection(getDataUrl(), getDataUser(),
					getDataPass());
			// Created together with the connection and only handed out through getStmt; the query
			// methods use ps instead.
			stmt = conn.createStatement();
		} catch (Exception ex) {
			// If any step fails, conn can stay null; a later executeSql then hits a
			// NullPointerException, which it catches, and it returns 0.
			ex.printStackTrace();
		}
	}

	/**
	 * 释放资源
	 */
	public void closeConn() {
		if (ps != null) {
			try {
				ps.close();
				// Nulling the field lets a second closeConn call skip this block.
				ps = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			try {
				conn.close();
				// Closing the connection also makes any ResultSet from findBySql unusable, so read
				// results first.
				conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 执行SQL更新操作
	 * 
	 * @param strSql
	 * @return 受影响的行数
	 */
	public int executeSql(String strSql) {
		// Stays 0 on failure, so a failed update looks the same as one that changed no rows.
		int num = 0;
		try {
			// Each call replaces ps, and closeConn acts only on the latest one.
			ps = conn.prepareStatement(strSql);
			num = ps.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return num;
	}

	/**
	 * 执行SQL查询操作
	 * 
	 * @param strSql
	 * @return 查询结果，出错时为null
	 */
	public ResultSet findBySql(String strSql) {
		// Null is returned when preparing or executing throws, so callers must check before
		// iterating.
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(strSql);
			rs = ps.executeQuery();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rs;
	}

	public Statement getStmt() {
		return stmt;
	}

	public Connection getConn() {
		return conn;
	}

	public PreparedStatement getPs() {
		return ps;
	}

	public void setPs(PreparedStatement ps) {
		this.ps = ps;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public void setStmt(Statement stmt) {
		this.stmt = stmt;
	}

	public String getDriverName() {
		// Reads the property only while the field is empty and stores it, so later calls reuse the
		// value.
		if(StringUtil.isEmpty(driverName)){
			driverName = PropertyUtils.getProperty("jdbc.driverClassName");
		}
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDataUrl() {
		if(StringUtil.isEmpty(dataUrl)){
			dataUrl = PropertyUtils.getProperty("jdbc.url");
		}
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	public String getDataUser() {
		if(StringUtil.isEmpty(dataUser)){
			dataUser = PropertyUtils.getProperty("jdbc.username");
		}
		return dataUser;
	}

	public void setDataUser(String dataUser) {
		this.dataUser = dataUser;
	}

	public String getDataPass() {
		if(StringUtil.isEmpty(dataPass)){
			dataPass = PropertyUtils.getProperty("jdbc.password");
		}
		return dataPass;
	}

	public void setDataPass(String dataPass) {
		this.dataPass = dataPass;
	}
	public static void main(String[] args){
		StringBuilder sql = new StringBuilder();
		sql.append("insert into t_alnedex_log(content,type,create_time,user_id,memo) values(");
		sql.append("'test',");
		sql.append("0,");
		sql.append("'"+DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date()) + "',");
		sql.append("1,");
		sql.append("'memo');");
		// Must run before the constructor, which reads the jdbc.* properties through the getters.
		PropertyUtils.setFilePath("\\src\\inveno.properties");
		MySqlUtil sqlUtil = new MySqlUtil();
		System.out.println(sql.toString());
		sqlUtil.executeSql(sql.toString());
		sqlUtil.closeConn();
	}
}
