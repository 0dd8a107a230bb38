package com.alnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alnedex.listener.AlnedexUtilListener;
import com.alnedex.util.MemCachedUtil;
import com.alnedex.util.MemcacheClientHelper;
import com.alnedex.util.RunnablePoolUtil;
import com.alnedex.util.SysContext;
import com.whalin.MemCached.MemCachedClient;

import java.io.IOException;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TimerTask;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web application as web.xml joins it, in an embedded Jetty on a free port. */
public class WebAppTest {
	private static WebAppContext app;
	private static String base;
	/** The request attribute tokenError of the last request, read once the application is done with it. */
	private static volatile Object tokenError;

	private static WebAppContext start() throws Exception {
		// Port 0 lets the system pick a free port. startApp reads the real port back from the
		// connector.
		Server server = new Server(new InetSocketAddress("localhost", 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Makes the web application use the test classpath's classes. The statics the tests
		// inspect, such as RunnablePoolUtil.pool and AlnedexUtilListener.NEWEST_TIMER, are then
		// the ones the application sets.
		webapp.setParentLoaderPriority(true);
		HandlerWrapper wrapper = new HandlerWrapper() {
			@Override
			public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
					throws IOException, javax.servlet.ServletException {
				super.handle(target, baseRequest, request, response);
				// Read only after super.handle returns, so the attribute holds its final value.
				tokenError = baseRequest.getAttribute("tokenError");
			}
		};
		wrapper.setHandler(webapp);
		server.setHandler(wrapper);
		server.start();
		return webapp;
	}

	@BeforeClass
	public static void startApp() throws Exception {
		app = start();
		base = "http://localhost:" + ((ServerConnector) app.getServer().getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stopApp() throws Exception {
		app.getServer().stop();
	}

	/** status, Location and body */
	private static String[] get(String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so assertRefused can check the 302 and its Location.
		c.setInstanceFollowRedirects(false);
		int code = c.getResponseCode();
		// HttpURLConnection throws from getInputStream for codes of 400 and above, so those bodies
		// come from the error stream.
		byte[] body = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
		return new String[] { String.valueOf(code), c.getHeaderField("Location"), new String(body, StandardCharsets.UTF_8) };
	}

	private static void assertReached(String path) throws IOException {
		String[] r = get(path);
		assertEquals(path, "200", r[0]);
		assertTrue(path, r[2].contains("Done."));
	}

	private static void assertRefused(String path) throws IOException {
		String[] r = get(path);
		assertEquals(path, "302", r[0]);
		assertEquals(base + "/common/jsp/noPermission.jsp", r[1]);
	}

	private static String token() {
		String t = UUID.randomUUID().toString().replace("-", "");
		// Stored under "alnedexToken-" + token so a request can present it once.
		MemCachedUtil.setMemCache("alnedexToken-" + t, t, null);
		return t;
	}

	@Test
	public void startAndStopRunTheListener() throws Exception {
		StringWriter log = new StringWriter();
		SysContext.getLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
		// Cleared so the check below proves that this start's listener created the pool.
		RunnablePoolUtil.pool = null;
		WebAppContext webapp = start();
		assertTrue(log.toString().contains("alnedexUtil 的监听器启动"));
		assertNotNull(RunnablePoolUtil.pool);
		MemCachedClient client = MemcacheClientHelper.getIntance().getClient();
		webapp.getServletContext().setAttribute("memCachedClient", client);
		assertSame(client, SysContext.getMemCachedClient());

		webapp.getServer().stop();
		try {
			// A cancelled Timer throws IllegalStateException on schedule, which shows that
			// stopping the server cancelled the listener's timer.
			AlnedexUtilListener.NEWEST_TIMER.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			fail("timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void grantedUserReachesTheActionAndOthersAreRedirected() throws Exception {
		// alice is granted save.action, while bob and carol are redirected to noPermission.jsp.
		assertReached("/save.action?casUser=alice&casUserId=1&alnedexToken=" + token());
		assertRefused("/save.action?casUser=bob&casUserId=2&alnedexToken=" + token());
		assertRefused("/save.action?casUser=carol&casUserId=3&alnedexToken=" + token());
	}

	@Test
	public void uncheckedPathsAndAdminPass() throws Exception {
		// Paths under /common, showMenu.action and .html pages skip the permission check.
		// showMenu.action also passes without a token, and admin passes without casUserId.
		assertReached("/common/save.action?casUser=bob&casUserId=2&alnedexToken=" + token());
		assertReached("/showMenu.action?casUser=bob&casUserId=2");
		assertReached("/success.html?casUser=bob&casUserId=2");
		assertReached("/save.action?casUser=admin&alnedexToken=" + token());
	}

	@Test
	public void dotActionPathDoesNotReachTheAction() throws Exception {
		// A bare "/.action" answers 200 with an empty body instead of running the action.
		String[] r = get("/.action?casUser=alice&casUserId=1&alnedexToken=" + token());
		assertEquals("200", r[0]);
		assertEquals("", r[2]);
	}

	@Test
	public void formTokenRunsTheActionOnce() throws Exception {
		String path = "/save.action?casUser=alice&casUserId=1&alnedexToken=" + token();
		assertReached(path);
		String[] again = get(path);
		assertEquals("", again[2]);
		// tokenError 1 marks both a reused token and a missing one, and no body is produced.
		assertEquals(1, tokenError);

		tokenError = null;
		String[] none = get("/save.action?casUser=alice&casUserId=1");
		assertEquals("", none[2]);
		assertEquals(1, tokenError);
	}
}
