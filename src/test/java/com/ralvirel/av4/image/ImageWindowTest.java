/*
 * Exercises the snapshot image window. Each test opens a 200 by 100 green picture with a red 20 by
 * 20 corner as "Camera 1", drives toolbar buttons by action command or name, sends mouse events to
 * the SVG canvas, and checks the SVG document, the offscreen rendering, dialogs and saved scales.
 * Saved scales are cleared before each test and every window is disposed after it. Modal dialogs
 * are answered by respond's daemon thread, started before the click that shows them. onEdt drains
 * the event queue once more, so work a click queued has run before the asserts.
 */
package com.ralvirel.av4.image;

import static org.junit.Assert.*;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.amalgamation.OverlayFrame;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;

import ij.plugin.filter.ImageScaleRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** The image window's jobs, through ImageToolbarSVG's buttons and mouse drags on the canvas. */
public class ImageWindowTest implements LocalizableStrings {
	/**
	 * Opaque red in the ARGB form getRGB returns, the colour of the picture's top-left square.
	 */
	private static final int RED = 0xffff0000;
	private AV4ImageWindowSVG window;
	private SVGHandle handle;

	@Before
	public void setUp() throws Exception {
		// The node ImageScaleRegistry stores its scales in; it is cleared so scales saved by
		// earlier tests do not leak in.
		Preferences.userNodeForPackage(ImageScaleRegistry.class).node("scales").clear();
		openMain();
	}

	private void openMain() throws Exception {
		window = open(picture(Color.GREEN), "Camera 1");
		// The editor's current handle, read right after opening; the tests use it as the new
		// window's handle.
		handle = Editor.getEditor().getHandlesManager().getCurrentHandle();
	}

