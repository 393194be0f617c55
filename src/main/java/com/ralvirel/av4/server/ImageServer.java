package com.ralvirel.av4.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The camera web server: the camera list at /, a camera's page at /show?cam=id and its current
 * picture as a JPEG at /image?cam=id; an unknown camera or path answers 404.
 */
public class ImageServer {
	static final Logger logger = LoggerFactory.getLogger(ImageServer.class);

	/**
	 * What the server shows, answered by the program from its open camera windows. The headers
	 * are the request's, first value per name (e.g. "Host"), for WebData's %Header-NAME% tokens.
	 */
	public interface Cameras {
		/** The list page, e.g. WebData.ListPage(open windows, headers). */
		String listPage(Properties headers);

		/** The camera page, e.g. WebData.CameraPage(id, headers), or null for an unknown camera. */
		String cameraPage(String id, Properties headers);

		/** The camera's current picture, or null for an unknown camera; may block a while. */
		BufferedImage image(String id);
	}

	private final Cameras cameras;
	private HttpServer server;

	public ImageServer(Cameras cameras) {
		this.cameras = cameras;
	}

	/**
	 * Serves on the port, stopping a server already running first.
	 */
	public synchronized void start(int port) throws IOException {
		stop();
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", this::handle);
		server.start();
		logger.info("Image server listening on port {}", port);
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String cam = query(ex.getRequestURI().getRawQuery(), "cam");
			Properties headers = new Properties();
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
				if (!h.getValue().isEmpty())
					headers.setProperty(h.getKey(), h.getValue().get(0));
			if (path.equals("/")) {
				send(ex, "text/html; charset=UTF-8", cameras.listPage(headers).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/show") && cam != null) {
				String page = cameras.cameraPage(cam, headers);
				send(ex, "text/html; charset=UTF-8", page == null ? null : page.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/image") && cam != null) {
				send(ex, "image/jpeg", jpeg(cameras.image(cam)));
			} else {
				send(ex, null, null);
			}
		} finally {
			ex.close();
		}
	}

	/** The decoded value of the query's parameter, or null. */
	private static String query(String rawQuery, String name) {
		if (rawQuery != null)
			for (String pair : rawQuery.split("&"))
				if (pair.startsWith(name + "="))
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		return null;
	}

	private static byte[] jpeg(BufferedImage image) throws IOException {
		if (image == null)
			return null;
		if (image.getColorModel().hasAlpha()) {
			// The JPEG writer takes no alpha channel.
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.createGraphics().drawImage(image, 0, 0, null);
			image = rgb;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	/** Sends the body, or 404 when there is none. */
	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
