/*
 * Tests ImageServer, an HTTP server that gets its pages and images from a Cameras callback. It
 * serves a list page at "/" and a page per camera at "/show". At "/image" it answers with the
 * camera's image encoded as JPEG, and it answers 404 for unknown cameras or paths. Further tests
 * check that starting on a new port abandons the old one and that stop closes the listener. A last
 * test checks how WebData substitutes HTML-escaped request headers into page templates.
 */
package com.ralvirel.av4.server;

import static org.junit.Assert.*;

import com.ralvirel.av4.WebData;

import java.awt.image.BufferedImage;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

public class ImageServerTest {
	/**
	 * The fake knows only the id "cam 1". Its null answers for any other id are what the server
	 * turns into 404.
	 */
	private final ImageServer server = new ImageServer(new ImageServer.Cameras() {
		public String listPage(Properties headers) {
			return "cameras at " + headers.getProperty("Host");
		}

		public String cameraPage(String id, Properties headers) {
			return id.equals("cam 1") ? "page of " + id : null;
		}

		public BufferedImage image(String id) {
			return id.equals("cam 1") ? new BufferedImage(32, 24, BufferedImage.TYPE_INT_ARGB) : null;
		}
	});

	/**
	 * Stopping after each test frees the port and server threads before the next test starts.
	 */
	@After
	public void tearDown() {
		server.stop();
	}

	private static int freePort() throws Exception {
		// Binding port 0 lets the OS choose a free port, which is then released for the server to
		// take.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static HttpURLConnection get(int port, String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		// These timeouts make a hung server fail the request within two seconds instead of
		// blocking until the test timeout.
		c.setConnectTimeout(2000);
		c.setReadTimeout(2000);
		return c;
	}

	@Test(timeout = 10000)
	public void servesRoutesAndAnswers404ForUnknownCameras() throws Exception {
		int port = freePort();
		server.start(port);
		HttpURLConnection list = get(port, "/");
		assertEquals(200, list.getResponseCode());
		// The Host header, including the port, reaches listPage through the headers Properties.
		assertEquals("cameras at localhost:" + port, new String(list.getInputStream().readAllBytes(), "UTF-8"));
		// The id arrives URL-decoded, as WebData encodes it in its links.
		assertEquals("page of cam 1", new String(get(port, "/show?cam=cam+1").getInputStream().readAllBytes(), "UTF-8"));
		// Both %20 and + decode to a space, so this request also finds "cam 1". The extra uniq
		// parameter does not affect the lookup.
		HttpURLConnection image = get(port, "/image?cam=cam%201&uniq=+42");
		assertEquals("image/jpeg", image.getContentType());
		// ImageIO decodes the JPEG, and its 32x24 size must match the fake's image.
		BufferedImage jpeg = ImageIO.read(image.getInputStream());
		assertEquals(32, jpeg.getWidth());
		assertEquals(24, jpeg.getHeight());
		// An unknown camera, a missing cam parameter and an unknown path all give 404.
		assertEquals(404, get(port, "/show?cam=other").getResponseCode());
		assertEquals(404, get(port, "/image?cam=other").getResponseCode());
		assertEquals(404, get(port, "/image").getResponseCode());
		assertEquals(404, get(port, "/favicon.ico").getResponseCode());
	}

	@Test(timeout = 10000)
	public void startOnAnotherPortMovesTheServerAndStopEndsIt() throws Exception {
		int first = freePort();
		server.start(first);
		int second = freePort();
		// Starting again while running moves the listener. The first port must then refuse
		// connections.
		server.start(second);
		assertEquals(200, get(second, "/").getResponseCode());
		assertRefused(first);
		server.stop();
		assertRefused(second);
	}

	/**
	 * Only a ConnectException passes. Any response, even an error status, means something is still
	 * listening and fails the test.
	 */
	private static void assertRefused(int port) throws Exception {
		try {
			get(port, "/").getResponseCode();
			fail("still serving on " + port);
		} catch (ConnectException expected) {
		}
	}

	@Test
	public void pagesTakeHeaderValuesEscapedAndLeaveAbsentHeadersTokens() {
		Properties headers = new Properties();
		// Each %Header-Name% token is replaced by that header's value with <, >, ", ' and &
		// escaped as entities. The Referer header is absent, so its token is left as written.
		headers.setProperty("Host", "<b>\"Jo's\" & co</b>");
		assertEquals("&lt;b&gt;&quot;Jo&#39;s&quot; &amp; co&lt;/b&gt; %Header-Referer%",
				WebData.ReplaceHeaders("%Header-Host% %Header-Referer%", headers));
	}
}
