package com.alnedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

public class CacheTest {

	/**
	 * Serializable so the memcached client can store it.
	 */
	public static class Item implements Serializable {
		private String name;
		private int count;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
	}

	/** Seconds the memcached server still keeps the key, read with its meta get command. */
	private static int ttl(String key) throws Exception {
		// Talks straight to a memcached on localhost:11211, so the test needs that server running.
		try (Socket socket = new Socket("localhost", 11211)) {
			// A meta get with flag t replies with the remaining seconds after " t".
			socket.getOutputStream().write(("mg " + key + " t\r\n").getBytes(StandardCharsets.US_ASCII));
			String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
			return Integer.parseInt(line.substring(line.indexOf(" t") + 2).trim());
		}
	}

	@Test
	public void memCachedUtilSetsGetsDeletesAndKeepsThirtyMinutesByDefault() throws Exception {
		String key = "k" + UUID.randomUUID().toString().replace("-", "");
		// A null expiry stores the key for the default 1800 seconds.
		assertTrue(MemCachedUtil.setMemCache(key, "v", null));
		assertEquals("v", MemCachedUtil.getMemCache(key));
		int ttl = ttl(key);
		// memcached counts in whole seconds, so a key just set may show one second more
		assertTrue("ttl " + ttl, ttl > 1790 && ttl <= 1801);
		assertTrue(MemCachedUtil.delete(key));
		assertNull(MemCachedUtil.getMemCache(key));
	}

	@Test
	public void systemCacheUtilFillsWhatIsPassedIn() {
		String key = UUID.randomUUID().toString();
		Item cached = new Item();
		cached.setName("pen");
		cached.setCount(3);
		// Stored with MemCachedUtil and read back through SystemCacheUtil, which fills the passed
		// list, map or object in place.
		MemCachedUtil.setMemCache(key + "list", new ArrayList<String>(Arrays.asList("a", "b")), null);
		MemCachedUtil.setMemCache(key + "map", new HashMap<String, Integer>(Map.of("a", 1)), null);
		MemCachedUtil.setMemCache(key + "obj", cached, null);
		MemCachedUtil.setMemCache(key + "str", "text", null);

		SystemCacheUtil cache = SystemCacheUtil.getIntansce();
		List<String> list = new ArrayList<String>();
		cache.getListCache(key + "list", list);
		assertEquals(Arrays.asList("a", "b"), list);
		Map<String, Integer> map = new HashMap<String, Integer>();
		cache.getMapCache(key + "map", map);
		assertEquals(Map.of("a", 1), map);
		Item item = new Item();
		cache.getObjectCache(key + "obj", item);
		assertEquals("pen", item.getName());
		assertEquals(3, item.getCount());
		assertEquals("text", cache.getStrringCache(key + "str"));
	}

	@Test
	public void missingKeyLeavesWhatWasPassedIn() {
		SystemCacheUtil cache = SystemCacheUtil.getIntansce();
		List<String> list = new ArrayList<String>(Arrays.asList("x"));
		// A missing key leaves every argument untouched, and the string getter returns null.
		cache.getListCache("missing-list", list);
		assertEquals(Arrays.asList("x"), list);
		Map<String, Integer> map = new HashMap<String, Integer>(Map.of("x", 1));
		cache.getMapCache("missing-map", map);
		assertEquals(Map.of("x", 1), map);
		Item item = new Item();
		item.setName("kept");
		cache.getObjectCache("missing-obj", item);
		assertEquals("kept", item.getName());
		assertNull(cache.getStrringCache("missing-str"));
	}
}
