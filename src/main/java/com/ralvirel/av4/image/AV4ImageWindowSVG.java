package com.ralvirel.av4.image;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.resource.AV4Service;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.io.managers.export.image.SVGDocumentImageCreator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;

/**
 * An image window: an SVG canvas with the picture as its locked background, ImageToolbarSVG's
 * comparison, measure, zoom and rotate menus above it and its drawing tools below those.
 */
public class AV4ImageWindowSVG extends JFrame {

	public AV4ImageWindowSVG(BufferedImage image, String title) {
		super(title);
		final SVGHandle handle = new SVGHandle(image);
		ImageToolbarSVG toolbar = new ImageToolbarSVG(handle);
		JPanel drawing = toolbar.createGeneralMenu();
		toolbar.createComparisonMenu();
		toolbar.createMeasureMenu();
		toolbar.createZoomMenu();
		toolbar.createRotateMenu();
		JPanel menus = new JPanel();
		menus.setLayout(new BoxLayout(menus, BoxLayout.Y_AXIS));
		// the toolbar's one row of buttons can be wider than the screen: it scrolls sideways
		JScrollPane toolbarScroll = new JScrollPane(toolbar, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		toolbarScroll.setBorder(null);
		Dimension row = toolbar.getPreferredSize();
		toolbarScroll.setPreferredSize(new Dimension(row.width, row.height + toolbarScroll.getHorizontalScrollBar().getPreferredSize().height));
		menus.add(toolbarScroll);
		menus.add(drawing);
		add(menus, BorderLayout.NORTH);
		add(handle.getScrollPane(), BorderLayout.CENTER);
		setIconImage(AV4Service.getInstance().getLogo());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// the editor's actions work on the handle of the window in front
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				Editor.getEditor().getHandlesManager().setCurrentHandle(handle);
			}
		});
		pack();
		Rectangle screen = getGraphicsConfiguration().getBounds();
		setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
		setLocationByPlatform(true);
	}

	/** Asks for a picture (or a saved SVG drawing) and opens it in an image window titled with its file name. */
	public static void openImage(Component parent) throws IOException {
		File file = Editor.getEditor().getIOManager().getFileOpenManager().askUserForFile(parent);
		if (file != null) {
			BufferedImage image = read(file);
			if (image == null) {
				throw new IOException("Not a picture: " + file);
			}
			AV4Frame.createAV4ImageWindowSVG(image, file.getName());
		}
	}

	/** An SVG file is rendered at its own size; other files are read as pictures (null when they are not). */
	static BufferedImage read(File file) throws IOException {
		if (!file.getName().toLowerCase().endsWith(".svg")) {
			return ImageIO.read(file);
		}
		Document doc = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createDocument(file.toURI().toString());
		Point2D size = SVGDocumentImageCreator.getGeometryCanvasSize(doc);
		final BufferedImage[] image = new BufferedImage[1];
		SVGDocumentImageCreator creator = new SVGDocumentImageCreator(doc, null);
		creator.addImageCreatorListener(i -> image[0] = i);
		creator.createImage(new Dimension((int) Math.ceil(size.getX()), (int) Math.ceil(size.getY())), false);
		return image[0];
	}
}
