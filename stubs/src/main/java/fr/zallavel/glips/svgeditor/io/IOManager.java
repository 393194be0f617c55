/*
 * Stand-in for the SVG editor library's IO manager: asking for a file to open, saving a handle's
 * document as an SVG file (pictures embedded), and printing it.
 */
package fr.zallavel.glips.svgeditor.io;

import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.io.managers.export.image.SVGDocumentImageCreator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class IOManager {
	private final FileOpenManager fileOpenManager = new FileOpenManager();
	private final FileSaveManager fileSaveManager = new FileSaveManager();
	private final FilePrint filePrint = new FilePrint();

	public FileOpenManager getFileOpenManager() {
		return fileOpenManager;
	}

	public FileSaveManager getFileSaveManager() {
		return fileSaveManager;
	}

	public FilePrint getFilePrint() {
		return filePrint;
	}

	public static class FileOpenManager {
		/** Asks for a picture or SVG file to open; null when the user cancels. */
		public File askUserForFile(Component parent) {
			String[] suffixes = ImageIO.getReaderFileSuffixes();
			String[] extensions = Arrays.copyOf(suffixes, suffixes.length + 1);
			extensions[suffixes.length] = "svg";
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new FileNameExtensionFilter("Images", extensions));
			return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
		}
	}

	public static class FileSaveManager {
		private final Map<SVGHandle, File> files = new WeakHashMap<SVGHandle, File>();

		/**
		 * Writes the document as SVG, to a file the user chooses (".svg" added when the name has
		 * no extension) when askForFile or the handle was not saved before, else to its last file.
		 * Returns false when the user cancels.
		 */
		public boolean saveHandleDocument(SVGHandle handle, boolean askForFile, SVGCanvas canvas) throws TransformerException {
			File file = files.get(handle);
			if (askForFile || file == null) {
				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(new FileNameExtensionFilter("SVG", "svg"));
				if (chooser.showSaveDialog(canvas) != JFileChooser.APPROVE_OPTION) {
					return false;
				}
				file = chooser.getSelectedFile();
				if (!file.getName().contains(".")) {
					file = new File(file.getPath() + ".svg");
				}
			}
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(canvas.getDocument()), new StreamResult(file));
			files.put(handle, file);
			return true;
		}
	}

	public static class FilePrint {
		/** Prints the rendered document on one page, fitted to the printable area, after the print dialog. */
		public void print(SVGHandle handle) throws PrinterException {
			Point2D size = handle.getCanvas().getGeometryCanvasSize();
			BufferedImage[] image = new BufferedImage[1];
			SVGDocumentImageCreator creator = new SVGDocumentImageCreator(handle.getCanvas().getDocument(), null);
			creator.addImageCreatorListener(i -> image[0] = i);
			creator.createImage(new Dimension((int) size.getX(), (int) size.getY()), false);
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintable((graphics, format, page) -> {
				if (page > 0) {
					return Printable.NO_SUCH_PAGE;
				}
				double scale = Math.min(1, Math.min(format.getImageableWidth() / image[0].getWidth(), format.getImageableHeight() / image[0].getHeight()));
				Graphics2D g = (Graphics2D) graphics;
				g.translate(format.getImageableX(), format.getImageableY());
				g.scale(scale, scale);
				g.drawImage(image[0], 0, 0, null);
				return Printable.PAGE_EXISTS;
			});
			if (job.printDialog()) {
				job.print();
			}
		}
	}
}
