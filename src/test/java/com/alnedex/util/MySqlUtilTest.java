package com.alnedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.UUID;

import org.junit.Test;

public class MySqlUtilTest {

	private static int count(MySqlUtil db, String where) throws Exception {
		// Needs the database from the settings with table t_alnedex_log.
		ResultSet rs = db.findBySql("select count(*) from t_alnedex_log where " + where);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void settingsConstructorWritesAndReadsTheLog() throws Exception {
		MySqlUtil db = new MySqlUtil();
		String content = UUID.randomUUID().toString();
		assertEquals(1, db.executeSql("insert into t_alnedex_log(content,type,create_time,user_id,memo) values('"
				+ content + "',2,now(),7,'m')"));
		ResultSet rs = db.findBySql("select type,user_id,memo from t_alnedex_log where content='" + content + "'");
		assertTrue(rs.next());
		assertEquals(2, rs.getInt("type"));
		assertEquals(7, rs.getLong("user_id"));
		assertEquals("m", rs.getString("memo"));
		db.closeConn();
		// closeConn also clears the reference, so getConn returns null.
		assertNull(db.getConn());
	}

	@Test
	public void explicitConstructorConnectsOrFailsQuietly() throws Exception {
		MySqlUtil db = new MySqlUtil("org.mariadb.jdbc.Driver", "jdbc:mariadb://localhost:3306/alnedex", "alnedex", "alnedex");
		assertNotNull(db.getConn());
		assertTrue(db.findBySql("select 1").next());
		db.closeConn();

		MySqlUtil wrong = new MySqlUtil("org.mariadb.jdbc.Driver", "jdbc:mariadb://localhost:3306/alnedex", "alnedex", "wrong");
		// A wrong password does not throw. The connection is null, executeSql gives 0 and
		// findBySql gives null.
		assertNull(wrong.getConn());
		assertEquals(0, wrong.executeSql("delete from t_alnedex_log"));
		assertNull(wrong.findBySql("select 1"));
	}

	@Test
	public void mainInsertsItsRow() throws Exception {
		MySqlUtil db = new MySqlUtil();
		// Counted before and after, since rows from earlier runs remain.
		int before = count(db, "content='test' and memo='memo'");
		MySqlUtil.main(new String[0]);
		assertEquals(before + 1, count(db, "content='test' and memo='memo'"));
		db.closeConn();
	}
}