	@After
	public void tearDown() throws Exception {
		onEdt(() -> {
			// Disposes every window, frames and dialogs alike, so none carries into the next test.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	@Test(timeout = 20000)
	public void snapshotOpensWindowWithLockedBackground() throws Exception {
		assertEquals("Camera 1", window.getTitle());
		assertTrue(window.isVisible());
		// The document holds only the background image.
		assertEquals("[image]", names());
		// Select all picks nothing, so the background image is locked.
		handle.getSelection().selectAllElements();
		assertTrue(handle.getSelection().getSelectedElements().isEmpty());
		// The rendering shows red at (5, 5), inside the corner square, and green at (100, 50).
		assertEquals(RED, handle.getCanvas().getOffscreen().getRGB(5, 5));
		assertEquals(Color.GREEN.getRGB(), handle.getCanvas().getOffscreen().getRGB(100, 50));
	}

	@Test(timeout = 20000)
	public void drawSelectRecolourWidenUndoRedoDeleteClear() throws Exception {
		clickNamed("black_out"); // choosing the rectangle next ends black-out
		click("DRAW_RECTANGLE");
		drag(50, 20, 90, 60);
		assertEquals("[image, rect]", names());
		Element rect = last();
		// A new rectangle is stroked black.
		assertTrue(rect.getAttribute("style").contains("stroke:#000000"));
		click("DRAW_UNDO");
		assertEquals("[image]", names());
		click("DRAW_REDO");
		assertEquals("[image, rect]", names());
		String background = handle.getBackgroundElement().getAttribute("style");
		click("SELECTION");
		// With the selection tool, a press at (50, 40) lies on the left edge of the rectangle,
		// which spans 50 to 90 by 20 to 60, and selects it.
		mouse(MouseEvent.MOUSE_PRESSED, 50, 40);
		assertEquals(1, handle.getSelection().getSelectedElements().size());
		clickNamed("red");
		assertTrue(last().getAttribute("style").contains("stroke:#ff0000"));
		// The line-width control named line3 acts on a mouse release; it widens the selected
		// rectangle to 12 and leaves the background style untouched.
		Component line3 = find(window, c -> "line3".equals(c.getName()));
		onEdt(() -> line3.dispatchEvent(new MouseEvent(line3, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
		assertTrue(last().getAttribute("style").contains("stroke-width:12"));
		assertEquals(background, handle.getBackgroundElement().getAttribute("style"));
		click("DRAW_DELETE");
		assertEquals("[image]", names());
		// Black-out draws a black fill with no stroke.
		clickNamed("black_out");
		drag(10, 10, 30, 30);
		assertEquals("fill:#000000;stroke:none", last().getAttribute("style"));
		click("DRAW_CLEAR");
		assertEquals("[image]", names());
		// Clear removes the drawings but keeps the background element with id background.
		assertEquals("background", handle.getBackgroundElement().getAttribute("id"));
	}

	@Test(timeout = 20000)
	public void lineFilledRectangleTextAndPaintbrush() throws Exception {
		click("DRAW_STRAIGHT_LINE");
		drag(20, 10, 180, 10);
		// The measure line from (20, 10) to (180, 10) is 160 long.
		assertEquals(160, handle.getCanvas().getMeasureLine().getP1().distance(handle.getCanvas().getMeasureLine().getP2()), 1e-9);
		click("DRAW_FILLED_RECT");
		drag(60, 40, 100, 80);
		assertTrue(last().getAttribute("style").startsWith("fill:#000000;stroke:none"));
		click("DRAW_TEXT");
		// The responder types "Hi" into the text input and presses OK; it is started before the
		// drag that opens the input.
		Future<String> text = respond(JOptionPane.class, p -> {
			p.setInputValue("Hi");
			p.setValue(JOptionPane.OK_OPTION);
		});
		// A drag of zero length acts as a click at (30, 90).
		drag(30, 90, 30, 90);
		assertNotNull(text.get(5, TimeUnit.SECONDS));
		assertEquals("Hi", last().getTextContent());
		click("DRAW_PAINTBRUSH");
		drag(120, 20, 150, 50);
		// The line, the filled rectangle and the text left path, rect and text, and the paintbrush
		// stroke adds an image.
		assertEquals("[image, path, rect, text, image]", names());
		// The stroke's image element names its entry in the canvas's paintbrush images.
		assertTrue(handle.getCanvas().getPaintbrushImages().containsKey(last().getAttribute("paintbrush_image")));
		// (80, 60) lies inside the filled rectangle, 60 to 100 by 40 to 80, so it renders black.
		assertEquals(0xff000000, handle.getCanvas().getOffscreen().getRGB(80, 60));
	}

	@Test(timeout = 20000)
	public void zoomInOutFitAndOriginal() throws Exception {
		SVGCanvas canvas = handle.getCanvas();
		click("ZOOM_IN");
		// Zoom in multiplies by 1.25, so the 200 wide picture's preferred width becomes 250.
		assertEquals(1.25, canvas.getZoom(), 1e-9);
		assertEquals(250, canvas.getPreferredSize().width);
		click("ZOOM_OUT");
		assertEquals(1, canvas.getZoom(), 1e-9);
		click("ZOOM_FIT");
		Component view = handle.getScrollPane().getViewport();
		// Fit takes the smaller of the width and height ratios of viewport to picture, so the
		// whole 200 by 100 picture fits.
		assertEquals(Math.min(view.getWidth() / 200.0, view.getHeight() / 100.0), canvas.getZoom(), 1e-9);
		click("ZOOM_100");
		assertEquals(1, canvas.getZoom(), 1e-9);
		click("ZOOM_IN");
		click("ZOOM_ORIG");
		assertEquals(1, canvas.getZoom(), 1e-9);
	}

	@Test(timeout = 20000)
	public void rotateTurnsPictureAndDrawingsAndSwapsSize() throws Exception {
		click("DRAW_RECTANGLE");
		drag(10, 20, 40, 60);
		// A right turn swaps the canvas to 100 by 200. The rectangle at (10, 20), 30 wide and 40
		// high, goes to x = 100 - 20 - 40 = 40, y = 10, 40 wide and 30 high. The red corner moves
		// to x 80 to 100, so (95, 5) is red.
		click("ROTATE90RIGHT");
		assertEquals(100, handle.getCanvas().getGeometryCanvasSize().getX(), 0);
		assertEquals(200, handle.getCanvas().getGeometryCanvasSize().getY(), 0);
		assertBounds(new Rectangle2D.Double(0, 0, 100, 200), handle.getBackgroundElement());
		assertBounds(new Rectangle2D.Double(40, 10, 40, 30), last());
		assertEquals(RED, handle.getCanvas().getOffscreen().getRGB(95, 5));
		// A left turn restores the width, the rectangle's bounds and the red corner at (5, 5).
		click("ROTATE90LEFT");
		assertEquals(200, handle.getCanvas().getGeometryCanvasSize().getX(), 0);
		assertBounds(new Rectangle2D.Double(10, 20, 30, 40), last());
		assertEquals(RED, handle.getCanvas().getOffscreen().getRGB(5, 5));
	}

	@Test(timeout = 20000)
	public void setScaleRefusesBadInputAndOffersNewOrUpdate() throws Exception {
		// With no line drawn, Set scale only shows a message, which is answered OK.
		assertEquals(IJ_SCALE_D_NO_LINE.format(), clickAnswering("SET_SCALE", JOptionPane.OK_OPTION));
		click("DRAW_STRAIGHT_LINE");
		drag(20, 10, 180, 10);
		click("SET_SCALE");
		// Each bad entry shows its own message and keeps the dialog open: an empty name, a known
		// length that is not a number, the unit m2 and an empty unit.
		assertEquals(IJ_SCALE_NO_NAME.format(), scaleDialog("", "1", "mm", JOptionPane.OK_OPTION));
		assertEquals(IJ_SCALE_D_KNOWN_MSG.format(), scaleDialog("slide", "two", "mm", JOptionPane.OK_OPTION));
		assertEquals(IJ_SCALE_D_UNIT_MSG.format(), scaleDialog("slide", "2", "m2", JOptionPane.OK_OPTION));
		assertEquals(IJ_SCALE_D_UNIT_MSG.format(), scaleDialog("slide", "2", "", JOptionPane.OK_OPTION));
		// With valid entries no message comes, the dialog closes and "slide" is saved with the
		// line's measured length of 160.
		assertNull(scaleDialog("slide", "2", "mm", null));
		assertEquals(160, new ImageScaleRegistry().getScale("slide").getMeasured(), 1e-9);
		// A new 40 long line under the same name brings the existing-name warning. New keeps the
		// dialog open and the old 160; Update closes it and stores 40.
		drag(0, 50, 40, 50);
		click("SET_SCALE");
		assertEquals(IJ_SCALE_D_EXISTING_NAME_MSG.format(), scaleDialog("slide", "2", "mm", IJ_SCALE_D_EXISTING_NEW.format()));
		assertEquals(160, new ImageScaleRegistry().getScale("slide").getMeasured(), 1e-9);
		scaleDialog("slide", "2", "mm", IJ_SCALE_D_EXISTING_UPDATE.format());
		assertEquals(40, new ImageScaleRegistry().getScale("slide").getMeasured(), 1e-9);
		// The saved scale becomes current, shown by a check mark before its name in the select
		// menu.
		assertEquals("\u2714   slide", menuItem("SELECT_SAVED_SCALE", "slide").getText());
		click("DRAW_CLEAR");
		// Clear also removes the line, so Set scale again reports that there is none.
		assertEquals(IJ_SCALE_D_NO_LINE.format(), clickAnswering("SET_SCALE", JOptionPane.OK_OPTION));
	}

	@Test(timeout = 20000)
	public void measureAddsRowsCopiesAndClears() throws Exception {
		// The window is closed first so the scale saved next is read by a fresh window.
		tearDown();
		// Measured 160 pixels for a known 2 mm, so a 40 pixel line measures 40 * 2 / 160 = 0.5 mm.
		new ImageScaleRegistry().addScale(new MeasurementScale("slide", 160, 2, 2, 1, "mm"));
		openMain();
		click("DRAW_STRAIGHT_LINE");
		drag(20, 10, 180, 10);
		// Undo removes the line, so measuring reports that there is no line.
		click("DRAW_UNDO");
		assertEquals(IJ_SCALE_D_NO_LINE.format(), clickAnswering("PERFORM_MEASUREMENT", JOptionPane.OK_OPTION));
		drag(0, 50, 40, 50);
		click("PERFORM_MEASUREMENT");
		// The measurements appear in a table in the frame titled IT_MEASURE_TITLE.
		JTable table = (JTable) find(frame(IT_MEASURE_TITLE.format()), c -> c instanceof JTable);
		assertEquals(1, table.getRowCount());
		assertEquals("0.5", table.getValueAt(0, 0));
		assertEquals("mm", table.getValueAt(0, 1));
		click("COPY_MEASUREMENTS");
		// The copied text is tab separated, with each row, the header included, ending in a tab
		// and a newline.
		assertEquals(IT_MEASURE_HEADER1.format() + "\t" + IT_MEASURE_HEADER2.format() + "\t\n0.5\tmm\t\n",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		// The button named IJ_SCALE_CLEAR empties the table.
		onEdt(((AbstractButton) find(frame(IT_MEASURE_TITLE.format()), c -> IJ_SCALE_CLEAR.format().equals(c.getName())))::doClick);
		assertEquals(0, table.getRowCount());
	}

	@Test(timeout = 20000)
	public void savedScalesAreSelectedAndRemovedFromMenus() throws Exception {
		tearDown();
		ImageScaleRegistry registry = new ImageScaleRegistry();
		// addScale makes each scale current in turn, so b is current when the window opens.
		registry.addScale(new MeasurementScale("a", 100, 2, 1, 1, "mm"));
		registry.addScale(new MeasurementScale("b", 50, 2, 1, 1, "cm"));
		openMain();
		// Selecting a makes it current in the preferences, which a new registry reads back.
		onEdt(menuItem("SELECT_SAVED_SCALE", "a")::doClick);
		assertEquals("a", new ImageScaleRegistry().getCurrentScaleName());
		assertEquals("\u2714   a", menuItem("SELECT_SAVED_SCALE", "a").getText());
		// Removing a deletes it from the preferences and from the select menu.
		onEdt(menuItem("REMOVE_SAVED_SCALE", "a")::doClick);
		assertNull(new ImageScaleRegistry().getScale("a"));
		assertNull(menuItem("SELECT_SAVED_SCALE", "a"));
		onEdt(menuItem("REMOVE_SAVED_SCALE", "b")::doClick);
		assertEquals(0, new ImageScaleRegistry().getSize());
		// With no scales left, the menu shows the IT_NO_SAVED_SCALES item.
		assertNotNull(find(window, c -> c instanceof AbstractButton && IT_NO_SAVED_SCALES.format().equals(((AbstractButton) c).getText())));
	}

	@Test(timeout = 20000)
	public void compareTopAndBottomFillTheOverlayFrame() throws Exception {
		click("COMPARE_TOP");
		// Top comes from the green picture and bottom from a blue one titled Camera 2; the overlay
		// shows both, so its centre must have green and blue above 80.
		onEdt(button(open(picture(Color.BLUE), "Camera 2"), "COMPARE_BOTTOM")::doClick);
		OverlayFrame overlay = AV4Frame.getOverlayFrame();
		assertTrue(overlay.f.isVisible());
		Component view = overlay.f.getContentPane().getComponent(0);
		// The view is painted into an off-screen image so its centre pixel can be read.
		BufferedImage shot = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> view.paint(shot.getGraphics()));
		Color mixed = new Color(shot.getRGB(view.getWidth() / 2, view.getHeight() / 2));
		assertTrue(mixed.toString(), mixed.getGreen() > 80 && mixed.getBlue() > 80);
	}

	@Test(timeout = 30000)
	public void saveOpensAgainAndClipboardGetsPicture() throws Exception {
		clickNamed("red");
		// A red filled rectangle, 100 to 140 by 40 to 80, over the green picture.
		click("DRAW_FILLED_RECT");
		drag(100, 40, 140, 80);
		File dir = Files.createTempDirectory("svg").toFile();
		// The responder answers the save chooser with "drawing", which is saved as drawing.svg
		// with the picture embedded as base64 PNG.
		respond(JFileChooser.class, fc -> {
			fc.setSelectedFile(new File(dir, "drawing"));
			fc.approveSelection();
		});
		click("SAVE");
		File saved = new File(dir, "drawing.svg");
		assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("data:image/png;base64,"));
		// The second responder answers the chooser that openImage(null) shows with the saved file.
		respond(JFileChooser.class, fc -> {
			fc.setSelectedFile(saved);
			fc.approveSelection();
		});
		onEdt(() -> {
			try {
				// Checked exceptions are wrapped so they can leave the Runnable.
				AV4ImageWindowSVG.openImage(null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		BufferedImage reopened = ((SVGCanvas) find(frame("drawing.svg"), c -> c instanceof SVGCanvas)).getOffscreen();
		// (120, 60) lies inside the red rectangle and (60, 60) outside it, over the green picture.
		assertEquals(RED, reopened.getRGB(120, 60));
		assertEquals(Color.GREEN.getRGB(), reopened.getRGB(60, 60));
		click("CLIPBOARD");
		BufferedImage clip = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		// The clipboard image has the picture's 200 width.
		assertEquals(200, clip.getWidth());
	}

	// ---- helpers ----

	private static BufferedImage picture(Color color) {
		// 200 by 100 of the given colour with a red 20 by 20 square at the origin; the tests'
		// coordinates rely on these sizes.
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 200, 100);
		g.setColor(Color.RED);
		g.fillRect(0, 0, 20, 20);
		return image;
	}

	private static AV4ImageWindowSVG open(BufferedImage image, String title) throws Exception {
		AV4ImageWindowSVG[] w = new AV4ImageWindowSVG[1];
		// The window is created on the event thread, and the array carries it out of the lambda.
		onEdt(() -> w[0] = AV4Frame.createAV4ImageWindowSVG(image, title));
		return w[0];
	}

	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// An empty task queued behind the first waits until everything that task queued with
		// invokeLater has run.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private void click(String command) throws Exception {
		// Buttons are found by action command, the names used in the tests.
		onEdt(button(window, command)::doClick);
	}

	private void clickNamed(String name) throws Exception {
		// For controls found by component name rather than action command.
		onEdt(((AbstractButton) find(window, c -> name.equals(c.getName())))::doClick);
	}

	private static AbstractButton button(Component root, String command) {
		return (AbstractButton) find(root, c -> c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand()));
	}

	private String clickAnswering(String command, Object answer) throws Exception {
		// The responder starts before the click, because the click blocks in invokeAndWait while
		// the modal message is open.
		Future<String> message = respond(JOptionPane.class, p -> p.setValue(answer));
		click(command);
		// Waits at most five seconds for the message.
		return message.get(5, TimeUnit.SECONDS);
	}

	/** Fills the scale dialog and presses OK; returns the message of the warning answered, if one came. */
	private String scaleDialog(String name, String known, String unit, Object answer) throws Exception {
		// The scale dialog is a frame titled IJ_SCALE_NEW_SCALE; its text fields, in tree order,
		// are name, known length and unit.
		Frame dialog = frame(IJ_SCALE_NEW_SCALE.format());
		List<Component> fields = all(dialog, c -> c instanceof JTextField);
		onEdt(() -> {
			((JTextField) fields.get(0)).setText(name);
			((JTextField) fields.get(1)).setText(known);
			((JTextField) fields.get(2)).setText(unit);
		});
		// A null answer means no warning is expected, so no responder is started.
		Future<String> message = answer == null ? null : respond(JOptionPane.class, p -> p.setValue(answer));
		onEdt(((AbstractButton) find(dialog, c -> TIMELAPSE_B_OK.format().equals(c.getName())))::doClick);
		// After any warning except Update the dialog must stay open; with no warning, or with
		// Update, it must close.
		assertEquals(answer != null && !IJ_SCALE_D_EXISTING_UPDATE.format().equals(answer), dialog.isVisible());
		return message == null ? null : message.get(5, TimeUnit.SECONDS);
	}

	/** Once a dialog holding a T shows, runs the action on it on the event thread; gives the option pane's message. */
	private static <T extends Component> Future<String> respond(Class<T> type, Consumer<T> action) {
		// Each call gets its own single daemon thread, so a responder that never finds its dialog
		// does not keep the JVM alive.
		return Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}).submit(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					// Only showing dialogs are searched; the first match is handed to the action
					// through invokeLater, and the result is a JOptionPane's message as text, or
					// null.
					Component c = w instanceof JDialog && w.isShowing() ? find(w, type::isInstance) : null;
					if (c != null) {
						SwingUtilities.invokeLater(() -> action.accept(type.cast(c)));
						return c instanceof JOptionPane ? String.valueOf(((JOptionPane) c).getMessage()) : null;
					}
				}
				Thread.sleep(50);
			}
		});
	}

	private AbstractButton menuItem(String command, String name) {
		// A saved-scale menu item, matched by both action command and component name.
		return (AbstractButton) find(window, c -> c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand()) && name.equals(c.getName()));
	}

