package fr.zallavel.glips;

import java.nio.charset.StandardCharsets;

/**
 * Percent-encoding of a file path for a file URI.
 */
public class URIEncoderDecoder {
	private static final String KEPT = "-._~/:";

	private URIEncoderDecoder() {
	}

	/**
	 * Keeps ASCII letters and digits, '-', '.', '_', '~', '/' and ':'; every other character
	 * becomes its UTF-8 bytes as %XX.
	 */
	public static String encode(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| KEPT.indexOf(c) >= 0)
				sb.append(c);
			else
				sb.append('%').append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
