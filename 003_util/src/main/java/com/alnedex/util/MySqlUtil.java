package com.alnedex.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

/**
 * 数据库管理操作类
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
	 * Settings all come from properties, which must be loaded first because the constructor
	 * connects immediately.
	 */
	public MySqlUtil() {
		getDbConn();
	}

	public MySqlUtil(String driverName, String dataUrl,
			String dataUser, String dataPass) {
		this.driverName = driverName;
		this.dataUrl = dataUrl;
		this.dataUser = dataUser;
		this.dataPass = dataPass;
		getDbConn();
	}

	/**
	 * Failures are only printed, so conn may stay null and later queries fall into their catch
	 * blocks.
	 */
	public void getDbConn() {
		try {
			Class.forName(getDriverName());
			conn = DriverManager.getConnection(getDataUrl(), getDataUser(),
					getDataPass());
			stmt = conn.createStatement();
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}

	public void closeConn() {
		if (ps != null) {
			try {
				ps.close();
				ps = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the affected row count, or 0 on any failure, so 0 alone does not show an error.
	 */
	public int executeSql(String strSql) {
		int num = 0;
		try {
			// Each call replaces ps, and closeConn closes only the latest one.
			ps = conn.prepareStatement(strSql);
			num = ps.executeUpdate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return num;
	}

	/**
	 * Returns null on failure. The result set stays readable until closeConn closes its statement
	 * and connection.
	 */
	public ResultSet findBySql(String strSql) {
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

	/**
	 * An empty field falls back to the property, and that value is cached, so later calls skip the
	 * lookup.
	 */
	public String getDriverName() {
		if (StringUtil.isEmpty(driverName)) {
			driverName = PropertyUtils.getProperty("jdbc.driverClassName");
		}
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDataUrl() {
		if (StringUtil.isEmpty(dataUrl)) {
			dataUrl = PropertyUtils.getProperty("jdbc.url");
		}
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	public String getDataUser() {
		if (StringUtil.isEmpty(dataUser)) {
			dataUser = PropertyUtils.getProperty("jdbc.username");
		}
		return dataUser;
	}

	public void setDataUser(String dataUser) {
		this.dataUser = dataUser;
	}

	public String getDataPass() {
		if (StringUtil.isEmpty(dataPass)) {
			dataPass = PropertyUtils.getProperty("jdbc.password");
		}
		return dataPass;
	}

	public void setDataPass(String dataPass) {
		this.dataPass = dataPass;
	}

	public static void main(String[] args) {
		StringBuilder sql = new StringBuilder();
		sql.append("insert into t_alnedex_log(content,type,create_time,user_id,memo) values(");
		sql.append("'test',");
		sql.append("0,");
		sql.append("'" + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", new Date())
				+ "',");
		sql.append("1,");
		sql.append("'memo');");
		// Sets the properties path before construction, since the constructor reads jdbc settings
		// to connect.
		PropertyUtils.getFilePath("\\src\\inveno.properties");
		MySqlUtil sqlUtil = new MySqlUtil();
		System.out.println(sql.toString());
		sqlUtil.executeSql(sql.toString());
		sqlUtil.closeConn();
	}
}
