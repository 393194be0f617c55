package fr.zallavel.glips;

import static org.junit.Assert.assertEquals;

import java.net.URI;

import org.junit.Test;

public class URIEncoderDecoderTest {
	@Test
	public void keepsPathCharactersAndEncodesTheRestAsUtf8() {
		String path = "C:/Users/Jo Ann/vidéo#1%~_-.avi";
		String encoded = URIEncoderDecoder.encode(path);
		assertEquals("C:/Users/Jo%20Ann/vid%C3%A9o%231%25~_-.avi", encoded);
		// MovieWindow builds the Windows file URI this way; it must parse back to the path.
		assertEquals("/" + path, URI.create("file:///" + encoded).getPath());
	}
}