	private static Frame frame(String title) {
		for (Frame f : Frame.getFrames()) {
			// The first visible frame whose title is exactly the text, or null.
			if (f.isVisible() && title.equals(f.getTitle())) {
				return f;
			}
		}
		return null;
	}

	private static Component find(Component root, java.util.function.Predicate<Component> test) {
		List<Component> found = all(root, test);
		return found.isEmpty() ? null : found.get(0);
	}

	private static List<Component> all(Component root, java.util.function.Predicate<Component> test) {
		List<Component> found = new ArrayList<Component>();
		if (test.test(root)) {
			found.add(root);
		}
		// A JMenu keeps its items in its popup, so getMenuComponents is used; getComponents would
		// miss them.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component c : children) {
			found.addAll(all(c, test));
		}
		return found;
	}

	private void mouse(int id, int x, int y) throws Exception {
		SVGCanvas canvas = handle.getCanvas();
		// A press carries no modifiers, while drag and release carry BUTTON1_DOWN_MASK.
		int mods = id == MouseEvent.MOUSE_PRESSED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
		onEdt(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, 0, mods, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/**
	 * A press, one drag step straight to the end point, and a release there.
	 */
	private void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	private List<String> elements() {
		List<String> names = new ArrayList<String>();
		// The local names of the root's direct children in document order, for example [image,
		// rect].
		for (Node n = handle.getCanvas().getDocument().getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			names.add(n.getLocalName());
		}
		return names;
	}

	private String names() {
		return elements().toString();
	}

	private Element last() {
		// The root's last child, the element drawn most recently.
		return (Element) handle.getCanvas().getDocument().getDocumentElement().getLastChild();
	}

	private void assertBounds(Rectangle2D expected, Element e) {
		// The sensitive bounds are compared as text of x, y, width and height, so the values must
		// match exactly; the failure message is the expected rectangle.
		Rectangle2D b = handle.getSvgElementsManager().getSensitiveBounds(e);
		assertEquals(expected.toString(), b.getX() + " " + b.getY() + " " + b.getWidth() + " " + b.getHeight(),
				expected.getX() + " " + expected.getY() + " " + expected.getWidth() + " " + expected.getHeight());
	}
}
