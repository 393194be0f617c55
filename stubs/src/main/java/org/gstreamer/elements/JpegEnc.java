/*
 * Stand-in for GStreamer's jpegenc element (made by ElementFactory as "jpegenc"): encodes each
 * 32-bit RGB frame as a JPEG picture (javax.imageio), with caps image/jpeg and the frame's size.
 */
package org.gstreamer.elements;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.gstreamer.Buffer;
import org.gstreamer.Caps;
import org.gstreamer.Element;
import org.gstreamer.FlowReturn;
import org.gstreamer.Pad;
import org.gstreamer.Structure;

public class JpegEnc extends Element {

    public JpegEnc(String name) {
        super("jpegenc", name, true, true);
    }

    @Override
    protected FlowReturn chain(Pad pad, Buffer buffer) {
        Structure s = buffer.getCaps().getStructure(0);
        int w = s.getInteger("width");
        int h = s.getInteger("height");
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        buffer.getByteBuffer().asIntBuffer().get(((DataBufferInt) image.getRaster().getDataBuffer()).getData());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            // No quality property is read, so ImageIO's default JPEG quality applies, whereas
            // GStreamer's jpegenc encodes at the level set in its quality property.
            ImageIO.write(image, "jpg", jpeg);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Buffer encoded = new Buffer(jpeg.size());
        encoded.copyMetadata(buffer);
        encoded.getByteBuffer().put(jpeg.toByteArray());
        encoded.setCaps(Caps.fromString("image/jpeg, width=" + w + ", height=" + h));
        return super.chain(pad, encoded);
    }
}
