/*
 * Swing toolbar for an SVG image window that turns button and menu clicks into actions on one
 * SVGHandle. Every control carries an ImageAction name as its action command and shares
 * buttonListener. That listener tracks the selected draw-tool and color buttons, recolors selected
 * elements and handles saved-scale menu picks, then passes most commands to onImageEvent, whose
 * switch drives the canvas, selection manager, undo stack, file managers and overlay frame.
 * Calibration stores named scales in an ImageScaleRegistry mirrored by two menus, and each
 * measurement adds a row to one shared table model. The create*Menu methods set fields that later
 * handlers read, so a menu must be built before its events arrive.
 */
package com.ralvirel.av4.image;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.amalgamation.OverlayFrame;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.system.OS;
import com.ralvirel.util.DropDownButton;
import com.ralvirel.util.ImageSelection;
import com.ralvirel.util.StringUtils;
import com.ralvirel.util.TextClipboardTransfer;

import fr.zallavel.glips.svgeditor.Editor;
import fr.zallavel.glips.svgeditor.actions.dom.CanvasSizeModule;
import fr.zallavel.glips.svgeditor.actions.dom.RotateModule;
import fr.zallavel.glips.svgeditor.display.canvas.SVGCanvas;
import fr.zallavel.glips.svgeditor.display.handle.SVGHandle;
import fr.zallavel.glips.svgeditor.display.selection.Selection;
import fr.zallavel.glips.svgeditor.display.selection.SelectionManager;
import fr.zallavel.glips.svgeditor.io.managers.export.image.SVGDocumentImageCreator;
import fr.zallavel.glips.svgeditor.io.managers.export.image.SVGDocumentImageCreatorListener;
import fr.zallavel.glips.svgeditor.properties.SVGProperties;
import fr.zallavel.glips.svgeditor.properties.SVGPropertyItem;
import fr.zallavel.glips.svgeditor.shape.AbstractShape;
import fr.zallavel.glips.svgeditor.shape.ImageShape;
import fr.zallavel.glips.svgeditor.shape.RectangleShape;
import fr.zallavel.glips.svgeditor.shape.ShapeToolkit;
import fr.zallavel.glips.svgeditor.shape.path.PathShape;
import fr.zallavel.glips.svgeditor.shape.text.TextShape;

import ij.plugin.filter.ImageScaleRegistry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * The unqualified IT_, IJ_, AV_ and TIMELAPSE_ constants are inherited through LocalizableStrings.
 * Each format() call yields label, tooltip or message text, and component names are often set from
 * the same text so that lookups by name match what is shown.
 */
public class ImageToolbarSVG extends JPanel implements LocalizableStrings {
	static final Logger logger = LoggerFactory.getLogger(ImageToolbarSVG.class);

	/**
	 * The handle every action works on: its canvas, selection, undo stack and background element.
	 * Handlers dereference it without a null check.
	 */
	private SVGHandle svgHandle;

	// Measure Menu
	private DropDownButton ddbRotate;
	private JPopupMenu jpmMeasureType;
	private JPopupMenu jpmDraw;
	private JMenuItem jmiSetLine;
	private JMenuItem jmiSetAngle;
	private JideSplitButton jsbSelectRemove;
	private JMenu jmSavedScales;
	private JMenu jmRemoveScales;
	/**
	 * Item in the saved-scales menu that currently shows the check mark. Its component name holds
	 * the bare scale name, so the mark is removed by resetting the text to that name.
	 */
	private JMenuItem selectedScale = null;
	/**
	 * Item carrying the measure-type check mark, found by component name in
	 * setAndRemoveCheckmarkMeasureType.
	 */
	private JMenuItem storeMeasureType = null;
	/**
	 * Item carrying the drawing-type check mark; it follows the same name-and-text scheme as the
	 * other check-mark fields.
	 */
	private JMenuItem storeDrawingType = null;
	private JMenuItem storeSelectRemoveType = null;
	private JPanel drawToolsPanel;
	private JPanel colorsPanel;

	/**
	 * Fixed 30 by 60 size used as minimum, preferred and maximum for the pointer, save and
	 * clipboard buttons, so layouts can neither stretch nor shrink them.
	 */
	private final static Dimension selectionButtonSize = new Dimension(30, 60);

	private AV4Service av4 = AV4Service.getInstance();

	private JRadioButton fitToWindowButton = new JRadioButton();
	private JRadioButton originalSizeButton = new JRadioButton();

	private Color bgColor = new Color(236, 233, 216);
	private Color bgColor_mac = new Color(232, 232, 232);

	private JButton jbSelectedColor;
	private JButton jbSelectedDrawTool;

	private ArrayList<JButton> alColorButtons = new ArrayList<JButton>();
	private ArrayList<JButton> alDrawToolButtons = new ArrayList<JButton>();

	public static final String SAVE_IMAGE = "save";
	public static final String SAVE_AS_IMAGE = "video.devices.refresh";
	public static final String DRAWING_PANEL = "drawing_panel";

	private ImageEvent.ImageAction selectedRotateAction;

	/**
	 * Scale registry read by the measurement and scale-menu code. getImageScaleRegistry creates it
	 * lazily and createMeasureMenu replaces it.
	 */
	private ImageScaleRegistry isr;
	/**
	 * Calibration window built by setCalibrationScale. The OK and Cancel cases in onImageEvent
	 * hide and dispose it, and any validation warning leaves it open for correction.
	 */
	private JFrame jfSetScaleDialog = null;
	private JTextField jtfName;
	private JTextField jtfKnownDistance;
	private JTextField jtfUnit;
	/**
	 * Length of the measure line in canvas coordinates, captured when the calibration window opens
	 * and stored into the scale on OK. A later change to the line therefore does not alter the
	 * pending scale.
	 */
	private double measDist;
	private JFrame measurementsFrame;
	/**
	 * Two column headers, for the computed distance and its unit, matching the two-cell rows built
	 * in the MEASURE case.
	 */
	Vector<String> headers = new Vector<String>(Arrays.asList(new String[] { IT_MEASURE_HEADER1.format(), IT_MEASURE_HEADER2.format() }));
	private Vector measureData = new Vector();
	/**
	 * Each measurement appends a row and CLEAR_MEASURE removes them all. The table, its window and
	 * copyTableToClipboard all read this one model, so results from every measurement on this
	 * toolbar accumulate here until cleared.
	 */
	DefaultTableModel measureTableModel = new DefaultTableModel(measureData, headers);
	private final JTable table = new JTable(measureTableModel);
	private JideButton jbSelection;
	private JButton currentButton;

	/**
	 * Fixed-size panel of three line-width buttons. Picking one sets the handle's line size,
	 * applies it as stroke-width to the selected elements and keeps exactly one button selected.
	 */
	private class LineSettingsPanel extends JPanel {
		private Dimension lineSettingsDim = new Dimension(60, 65);
		LineSettings l1;
		LineSettings l2;
		LineSettings l3;

		private static final String LINE1 = "line1";
		private static final String LINE2 = "line2";
		private static final String LINE3 = "line3";
		private static final int lineThickness1 = 1;
		private static final int lineThickness2 = 5;
		private static final int lineThickness3 = 12;
		private static final int line1FontSize = 36;
		private static final int line2FontSize = 54;
		private static final int line3FontSize = 96;

		/**
		 * Toolbox-style button that draws its own sample bar. Mouse releases on it reach the
		 * shared ml listener, which selects it through the panel.
		 */
		private class LineSettings extends JideButton {
			private int lineThickness;
			private int height;
			private boolean selected = false;
			int selectWidthShim = 12;
			private int fontSize;

			private String myName = "";
			int l1h = 3;
			int l2h = 6;
			int l3h = 10;

			/**
			 * The name is stored twice: as the component name, which the panel's setSelected
			 * compares, and in myName, which paint compares. The preferred size is 50 by 20, ten
			 * pixels narrower than the 60-pixel panel.
			 */
			public LineSettings(String name, int lineThickness, int _height) {
				setName(name);
				myName = name;
				setButtonStyle(JideButton.TOOLBOX_STYLE);
				this.lineThickness = lineThickness;
				setPreferredSize(new Dimension(lineSettingsDim.width - 10, 20));
				addMouseListener(ml);
			}

			/**
			 * The bar is drawn after the normal button so that it sits on top. It starts at x 3, y
			 * 5 and is 60 - 17 = 43 pixels wide. Its height is 6 for LINE2, 10 for LINE3 and 3 for
			 * any other name. It is black when enabled and gray when disabled.
			 */
			public void paint(Graphics g) {
				super.paint(g);
				if (isEnabled()) {
					g.setColor(Color.BLACK);
				} else {
					g.setColor(Color.GRAY);
				}
				if (myName.equals(LINE2)) {
					g.fillRect(3, 5, lineSettingsDim.width - 17, l2h);
				} else if (myName.equals(LINE3)) {
					g.fillRect(3, 5, lineSettingsDim.width - 17, l3h);
				} else {
					g.fillRect(3, 5, lineSettingsDim.width - 17, l1h);
				}
			}

			/**
			 * Keeps the local flag in step with the button's own selected state.
			 */
			public void setSelected(boolean b) {
				this.selected = b;
				super.setSelected(b);
			}
		}

		/**
		 * Acts only on release; the other mouse callbacks are empty. Selection runs on the event
		 * dispatch thread, so a release delivered elsewhere is passed there with invokeAndWait,
		 * which blocks until setSelected finishes. An interruption or a failure inside it is only
		 * printed.
		 */
		private MouseListener ml = new MouseListener() {

			public void mouseReleased(MouseEvent e) {
				System.out.println(System.currentTimeMillis() + " " + e.toString());

				if (e.getSource() instanceof LineSettings) {
					final LineSettings ls = (LineSettings) e.getSource();
					if (SwingUtilities.isEventDispatchThread()) {
						setSelected(ls);
					} else {
						try {
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									setSelected(ls);
								}
							});
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						} catch (InvocationTargetException e1) {
							e1.printStackTrace();
						}
					}
				}
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
			}
		};

		/**
		 * The panel size is pinned to 60 by 65 by setting minimum, preferred and maximum alike.
		 * The cast relies on JPanel's default FlowLayout, and a zero vertical gap lets the three
		 * 20-pixel buttons sit one above the other within the 65-pixel height.
		 */
		public LineSettingsPanel() {
			setBorder(new EtchedBorder());
			setPreferredSize(lineSettingsDim);
			setMinimumSize(lineSettingsDim);
			setMaximumSize(lineSettingsDim);

			((FlowLayout) getLayout()).setVgap(0);

			l1 = new LineSettings(LINE1, lineThickness1, 7);
			l2 = new LineSettings(LINE2, lineThickness2, 13);
			l3 = new LineSettings(LINE3, lineThickness3, 22);

			add(l1);
			add(l2);
			add(l3);

			// Construction starts with the thinnest line chosen, which already sets the handle's
			// line size to 1. The outer constructor assigns svgHandle before createGeneralMenu can
			// build this panel, so the handle is set.
			setSelected(l1);
		}

		/**
		 * The width is chosen by component name: LINE1 gives 1, LINE2 gives 5 and any other name
		 * gives 12. The width is applied first, then the two other buttons are cleared and the
		 * chosen one is set, so one button stays selected.
		 */
		private void setSelected(LineSettings ls) {
			String sLineName = ls.getName();
			System.out.println("ls name: " + sLineName);
			if (sLineName.equals(LINE1)) {
				setSVGLineWidth(svgHandle, lineThickness1);
				l2.setSelected(false);
				l3.setSelected(false);
				l1.setSelected(true);
			} else if (sLineName.equals(LINE2)) {
				setSVGLineWidth(svgHandle, lineThickness2);
				l1.setSelected(false);
				l3.setSelected(false);
				l2.setSelected(true);
			} else {
				setSVGLineWidth(svgHandle, lineThickness3);
				l1.setSelected(false);
				l2.setSelected(false);
				l3.setSelected(true);
			}
			// Paints the panel immediately with its current Graphics so the new selection shows.
			paint(getGraphics());
		}

		/**
		 * Sets the handle's line size, then restyles the current selection. The background element
		 * is dropped from the set, and if anything remains, one SVGPropertyItem for the style
		 * property stroke-width changes all of those elements at once. Picking LINE2 writes
		 * Double.toString(5), that is "5.0". With nothing selected, only the handle changes.
		 */
		private void setSVGLineWidth(SVGHandle h, int width) {
			h.setLineSize(width);
			Selection sel = h.getSelection();
			if (sel != null) {
				Set<Element> sellist = sel.getSelectedElements();
				if (sellist.size() > 0) {
					if (sellist.contains(h.getBackgroundElement())) {
						sellist.remove(h.getBackgroundElement());
					}
					if (sellist.size() > 0) {
						LinkedList<Element> els = new LinkedList<Element>(sellist);
						SVGProperties svgp = new SVGProperties(Editor.getEditor());
						SVGPropertyItem propertyItem = new SVGPropertyItem(svgp, els, "style", "property_stroke-width", "positivenumberchooser", "0", "normal", null);
						propertyItem.changePropertyValue(Double.toString(width));
					}
				}
			}
		}
	} // LineSettingsPanel

	/**
	 * Central action switch. The AV4 frame, overlay frame and shape modules are looked up afresh
	 * on every call. Any exception thrown by an action is caught at the end and only logged, so a
	 * failed action leaves the toolbar running with whatever partial changes it already made.
	 */
	private void onImageEvent(ImageEvent event) {
		AV4Frame av4Frame = Editor.getEditor().getAV4Frame();
		OverlayFrame overlayFrame = AV4Frame.getOverlayFrame();
		Set<AbstractShape> modules = Editor.getEditor().getShapeModules();
		// Every action except DRAW_PAINTBRUSH switches paintbrush mode off first, so zooming,
		// saving or picking another tool ends brush drawing.
		if (!(event.getAction() == ImageEvent.ImageAction.DRAW_PAINTBRUSH)) {
			if (svgHandle.getCanvas().isPaintbrushMode())
				svgHandle.getCanvas().setPaintbrushMode(false);
		}
		try {
			switch (event.getAction()) {
			// Without an AV4 frame, the editor's own file-open manager asks for a file instead.
			case OPEN:
				if (av4Frame != null) {
					av4Frame.openImage();
				} else {
					Editor.getEditor().getIOManager().getFileOpenManager().askUserForFile(null);
				}
				break;
			case OPEN_VIDEO:
				av4Frame.openVideo();
				break;
			case SAVE:
				Editor.getEditor().getIOManager().getFileSaveManager().saveHandleDocument(svgHandle, true, svgHandle.getCanvas());
				break;
			// Calibration needs a measure line on the canvas. Without one, a warning is shown and
			// no window opens.
			case SET_SCALE:
				Line2D line = svgHandle.getCanvas().getMeasureLine();
				if (line == null) {
					JOptionPane.showMessageDialog(null, IJ_SCALE_D_NO_LINE.format(), AV_ERROR_TITLE.format(), JOptionPane.WARNING_MESSAGE);
					break;
				}
				setCalibrationScale();
				break;
			case MEASURE:
			case PERFORM_MEASUREMENT:
				// MEASURE and PERFORM_MEASUREMENT share this path; without a measure line only a
				// warning is shown.
				Line2D l2d = svgHandle.getCanvas().getMeasureLine();
				if (l2d == null) {
					JOptionPane.showMessageDialog(null, IJ_SCALE_D_NO_LINE.format(), AV_ERROR_TITLE.format(), JOptionPane.WARNING_MESSAGE);
					break;
				}
				// Pixel length of the drawn line times known/measured of the current scale. With
				// known 1.0 and measured 200, a 50-pixel line gives 1.0 / 200 * 50 = 0.25 in the
				// scale's unit.
				double lineDistance = Point2D.distance(l2d.getX1(), l2d.getY1(), l2d.getX2(), l2d.getY2());
				double knownM = isr.getCurrentScale().getKnown();
				double measured = isr.getCurrentScale().getMeasured();
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(3);
				// The result is formatted to at most three decimals and added as a row of value
				// and unit, then the table window is shown. Rows from earlier measurements stay.
				measureTableModel.addRow(new Vector(Arrays.asList(new String[] { df.format(knownM / measured * lineDistance), isr.getCurrentScale().getUnit_of_length() })));
				showMeasurementTable();
				break;
			case CLEAR_MEASURE:
				// Rows are removed from the last index down, so removing one never shifts the
				// index of a row still to be removed. An empty table skips the loop.
				for (int i = measureTableModel.getRowCount(); i > 0; i--) {
					measureTableModel.removeRow(i - 1);
				}
				break;
			// Triggered by the calibration window's OK button. Each failed check shows a warning
			// and breaks out before the window is hidden, so the user can correct the fields and
			// press OK again.
			case GET_SCALE_OK:
				System.out.println("Get scale ok");
				if (jtfName.getText().equals("")) {
					JOptionPane.showMessageDialog(null, IJ_SCALE_NO_NAME.format(), AV_ERROR_TITLE.format(), JOptionPane.WARNING_MESSAGE);
					System.out.println("Set scale: name empty");
					break;
				} else if (jtfName.getText().length() < 1 || jtfName.getText().length() > 128) {
					JOptionPane.showMessageDialog(null, IJ_SCALE_D_NAME_MSG.format(), IJ_SCALE_D_NAME_TITLE.format(), JOptionPane.WARNING_MESSAGE);
					System.out.println("Set scale: name too long");
					break;
				}
				String name = jtfName.getText();
				double known = 1.0d;
				// Text that is not a number, such as "1,5" or an empty field, shows the
				// known-distance warning.
				try {
					known = Double.parseDouble(jtfKnownDistance.getText());
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(null, IJ_SCALE_D_KNOWN_MSG.format(), IJ_SCALE_D_KNOWN_TITLE.format(), JOptionPane.WARNING_MESSAGE);
					System.out.println("Set scale: known measure not a double");
					break;
				}
				// The unit is accepted only when it is not empty and is letters alone. Any other
				// text shows the unit warning and the scale is not stored.
				if (!jtfUnit.getText().equals("") && jtfUnit.getText().matches("\\p{L}*")) {
					// A new name creates and registers a scale built from the captured measDist
					// and the entered known distance and unit. An existing name asks whether to
					// pick a new name or update that scale.
					MeasurementScale curr = getImageScaleRegistry().getScale(name);
					if (curr == null) {
						curr = new MeasurementScale(name, measDist, 2, known, 1.0d, jtfUnit.getText());
						getImageScaleRegistry().addScale(curr);
					} else {
						Object[] options = { IJ_SCALE_D_EXISTING_NEW.format(), IJ_SCALE_D_EXISTING_UPDATE.format() };
						// The first option has index 0. Closing the question window returns -1,
						// JOptionPane.CLOSED_OPTION, which takes the update branch just as the
						// second option does.
						int value = JOptionPane.showOptionDialog(this, IJ_SCALE_D_EXISTING_NAME_MSG.format(), IJ_SCALE_D_EXISTING_NAME_TITLE.format(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
						// if zero is selected, then nothing is done, which means return to previous screen
						if (value == 0) {
							break;
						} else {
							curr.setAll(name, measDist, 2, known, 1.0d, jtfUnit.getText());
							jfSetScaleDialog.setVisible(false);
						}
					}
					// After an add or update, both scale menus are rebuilt from the registry and
					// the calibration window is closed and released.
					updateSavedScalesMenu();
					jfSetScaleDialog.setVisible(false);
					jfSetScaleDialog.dispose();
				} else {
					JOptionPane.showMessageDialog(null, IJ_SCALE_D_UNIT_MSG.format(), IJ_SCALE_D_UNIT_TITLE.format(), JOptionPane.WARNING_MESSAGE);
					System.out.println("Set scale: units not just characters");
					break;
				}

				break;
			// Closes and releases the calibration window; nothing is stored in the registry.
			case GET_SCALE_CANCEL:
				System.out.println("get scale cancel");
				jfSetScaleDialog.setVisible(false);
				jfSetScaleDialog.dispose();
				break;
			case COPY_MEASUREMENTS:
				copyTableToClipboard(table);
				break;
			// Toggles the overlay window, showing it if hidden and hiding it if shown, and makes a
			// frame when none was returned.
			case AMALGAMATION:
				if (overlayFrame == null) {
					overlayFrame = new OverlayFrame();
				}
				if (overlayFrame.f.isVisible()) {
					overlayFrame.f.setVisible(false);
				} else {
					overlayFrame.f.setVisible(true);
				}
				break;
			// The image is the handle's initial image, or the canvas's offscreen image when there
			// is none. A newly made frame gets it plus a blank transparent ARGB image of the
			// overlay frame's default size in the other slot. An existing frame only has its top
			// image replaced.
			case COMPARE_TOP:
				BufferedImage bi = svgHandle.getInitialImage();
				if (bi == null) {
					bi = svgHandle.getCanvas().getOffscreen();
				}
				// AV4Frame.getOverlayFrame() makes the overlay frame on first use, so it is not
				// null here.
				BufferedImage bia[] = new BufferedImage[] { bi, new BufferedImage(overlayFrame.getDefaultSize().width, overlayFrame.getDefaultSize().height, BufferedImage.TYPE_INT_ARGB) };
				if (overlayFrame == null) {
					overlayFrame = new OverlayFrame(bia);
				} else {
					overlayFrame.setTopImage(bi);
				}
				overlayFrame.f.setVisible(true);
				break;
			// Mirror of COMPARE_TOP, with the image placed in the bottom slot.
			case COMPARE_BOTTOM:
				bi = svgHandle.getInitialImage();
				if (bi == null) {
					bi = svgHandle.getCanvas().getOffscreen();
				}
				bia = new BufferedImage[] { new BufferedImage(overlayFrame.getDefaultSize().width, overlayFrame.getDefaultSize().height, BufferedImage.TYPE_INT_ARGB), bi };
				if (overlayFrame == null) {
					overlayFrame = new OverlayFrame(bia);
				} else {
					overlayFrame.setBottomImage(bi);
				}
				overlayFrame.f.setVisible(true);
				break;

			// Both directions share performRotation; only the argument differs.
			case ROTATE90RIGHT:
			case ROTATE90LEFT:
				// 1 rotates right, 0 rotates left
				performRotation(event.getAction() == ImageEvent.ImageAction.ROTATE90RIGHT ? 1 : 0);

				break;

			// Each zoom case records the mode on the canvas and then applies it, in that order.
			case ZOOM_IN:
				svgHandle.getCanvas().setZoomMode(SVGCanvas.ZoomAction.ZOOM_IN);
				svgHandle.getCanvas().handleZoom(SVGCanvas.ZoomAction.ZOOM_IN);
				break;

			case ZOOM_OUT:
				svgHandle.getCanvas().setZoomMode(SVGCanvas.ZoomAction.ZOOM_OUT);
				svgHandle.getCanvas().handleZoom(SVGCanvas.ZoomAction.ZOOM_OUT);
				break;
			case ZOOM_100:

				svgHandle.getCanvas().setZoomMode(SVGCanvas.ZoomAction.ZOOM_100);
				svgHandle.getCanvas().handleZoom(SVGCanvas.ZoomAction.ZOOM_100);
				break;
			case ZOOM_ORIG:
				svgHandle.getCanvas().setZoomMode(SVGCanvas.ZoomAction.ZOOM_ORIGINAL);
				svgHandle.getCanvas().handleZoom(SVGCanvas.ZoomAction.ZOOM_ORIGINAL);
				break;
			case ZOOM_FIT:
				svgHandle.getCanvas().setZoomMode(SVGCanvas.ZoomAction.ZOOM_FIT_WINDOW);
				svgHandle.getCanvas().handleZoom(SVGCanvas.ZoomAction.ZOOM_FIT_WINDOW);
				break;
			case SELECTION:
				Editor.getEditor().getSelectionManager().setToRegularMode();
				break;
			// Undo and redo act on the handle's own undo/redo stack.
			case DRAW_UNDO:
				svgHandle.getUndoRedo().undoLastAction();
				break;
			case DRAW_REDO:
				svgHandle.getUndoRedo().redoLastAction();
				break;
			// Turns on the canvas blackout flag, then puts the selection manager in item-creation
			// mode with the RectangleShape module and filling off.
			case DRAW_BLACKOUT:
				svgHandle.getCanvas().setBlackOut(true);
				for (AbstractShape shapeModule : modules) {
					if (shapeModule != null && shapeModule.getId().equals("RectangleShape")) {
						svgHandle.setFilledRect(false);
						Editor.getEditor().getSelectionManager().setSelectionMode(SelectionManager.ITEMS_CREATION_MODE, shapeModule);
					}
				}
				break;
			// The background element is unlocked only for the select-all and delete calls and is
			// locked again straight after.
			case DRAW_CLEAR:
				svgHandle.getSelection().unlockElement(svgHandle.getBackgroundElement());
				svgHandle.getSelection().selectAllElements();
				svgHandle.getSelection().deleteSelectedElements();
				svgHandle.getSelection().lockElement(svgHandle.getBackgroundElement());
				break;
			// Shape tools look up their module by id among the editor's shape modules. Each match
			// calls setSelectionMode, and a missing id leaves the mode unchanged.
			case DRAW_STRAIGHT_LINE:
				for (AbstractShape shapeModule : modules) {
					if (shapeModule != null && shapeModule.getId().equals("PathShape")) {
						Editor.getEditor().getSelectionManager().setSelectionMode(SelectionManager.ITEMS_CREATION_MODE, shapeModule);
					}
				}
				break;
			case DRAW_TEXT:
				for (AbstractShape shapeModule : modules) {
					if (shapeModule != null && shapeModule.getId().equals("TextShape")) {
						System.out.println("id: " + shapeModule.getId());
						Editor.getEditor().getSelectionManager().setSelectionMode(SelectionManager.ITEMS_CREATION_MODE, shapeModule);
					}
				}
				break;
			// Plain and filled rectangles use the same RectangleShape module, so only the filled
			// flag on the handle tells the two tools apart.
			case DRAW_RECTANGLE:
				for (AbstractShape shapeModule : modules) {
					if (shapeModule != null && shapeModule.getId().equals("RectangleShape")) {
						svgHandle.setFilledRect(false);
						Editor.getEditor().getSelectionManager().setSelectionMode(SelectionManager.ITEMS_CREATION_MODE, shapeModule);
					}
				}
				break;
			case DRAW_FILLED_RECT:
				for (AbstractShape shapeModule : modules) {
					if (shapeModule != null && shapeModule.getId().equals("RectangleShape")) {
						svgHandle.setFilledRect(true);
						Editor.getEditor().getSelectionManager().setSelectionMode(SelectionManager.ITEMS_CREATION_MODE, shapeModule);
					}
				}
				break;
			// The paintbrush needs no shape module: the canvas brush mode is set and creation mode
			// is entered with null.
			case DRAW_PAINTBRUSH:
				svgHandle.getCanvas().setPaintbrushMode(true);
				Editor.getEditor().getSelectionManager().setSelectionMode(SelectionManager.ITEMS_CREATION_MODE, null);
				break;
			case DRAW_PRINT:
				Editor.getEditor().getIOManager().getFilePrint().print(svgHandle);
				break;
			// Deletes the selection of the editor's current handle, which is looked up here rather
			// than taken from svgHandle.
			case DRAW_DELETE:
				Editor.getEditor().getHandlesManager().getCurrentHandle().getSelection().deleteSelectedElements();

				break;
			// Renders the whole document at its geometry canvas size, with fractions cut off by
			// the int casts (800.7 by 600.2 becomes 800 by 600). The listener puts the image on
			// the system clipboard once the creator reports it.
			case CLIPBOARD:
				SVGDocumentImageCreator imageCreator = new SVGDocumentImageCreator(svgHandle.getCanvas().getDocument(), null);
				Point2D imageSize = SVGDocumentImageCreator.getGeometryCanvasSize(svgHandle.getCanvas().getDocument());
				SVGDocumentImageCreatorListener listener = new SVGDocumentImageCreatorListener() {
					public void imageCreated(BufferedImage image) {
						Toolkit t = Toolkit.getDefaultToolkit();
						t.getSystemClipboard().setContents(new ImageSelection(image), null);
					}
				};
				imageCreator.addImageCreatorListener(listener);
				imageCreator.createImage(new Dimension((int) imageSize.getX(), (int) imageSize.getY()), false);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			System.out.println("image window action exception." + ex.getMessage());
			logger.warn("Invalid action called from ImageWindow.", ex);
		}
	}

	/**
	 * Rotates the whole drawing by 90 degrees: rotateType 1 turns right and 0 turns left. Every
	 * selected element is rotated in place by RotateModule, one at a time, then moved so its
	 * center lands where the canvas rotation puts it. The background element stays unlocked for
	 * the duration. Regular mode is set first so that no creation tool stays active.
	 */
	private void performRotation(int rotateType) {

		Editor.getEditor().getSelectionManager().setToRegularMode();

		CanvasSizeModule csm = new CanvasSizeModule(Editor.getEditor());
		// Change the canvas size

		Point2D currentSize = svgHandle.getCanvas().getGeometryCanvasSize();
		// Width and height swap, so a 400 by 300 canvas targets 300 wide by 400 tall. The canvas
		// is first made a square of the larger side, 400 by 400, so both the old and the new
		// layout fit while elements move. It is then cut to 300 by 400 at the end.
		double newWidth = currentSize.getY();
		double newHeight = currentSize.getX();
		double resizeDim = Math.max(newWidth, newHeight);
		csm.changeCanvasSize(new Point2D.Double(resizeDim, resizeDim));

		// this is the center point of the canvas
		double centerPtCanvasX = svgHandle.getCanvas().getGeometryCanvasSize().getX() / 2;
		double centerPtCanvasY = svgHandle.getCanvas().getGeometryCanvasSize().getY() / 2;

		// perform rotation
		svgHandle.getSelection().unlockElement(svgHandle.getBackgroundElement());
		svgHandle.getSelection().clearSelection();
		svgHandle.getSelection().selectAllElements();
		RotateModule rm = new RotateModule(Editor.getEditor());
		Set<Element> se = svgHandle.getSelection().getSelectedElements();
		// Each element is handled on its own, and its bounds are read before rotating, so its
		// target is computed from its original center.
		for (Element e : se) {
			Set<Element> oneElement = new HashSet<Element>();
			oneElement.add(e);
			Rectangle2D bounds = svgHandle.getSvgElementsManager().getSensitiveBounds(e);
			rm.doAction(svgHandle, oneElement, rotateType, null);
			AbstractShape sm = ShapeToolkit.getShapeModule(e);
			String type = sm.getId();

			// Y is negated here, and the swaps below keep or undo that sign. Turning right, a
			// center (x, y) goes to (newWidth - y, x); turning left, it goes to (y, newHeight -
			// x). On the 400 by 300 canvas, a center at (100, 50) goes to (250, 100) turning right
			// and to (50, 300) turning left.
			double eCenterX = bounds.getCenterX();
			double eCenterY = -bounds.getCenterY();

			System.out.println("translating " + e);
			// compute the element's target center after rotating the canvas
			switch (rotateType) {
			case 1:
				double temp = eCenterY;
				eCenterY = eCenterX;
				eCenterX = temp;
				eCenterX += newWidth;
				break;
			case 0:
				temp = -eCenterY;
				eCenterY = -eCenterX;
				eCenterX = temp;
				eCenterY += newHeight;
				break;
			case 2:
				temp = -eCenterY;
				eCenterY = -eCenterX;
				eCenterX = temp;
				eCenterY += newHeight;
				eCenterX += newWidth;
			default:
				break;
			}

			// RotateModule changes the element's bounds, so its current center is read again, and
			// the translation runs from that center to the target.
			Rectangle2D newbounds = svgHandle.getSvgElementsManager().getSensitiveBounds(e);
			double centerX = newbounds.getCenterX();
			double centerY = newbounds.getCenterY();
			System.out.println("translate " + centerX + "," + centerY + " -> " + eCenterX + "," + eCenterY);
			svgHandle.getSelection().getSelectionManager().validateTranslateAction(oneElement, new Point2D.Double(centerX, centerY), new Point2D.Double(eCenterX, eCenterY));
		}

		// Relocks the background, drops the selection and sets the final swapped size.
		svgHandle.getSelection().lockElement(svgHandle.getBackgroundElement());
		svgHandle.getSelection().clearSelection();
		csm.changeCanvasSize(new Point2D.Double(newWidth, newHeight));
	}

	// ************************************************************************ //
	// ************************* ActionListeners ****************************** //
	// ************************************************************************ //

	private final ActionListener buttonListener = new ActionListener() {
		// Dispatch for every toolbar button and scale menu item. Scale select and remove items
		// update the menus here, and OK from the calibration window goes straight to onImageEvent.
		// Everything else passes through the button bookkeeping below before reaching
		// onImageEvent. valueOf requires the action command to be an ImageAction name.
		public void actionPerformed(ActionEvent e) {
			boolean needOnImage = true;

			// SELECT_SAVED_SCALE is not excluded from the last branch. After the scale is
			// selected, the canvas is therefore repainted and the event reaches onImageEvent,
			// whose switch has no case for it.
			if (ImageEvent.ImageAction.valueOf(e.getActionCommand()).equals(ImageEvent.ImageAction.SELECT_SAVED_SCALE) && e.getSource() instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) e.getSource();
				selectScale(menuItem.getName());
			}
			// Removal changes only the menus and the registry; it never reaches onImageEvent.
			if (ImageEvent.ImageAction.valueOf(e.getActionCommand()).equals(ImageEvent.ImageAction.REMOVE_SAVED_SCALE)) {
				if (e.getSource() instanceof JMenuItem) {
					JMenuItem menuItem = (JMenuItem) e.getSource();
					removeSavedScale(menuItem.getName());
				}
			} else if (ImageEvent.ImageAction.valueOf(e.getActionCommand()).equals(ImageEvent.ImageAction.GET_SCALE_OK)) {
				ImageEvent imEvent = new ImageEvent(ImageEvent.ImageAction.GET_SCALE_OK);
				onImageEvent(imEvent);
			} else {
				// The tool and color bookkeeping applies only to JButton sources; menu items skip
				// straight to the repaint.
				if (e.getSource() instanceof JButton) {
					JButton jb = (JButton) e.getSource();
					if (alDrawToolButtons.contains(jb)) { // Selected draw tool button
						// On a switch between two different tools, the old one is deselected and
						// the current selection is cleared. Pressing the same tool again keeps the
						// selection. Either way, the pointer button is deselected.
						if (jbSelectedDrawTool != null && jb != jbSelectedDrawTool) {
							jbSelectedDrawTool.setSelected(false);
							jb.setSelected(true);
							jbSelectedDrawTool = jb;
							svgHandle.getSelection().clearSelection();
						}
						// set the selection button not selected!
						jbSelection.setSelected(false);
						// set the button to selected!
						jbSelectedDrawTool = jb;
						jb.setSelected(true);
					}
					// Color buttons set the editor's current color and update this toolbar and the
					// selected elements. needOnImage is cleared, so their action commands,
					// DRAW_NOTHING or DRAW_BLACKOUT for black, never reach onImageEvent.
					if (alColorButtons.contains(jb)) { // Selected color button
						needOnImage = false;
						Color newColor = jb.getBackground();
						Editor.getEditor().getSVGColorManager().setCurrentColor(newColor);
						jbSelectedColor.setSelected(false);
						jb.setSelected(true);
						jbSelectedColor = jb;

						// color the selected elements
						AbstractShape shape = null;
						Set<Element> se = svgHandle.getSelection().getSelectedElements();
						Element backgroundImage = svgHandle.getBackgroundElement();
						// Each selected element other than the background is recolored through its
						// shape module's setColor, using the color as a hex string. Elements
						// without a module are skipped.
						for (Element elem : se) {
							if (!elem.equals(backgroundImage)) {

								shape = ShapeToolkit.getShapeModule(elem);
								if (shape != null) {
									String value = StringUtils.getHexValueFromColor(newColor);
									if (shape instanceof RectangleShape) {
										RectangleShape rs = (RectangleShape) shape;
										rs.setColor(elem, value);
									} else if (shape instanceof PathShape) {
										PathShape ps = (PathShape) shape;
										ps.setColor(elem, value);
									} else if (shape instanceof TextShape) {
										TextShape ts = (TextShape) shape;
										ts.setColor(elem, value);
									} else if (shape instanceof ImageShape) {
										// Paintbrush strokes are bitmap images kept in the canvas
										// map under the paintbrush_image attribute. The bitmap is
										// recolored and the element deleted. A new image element
										// is then made at the old x and y, or 0 when unparseable,
										// with the bitmap's size scaled by the transforms manager.
										// The key is copied to it, the map entry refreshed and the
										// new element selected. Image elements without that
										// attribute keep their color.
										if (elem.hasAttribute("paintbrush_image")) {
											double x = 0;
											double y = 0;
											try {
												x = Double.parseDouble(elem.getAttribute("x").trim());
												y = Double.parseDouble(elem.getAttribute("y").trim());
											} catch (NumberFormatException nfe) {
												System.out.println("NumberFormatException: " + nfe.getMessage());
											}
											String keyTimestamp = elem.getAttribute("paintbrush_image");
											BufferedImage bi = svgHandle.getCanvas().getPaintbrushImages().get(keyTimestamp);
											svgHandle.getCanvas().replacePaintbrushColor(bi, newColor);
											List<Element> elemsToDelete = Arrays.asList(new Element[] { elem });
											svgHandle.getSelection().deleteElements(elemsToDelete);
											ImageShape is = new ImageShape(Editor.getEditor());
											Rectangle2D rImage = new Rectangle2D.Double(0, 0, bi.getWidth(), bi.getHeight());
											rImage = svgHandle.getTransformsManager().getScaledRectangle(rImage, true);
											rImage.setRect(x, y, rImage.getWidth(), rImage.getHeight());
											Element e2 = is.createElement(svgHandle, rImage, bi);
											e2.setAttribute("paintbrush_image", keyTimestamp);
											svgHandle.getCanvas().getPaintbrushImages().put(keyTimestamp, bi);
											svgHandle.getSelection().handleSelection(e2, true, true);
										}
									}
									// For each recolored element, the whole canvas area taken from
									// the root's width and height attributes is marked for update,
									// and the selection manager is set back to regular mode.
									Element root = svgHandle.getCanvas().getDocument().getDocumentElement();
									double w = Double.parseDouble(root.getAttributeNS(null, "width"));
									double h = Double.parseDouble(root.getAttributeNS(null, "height"));
									Rectangle2D b = new Rectangle2D.Double(0, 0, w, h);
									svgHandle.getCanvas().requestUpdateContent(new Area(b));
									Editor.getEditor().getSelectionManager().setToRegularMode();
								}
							}
						}
					}
				}
				// Runs for every source in this branch, color buttons included: the canvas
				// repaints and the selection handles refresh before any action runs.
				svgHandle.getScrollPane().getSVGCanvas().doRepaint(null);
				svgHandle.getSelection().refreshSelection(false);

				ImageEvent.ImageAction action = ImageEvent.ImageAction.valueOf(e.getActionCommand());
				if (needOnImage)
					onImageEvent(new ImageEvent(svgHandle, action));
			}
		}
	};

	/**
	 * The handle is stored before any menu is built; the create*Menu methods are called separately
	 * to add controls.
	 */
	public ImageToolbarSVG(SVGHandle handle) {
		this.svgHandle = handle;
		init();
	}

	/**
	 * Sets a flow layout and a fixed background color, using a different color when OS.current()
	 * is OS.MAC.
	 */
	private void init() {
		setLayout(new FlowLayout());
		if (OS.current().equals(OS.MAC)) {
			setBackground(bgColor_mac);
		} else {
			setBackground(bgColor);
		}
	}

	/**
	 * Builds and returns a separate drawing panel for the caller to place, instead of adding to
	 * this one. It also sets jbSelection, jbSelectedDrawTool and jbSelectedColor, which
	 * buttonListener dereferences, so it must run before any tool or color button is pressed.
	 */
	public JPanel createGeneralMenu() {
		AV4Service av4 = AV4Service.getInstance();
		jbSelection = new JideButton(av4.getIcon("mouse_pointer"));
		jbSelection.setName(IT_DRAW_SELECTION.format());
		jbSelection.setEnabled(true);
		jbSelection.setActionCommand(ImageEvent.ImageAction.SELECTION.name());
		jbSelection.addActionListener(buttonListener);
		jbSelection.setToolTipText(IT_DRAW_SELECTION.format());
		jbSelection.setButtonStyle(JideButton.TOOLBOX_STYLE);
		jbSelection.setMinimumSize(selectionButtonSize);
		jbSelection.setPreferredSize(selectionButtonSize);
		jbSelection.setMaximumSize(selectionButtonSize);
		jbSelection.setSelected(true);

		JButton jbPaint = AV4Service.getInstance().getDrawingButton("paintbrush", IT_DRAW_PAINTBRUSH.format(), av4.getIcon("Brush", "24"), ImageEvent.ImageAction.DRAW_PAINTBRUSH.name(), buttonListener);
		JButton jbLine = AV4Service.getInstance().getDrawingButton("line", IT_DRAW_STRAIGHT_LINE.format(), av4.getIcon("tool_line", "24"), ImageEvent.ImageAction.DRAW_STRAIGHT_LINE.name(), buttonListener);
		JButton jbRect = AV4Service.getInstance().getDrawingButton("rectangle", IT_DRAW_RECTANGLE.format(), av4.getIcon("rect"), ImageEvent.ImageAction.DRAW_RECTANGLE.name(), buttonListener);
		JButton jbText = AV4Service.getInstance().getDrawingButton("text", IT_DRAW_TEXT.format(), av4.getIcon("tool_text", "24"), ImageEvent.ImageAction.DRAW_TEXT.name(), buttonListener);
		JButton jbArrow = AV4Service.getInstance().getDrawingButton("arrow", IT_DRAW_ARROW.format(), av4.getIcon("Draw Arrow", "24"), ImageEvent.ImageAction.DRAW_ARROWS.name(), buttonListener);
		JButton jbFilledRectangle = AV4Service.getInstance().getDrawingButton("filled_rectangle", IT_DRAW_FILLED_RECTANGLE.format(), av4.getIcon("rect_filled"), ImageEvent.ImageAction.DRAW_FILLED_RECT.name(), buttonListener);

		// buttonListener recognizes tool buttons by membership in alDrawToolButtons, and the
		// paintbrush button is the starting tracked tool.
		jbSelectedDrawTool = jbPaint;
		drawToolsPanel = new JPanel();
		// MigLayout "wrap" after the third button gives a row of three and a row of two here. The
		// general tools panel splits three then four, and the colors panel three then three.
		drawToolsPanel.setLayout(new MigLayout());
		drawToolsPanel.add(jbPaint);
		drawToolsPanel.add(jbRect);
		drawToolsPanel.add(jbLine, "wrap");
		drawToolsPanel.add(jbText);
		drawToolsPanel.add(jbFilledRectangle);
		alDrawToolButtons.add(jbPaint);
		alDrawToolButtons.add(jbLine);
		alDrawToolButtons.add(jbRect);
		alDrawToolButtons.add(jbText);
		alDrawToolButtons.add(jbArrow);
		alDrawToolButtons.add(jbFilledRectangle);

		if (OS.current().equals(OS.MAC))
			drawToolsPanel.setOpaque(false);

		JideButton jbSave = new JideButton(av4.getIcon("Save", "24"));
		jbSave.setName(IT_SAVE_IMAGE.format());
		jbSave.setEnabled(true);
		jbSave.setActionCommand(ImageEvent.ImageAction.SAVE.name());
		jbSave.addActionListener(buttonListener);
		jbSave.setButtonStyle(JideButton.TOOLBOX_STYLE);
		jbSave.setToolTipText(IT_SAVE_IMAGE.format());
		jbSave.setMinimumSize(selectionButtonSize);
		jbSave.setPreferredSize(selectionButtonSize);
		jbSave.setMaximumSize(selectionButtonSize);

		JideButton jbClipboard = new JideButton(av4.getIcon("Clipboard", "24"));
		jbClipboard.setName(IT_CLIPBOARD.format());
		jbClipboard.setEnabled(true);
		jbClipboard.setActionCommand(ImageEvent.ImageAction.CLIPBOARD.name());
		jbClipboard.addActionListener(buttonListener);
		jbClipboard.setButtonStyle(JideButton.TOOLBOX_STYLE);
		jbClipboard.setToolTipText(IT_CLIPBOARD.format());
		jbClipboard.setMinimumSize(selectionButtonSize);
		jbClipboard.setPreferredSize(selectionButtonSize);
		jbClipboard.setMaximumSize(selectionButtonSize);

		JButton jbOpen = AV4Service.getInstance().getDrawingButton("open", IT_OPEN_IMAGE.format(), av4.getIcon("open", "24"), ImageEvent.ImageAction.OPEN.name(), buttonListener);
		JButton jbUndo = AV4Service.getInstance().getDrawingButton("undo", IT_DRAW_UNDO.format(), av4.getIcon("Undo", "24"), ImageEvent.ImageAction.DRAW_UNDO.name(), buttonListener);
		JButton jbPoint = AV4Service.getInstance().getDrawingButton("pointer", IT_DRAW_POINTER.format(), av4.getIcon("Pointer"), ImageEvent.ImageAction.DRAW_POINTER.name(), buttonListener);
		JButton jbClear = AV4Service.getInstance().getDrawingButton("clear", IT_DRAW_CLEAR.format(), av4.getIcon("eraser", "24"), ImageEvent.ImageAction.DRAW_CLEAR.name(), buttonListener);
		JButton jbRedo = AV4Service.getInstance().getDrawingButton("redo", IT_DRAW_REDO.format(), av4.getIcon("Redo", "24"), ImageEvent.ImageAction.DRAW_REDO.name(), buttonListener);
		JButton jbBlack = AV4Service.getInstance().getDrawingButton("black_out", IT_DRAW_BLACKOUT.format(), av4.getIcon("Black Out"), ImageEvent.ImageAction.DRAW_BLACKOUT.name(), buttonListener);
		JButton jbPrint = AV4Service.getInstance().getDrawingButton("print", IT_DRAW_PRINT.format(), av4.getIcon("print", "24"), ImageEvent.ImageAction.DRAW_PRINT.name(), buttonListener);
		JButton jbDelete = AV4Service.getInstance().getDrawingButton("delete", IT_DRAW_DELETE.format(), av4.getIcon("delete", "24"), ImageEvent.ImageAction.DRAW_DELETE.name(), buttonListener);

		final JPanel generalToolsPanel = new JPanel();
		generalToolsPanel.setLayout(new MigLayout());
		generalToolsPanel.add(jbOpen);
		generalToolsPanel.add(jbUndo);
		generalToolsPanel.add(jbDelete, "wrap");
		generalToolsPanel.add(jbPrint);
		generalToolsPanel.add(jbRedo);
		generalToolsPanel.add(jbClear);
		generalToolsPanel.add(jbBlack);
		if (OS.current().equals(OS.MAC))
			generalToolsPanel.setOpaque(false);

		// The background set on each color button below is the color applied when it is pressed.
		JButton cbBlack = AV4Service.getInstance().getDrawingButton("black", IT_C_BLACK.format(), av4.getIcon("Black"), ImageEvent.ImageAction.DRAW_BLACKOUT.name(), buttonListener);
		JButton cbRed = AV4Service.getInstance().getDrawingButton("red", IT_C_RED.format(), av4.getIcon("Red"), ImageEvent.ImageAction.DRAW_NOTHING.name(), buttonListener);
		JButton cbGreen = AV4Service.getInstance().getDrawingButton("green", IT_C_GREEN.format(), av4.getIcon("Green"), ImageEvent.ImageAction.DRAW_NOTHING.name(), buttonListener);
		JButton cbWhite = AV4Service.getInstance().getDrawingButton("white", IT_C_WHITE.format(), av4.getIcon("White"), ImageEvent.ImageAction.DRAW_NOTHING.name(), buttonListener);
		JButton cbBlue = AV4Service.getInstance().getDrawingButton("blue", IT_C_BLUE.format(), av4.getIcon("Blue"), ImageEvent.ImageAction.DRAW_NOTHING.name(), buttonListener);
		JButton cbYellow = AV4Service.getInstance().getDrawingButton("yellow", IT_C_YELLOW.format(), av4.getIcon("Yellow"), ImageEvent.ImageAction.DRAW_NOTHING.name(), buttonListener);

		// Black is the starting color in both the editor's color manager and the selected color
		// button.
		Editor.getEditor().getSVGColorManager().setCurrentColor(Color.BLACK);
		cbBlack.setSelected(true);
		jbSelectedColor = cbBlack;
		cbBlack.setBackground(Color.BLACK);
		cbRed.setBackground(Color.RED);
		cbGreen.setBackground(Color.GREEN);
		cbWhite.setBackground(Color.WHITE);
		cbBlue.setBackground(Color.BLUE);
		cbYellow.setBackground(Color.YELLOW);

		alColorButtons.add(cbBlack);
		alColorButtons.add(cbRed);
		alColorButtons.add(cbGreen);
		alColorButtons.add(cbWhite);
		alColorButtons.add(cbBlue);
		alColorButtons.add(cbYellow);
		colorsPanel = new JPanel();
		colorsPanel.setLayout(new MigLayout());
		colorsPanel.add(cbBlack);
		colorsPanel.add(cbRed);
		colorsPanel.add(cbGreen, "wrap");
		colorsPanel.add(cbWhite);
		colorsPanel.add(cbBlue);
		colorsPanel.add(cbYellow);
		if (OS.current().equals(OS.MAC))
			colorsPanel.setOpaque(false);

		final JPanel drawingPanel = new JPanel();
		drawingPanel.add(jbSelection);
		drawingPanel.add(drawToolsPanel);
		drawingPanel.add(new LineSettingsPanel());
		drawingPanel.add(colorsPanel);
		drawingPanel.add(jbSave);
		drawingPanel.add(jbClipboard);
		drawingPanel.add(generalToolsPanel);
		if (OS.current().equals(OS.MAC))
			drawingPanel.setOpaque(false);
		drawingPanel.setName(DRAWING_PANEL);
		return drawingPanel;
	}

	/**
	 * Adds two buttons to this panel that put the current image into the overlay frame's top or
	 * bottom slot. Their labels are split into lines by StringUtils.createMultiLineString and
	 * wrapped in html.
	 */
	public void createComparisonMenu() {
		AV4Service av4 = AV4Service.getInstance();
		JButton jbAmalTop = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_AMAL_TOP.format(), 3, 2, 0) + " </html>", IT_AMAL_TOP.format(), IT_AMAL_TOP_TT.format(), av4.getIcon("Sort Ascending"), ImageEvent.ImageAction.COMPARE_TOP.name(), buttonListener);
		JButton jbAmalBottom = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_AMAL_BOTTOM.format(), 3, 2, 0) + " </html>", IT_AMAL_BOTTOM.format(), IT_AMAL_BOTTOM_TT.format(), av4.getIcon("Sort Descending"), ImageEvent.ImageAction.COMPARE_BOTTOM.name(), buttonListener);
		add(jbAmalTop);
		add(jbAmalBottom);
	}

	/**
	 * Makes a fresh registry and the two scale menus, each starting with a placeholder item, then
	 * fills them from the registry with updateSavedScalesMenu. The set-scale, select/remove,
	 * perform-measure and copy controls are added to this panel. This must run before the scale
	 * methods below, which read the menus it creates.
	 */
	public void createMeasureMenu() {
		AV4Service av4 = AV4Service.getInstance();
		isr = new ImageScaleRegistry();

		JButton jbSetScale = AV4Service.getInstance().getDefaultToolbarButton("<html> " + IT_MEASURE_SET_SCALE.format() + " </html>", IT_MEASURE_SET_SCALE.format(), IT_MEASURE_SET_SCALE.format(), av4.getIcon("Set Scale"), ImageEvent.ImageAction.SET_SCALE.name(), buttonListener);

		jmSavedScales = new JMenu(IT_MEASURE_SELECT_SCALE.format());
		JMenuItem jmiNoSavedScale = new JMenuItem();
		jmiNoSavedScale.setName(IT_NO_SAVED_SCALES.format());
		jmiNoSavedScale.setText(IT_NO_SAVED_SCALES.format());
		jmSavedScales.add(jmiNoSavedScale);

		jmRemoveScales = new JMenu(IT_MEASURE_REMOVE_SCALE.format());
		JMenuItem jmiNoRemoveScale = new JMenuItem();
		jmiNoRemoveScale.setName(IT_NO_SAVED_SCALES.format());
		jmiNoRemoveScale.setText(IT_NO_SAVED_SCALES.format());
		jmRemoveScales.add(jmiNoRemoveScale);

		JideSplitButton jsbSelectRemove = AV4Service.getInstance().getDefaultSplitButton("<html> " + StringUtils.createMultiLineString(IT_MEASURE_SELECT_REMOVE.format(), 3, 1, 0) + " </html>", StringUtils.replaceHTML(IT_MEASURE_SELECT_REMOVE.format()), StringUtils.replaceHTML(IT_MEASURE_SELECT_REMOVE.format()), av4.getIcon("Measure Select Remove"), null, buttonListener);
		jsbSelectRemove.add(jmSavedScales);
		jsbSelectRemove.add(jmRemoveScales);
		// Other image windows may have changed the shared scales, so the menus are rebuilt as they open.
		jsbSelectRemove.setPopupMenuCustomizer(menu -> updateSavedScalesMenu());

		JButton jbPerformMeasure = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_MEASURE_PERFORM_MEASURE.format(), 1, 1, 0) + " </html>", IT_MEASURE_PERFORM_MEASURE.format(), IT_MEASURE_PERFORM_MEASURE.format(), av4.getIcon("Perform Measure"), ImageEvent.ImageAction.PERFORM_MEASUREMENT.name(), buttonListener);

		JButton jbCopyAllMeasure = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_MEASURE_COPY.format(), 3, 2, 0) + " </html>", StringUtils.replaceHTML(IT_MEASURE_COPY.format()), StringUtils.replaceHTML(IT_MEASURE_COPY.format()), av4.getIcon("Measure Copy"), ImageEvent.ImageAction.COPY_MEASUREMENTS.name(), buttonListener);

		add(jbSetScale);
		add(jsbSelectRemove);
		add(jbPerformMeasure);
		add(jbCopyAllMeasure);
		setAndRemoveCheckmarkMeasureType(IT_MEASURE_LINEAR_MEASUREMENT.format());
		updateSavedScalesMenu();
	}

	/**
	 * Five zoom buttons whose commands map to the canvas zoom modes in onImageEvent.
	 */
	public void createZoomMenu() {
		JButton jbZoomIn = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ZOOMIN.format(), 1, 1, 0) + " </html>", IT_ZOOMIN.format(), IT_ZOOMIN.format(), av4.getIcon("Search"), ImageEvent.ImageAction.ZOOM_IN.name(), buttonListener);
		JButton jbZoomOut = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ZOOMOUT.format(), 1, 1, 0) + " </html>", IT_ZOOMOUT.format(), IT_ZOOMOUT.format(), av4.getIcon("Unzoom"), ImageEvent.ImageAction.ZOOM_OUT.name(), buttonListener);
		JButton jbZoom100 = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ZOOM_100.format(), 1, 1, 0) + " </html>", IT_ZOOM_100.format(), IT_ZOOM_100.format(), av4.getIcon("Unzoom"), ImageEvent.ImageAction.ZOOM_100.name(), buttonListener);
		JButton jbZoomOrig = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ZOOM_ORIG.format(), 2, 2, 0) + " </html>", IT_ZOOM_ORIG.format(), IT_ZOOM_ORIG.format(), av4.getIcon("Fit to Width"), ImageEvent.ImageAction.ZOOM_ORIG.name(), buttonListener);
		JButton jbZoomFit = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ZOOM_FIT.format(), 2, 2, 0) + " </html>", IT_ZOOM_FIT.format(), IT_ZOOM_FIT.format(), av4.getIcon("Fit to Width"), ImageEvent.ImageAction.ZOOM_FIT.name(), buttonListener);

		add(jbZoomIn);
		add(jbZoomOut);
		add(jbZoom100);
		add(jbZoomOrig);
		add(jbZoomFit);
	}

	/**
	 * Adds the left and right 90-degree rotate buttons, which run performRotation through
	 * onImageEvent.
	 */
	public void createRotateMenu() {
		JButton jbRotateLeft = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ROTATE_LEFT.format(), 1, 1, 0) + " </html>", StringUtils.replaceHTML(IT_ROTATE_LEFT.format()), StringUtils.replaceHTML(IT_ROTATE_LEFT_TT.format()), av4.getIcon("object-rotate-left"), ImageEvent.ImageAction.ROTATE90LEFT.name(), buttonListener);
		JButton jbRotateRight = AV4Service.getInstance().getDefaultToolbarButton("<html> " + StringUtils.createMultiLineString(IT_ROTATE_RIGHT.format(), 1, 1, 0) + " </html>", StringUtils.replaceHTML(IT_ROTATE_RIGHT.format()), StringUtils.replaceHTML(IT_ROTATE_RIGHT_TT.format()), av4.getIcon("object-rotate-right"), ImageEvent.ImageAction.ROTATE90RIGHT.name(), buttonListener);
		av4.getDefaultSplitButton("<html> " + StringUtils.createMultiLineString(IT_ROTATE_CUSTOM.format(), 1, 1, 0) + " </html>", IT_ROTATE_CUSTOM.format(), IT_ROTATE_TT.format(), av4.getIcon("custom-rotate"), IT_ROTATE_TT.format(), buttonListener);

		add(jbRotateLeft);
		add(jbRotateRight);
	}

	/**
	 * Moves the check mark to the saved-scales item whose text equals name. A repeat of the marked
	 * name returns at once. Otherwise, the old item's text is reset to its name and the first
	 * matching item gets the mark, so "Ruler" becomes the mark, three spaces and "Ruler". No match
	 * leaves no item marked.
	 */
	public void setAndRemoveDropDownSavedScale(String name) {
		// the user selected the checkmark button again, so we don't need to do anything
		if (selectedScale != null && selectedScale.getName().equals(name)) {
			return;
		}

		if (selectedScale != null) {
			selectedScale.setText(selectedScale.getName());
		}
		selectedScale = null;
		// find the newly selected scale in the menu and select it
		int ssLen = jmSavedScales.getPopupMenu().getComponents().length;
		System.out.println("sslen: " + ssLen);
		// Items are matched by their visible text, and a marked item no longer shows the bare
		// name, so the old mark is cleared first.
		for (int i = 0; i < jmSavedScales.getPopupMenu().getComponents().length; i++) {
			if (jmSavedScales.getPopupMenu().getComponents()[i] instanceof JMenuItem && !jmSavedScales.getPopupMenu().getComponents()[i].equals(IT_NO_SAVED_SCALES.format())) {
				JMenuItem jm = (JMenuItem) jmSavedScales.getPopupMenu().getComponent(i);
				if (!jm.getText().equals(IT_NO_SAVED_SCALES.format()) && jm.getText().equals(name)) {
					selectedScale = jm;
					jm.setText("\u2714" + "   " + name);
					return;
				}
			}
		}
	}

	/**
	 * When the registry holds at least one scale, both menus are rebuilt from it. Each scale gets
	 * a select item and a remove item, added in the same order and named and labeled with the
	 * scale name. selectedScale is cleared first so the current scale's item is marked anew. With
	 * an empty registry, checkNoSavedScales puts the placeholders in.
	 */
	public void updateSavedScalesMenu() {
		if (getImageScaleRegistry().getSize() >= 1) {
			// we have saved scales, so rebuild both menus
			jmSavedScales.removeAll();
			jmRemoveScales.removeAll();
			selectedScale = null;
			Iterator it = getImageScaleRegistry().getScales().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				System.out.println(pairs.getKey() + " = " + pairs.getValue());
				MeasurementScale ms = (MeasurementScale) pairs.getValue();
				JMenuItem jmiSelect = new JMenuItem();
				jmiSelect.setName(ms.getName());
				jmiSelect.setText(ms.getName());
				jmiSelect.addActionListener(buttonListener);
				jmiSelect.setActionCommand(ImageEvent.ImageAction.SELECT_SAVED_SCALE.name());

				JMenuItem jmiRemove = new JMenuItem();
				jmiRemove.setName(ms.getName());
				jmiRemove.setText(ms.getName());
				jmiRemove.addActionListener(buttonListener);
				jmiRemove.setActionCommand(ImageEvent.ImageAction.REMOVE_SAVED_SCALE.name());

				jmSavedScales.add(jmiSelect);
				jmRemoveScales.add(jmiRemove);

				if (ms.getName().equals(getImageScaleRegistry().getCurrentScaleName())) {
					setAndRemoveDropDownSavedScale(ms.getName());
				}
			}
		}
		checkNoSavedScales();
	}

	/**
	 * Menu removal works by index. updateSavedScalesMenu builds both menus in the same order, so
	 * the index found in the select menu also identifies the item in the remove menu. After a
	 * removal, the last remaining item becomes current. A name the registry does not remove leaves
	 * the menus unchanged.
	 */
	public void removeSavedScale(String name) {
		if (getImageScaleRegistry().removeScale(name)) {
			searchScaleMenu: for (int i = 0; i < jmSavedScales.getPopupMenu().getComponentCount(); i++) {
				if (jmSavedScales.getPopupMenu().getComponents()[i] instanceof JMenuItem) {
					JMenuItem jmiSave = (JMenuItem) jmSavedScales.getPopupMenu().getComponent(i);
					if (jmiSave.getName().equals(name)) {
						jmSavedScales.remove(i);
						jmRemoveScales.remove(i);
						resetCurrentScale();
						break searchScaleMenu;
					}
				}
			}
		}
		checkNoSavedScales();
	}

	/**
	 * Makes the last item of the select menu current; with an empty menu, only the placeholders
	 * are restored.
	 */
	public void resetCurrentScale() {
		int menuCount = jmSavedScales.getPopupMenu().getComponentCount();
		if (menuCount > 0) {
			JMenuItem jmiNewCurrent = (JMenuItem) jmSavedScales.getPopupMenu().getComponent(menuCount - 1);
			selectScale(jmiNewCurrent.getName());
		} else {
			checkNoSavedScales();
		}
	}

	/**
	 * The registry is updated first and the menu mark second, so the next measurement uses the
	 * chosen scale.
	 */
	public void selectScale(String name) {
		getImageScaleRegistry().setCurrentScaleName(name);
		setAndRemoveDropDownSavedScale(name);
	}

	/**
	 * When the registry is empty, placeholders named and labeled with IT_NO_SAVED_SCALES replace
	 * the contents of both menus. With any scale present, nothing changes.
	 */
	public void checkNoSavedScales() {
		if (getImageScaleRegistry().getSize() < 1) {
			jmSavedScales.removeAll();
			JMenuItem jmiNoSavedScale = new JMenuItem();
			jmiNoSavedScale.setText(IT_NO_SAVED_SCALES.format());
			jmiNoSavedScale.setName(IT_NO_SAVED_SCALES.format());
			jmSavedScales.add(jmiNoSavedScale);

			jmRemoveScales.removeAll();
			JMenuItem jmiNoRemoveScale = new JMenuItem();
			jmiNoRemoveScale.setName(IT_NO_SAVED_SCALES.format());
			jmiNoRemoveScale.setText(IT_NO_SAVED_SCALES.format());
			jmRemoveScales.add(jmiNoRemoveScale);
		}
	}

	/**
	 * Same check-mark scheme as setAndRemoveDropDownSavedScale, but matched on component name and
	 * tracked in storeMeasureType. createMeasureMenu calls it with the linear measurement label.
	 */
	public void setAndRemoveCheckmarkMeasureType(String name) {
		// the user selected the checkmark button again, so we don't need to do anything
		if (storeMeasureType != null && storeMeasureType.getName().equals(name)) {
			return;
		}

		if (storeMeasureType != null) {
			storeMeasureType.setText(storeMeasureType.getName());
		}
		storeMeasureType = null;
		// find the newly selected measure in the menu and select it
		for (int i = 0; i < jmSavedScales.getComponents().length; i++) {
			if (jmSavedScales.getComponents()[i] instanceof JMenuItem) {
				JMenuItem jm = (JMenuItem) jmSavedScales.getComponent(i);
				if (jm.getName().equals(name)) {
					storeMeasureType = jm;
					jm.setText("\u2714" + "   " + name);
					return;
				}
			}
		}
	}

	/**
	 * Returns the label for drawing actions that have one; any other action, null included, gives
	 * null.
	 */
	public String lookupImageAction(ImageEvent.ImageAction imageAction) {
		if (ImageEvent.ImageAction.DRAW_ARROWS.equals(imageAction)) {
			return IT_DRAW_ARROW.format();
		} else if (ImageEvent.ImageAction.DRAW_STRAIGHT_LINE.equals(imageAction)) {
			return IT_DRAW_STRAIGHT_LINE.format();
		} else if (ImageEvent.ImageAction.DRAW_SEGMENTED_LINE.equals(imageAction)) {
			return IT_DRAW_SEG_LINE.format();
		} else if (ImageEvent.ImageAction.DRAW_TEXT.equals(imageAction)) {
			return IT_DRAW_TEXT.format();
		} else if (ImageEvent.ImageAction.DRAW_PAINTBRUSH.equals(imageAction)) {
			return IT_DRAW_PAINTBRUSH.format();
		} else {
			return null;
		}
	}

	/**
	 * Check-mark scheme over the items of jpmDraw, matched on component name against the label
	 * from lookupImageAction.
	 */
	public void setAndRemoveCheckmarkDrawingType(ImageEvent.ImageAction imageAction) {
		String name = lookupImageAction(imageAction);

		// the user selected the checkmark button again, so we don't need to do anything
		if (storeDrawingType != null && storeDrawingType.getName().equals(name)) {
			return;
		}

		if (storeDrawingType != null) {
			storeDrawingType.setText(storeDrawingType.getName());
		}
		storeDrawingType = null;
		// find the newly selected drawing shape in the menu and select it
		for (int i = 0; i < jpmDraw.getComponents().length; i++) {
			if (jpmDraw.getComponents()[i] instanceof JMenuItem) {
				JMenuItem jm = (JMenuItem) jpmDraw.getComponent(i);
				if (jm.getName().equals(name)) {
					storeDrawingType = jm;
					jm.setText("\u2714" + "   " + name);
					return;
				}
			}
		}
	}

	/**
	 * Builds and shows a new calibration window each time. The text fields are kept in fields
	 * because GET_SCALE_OK reads them later. A measure line must exist on the canvas, and the
	 * SET_SCALE case checks this before calling.
	 */
	private void setCalibrationScale() {
		jfSetScaleDialog = new JFrame(IJ_SCALE_NEW_SCALE.format());
		jfSetScaleDialog.setLayout(new MigLayout());
		jfSetScaleDialog.setIconImage(AV4Service.getInstance().getLogo());

		Dimension dimensions = new Dimension(245, 380);
		JLabel jlInstructions = new JLabel("<html> " + IJ_SCALE_INSTRUCT.format() + " </html>");
		JLabel jlName = new JLabel(IJ_SCALE_D_NAME.format());
		jtfName = new JTextField(10);
		jtfName.setText(IJ_SCALE_NEW_SCALE.format());

		JLabel jlDistance = new JLabel(IJ_SCALE_D_DISTANCE.format());
		Line2D l2d = svgHandle.getCanvas().getMeasureLine();
		// The length is measured once here and shown with at most three decimals, so a line from
		// (0,0) to (30,40) shows 50.
		measDist = Point2D.distance(l2d.getX1(), l2d.getY1(), l2d.getX2(), l2d.getY2());
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(3);
		JLabel jlMeasuredDistance = new JLabel(df.format(measDist) + "");

		JLabel jlKnownDistance = new JLabel(IJ_SCALE_D_KNOWN.format());
		jtfKnownDistance = new JTextField(10);
		// Defaults are a known distance of 1.00 and the localized centimetre label as the unit.
		jtfKnownDistance.setText("1.00");

		JLabel jlUnit = new JLabel(IJ_SCALE_D_UNIT.format());
		jtfUnit = new JTextField(10);
		jtfUnit.setText(IJ_UNIT_CM.format());

		JButton jbOK = new JButton(TIMELAPSE_B_OK.format());
		jbOK.setName(TIMELAPSE_B_OK.format());
		jbOK.setActionCommand(ImageEvent.ImageAction.GET_SCALE_OK.name());
		jbOK.addActionListener(buttonListener);
		jbOK.setToolTipText(TIMELAPSE_B_OK.format());

		JButton jbCancel = new JButton(TIMELAPSE_B_Cancel.format());
		jbCancel.setName(TIMELAPSE_B_Cancel.format());
		jbCancel.setActionCommand(ImageEvent.ImageAction.GET_SCALE_CANCEL.name());
		jbCancel.addActionListener(buttonListener);
		jbCancel.setToolTipText(TIMELAPSE_B_Cancel.format());

		jfSetScaleDialog.add(jlInstructions, "wrap");
		jfSetScaleDialog.add(jlName);
		jfSetScaleDialog.add(jtfName, "wrap");
		jfSetScaleDialog.add(jlDistance);
		jfSetScaleDialog.add(jlMeasuredDistance, "wrap");
		jfSetScaleDialog.add(jlKnownDistance);
		jfSetScaleDialog.add(jtfKnownDistance, "wrap");
		jfSetScaleDialog.add(jlUnit);
		jfSetScaleDialog.add(jtfUnit, "wrap");
		jfSetScaleDialog.add(jbOK);
		jfSetScaleDialog.add(jbCancel);

		jfSetScaleDialog.pack();
		// The window is shown first and centered afterwards.
		jfSetScaleDialog.setVisible(true);
		jfSetScaleDialog.setLocationRelativeTo(null);
	}

	/**
	 * Created on first use. createMeasureMenu replaces it with a new registry of the same shared
	 * scales.
	 */
	public ImageScaleRegistry getImageScaleRegistry() {
		if (isr == null) {
			isr = new ImageScaleRegistry();
		}
		return isr;
	}

	/**
	 * Built once. Closing hides the window instead of disposing it, so showMeasurementTable shows
	 * the same frame and table again. Clear sends CLEAR_MEASURE through buttonListener.
	 */
	public void createMeasurementTable() {
		measurementsFrame = new JFrame(IT_MEASURE_TITLE.format());
		measurementsFrame.setIconImage(AV4Service.getInstance().getLogo());
		JButton clear = new JButton(IJ_SCALE_CLEAR.format());
		clear.setName(IJ_SCALE_CLEAR.format());
		clear.setActionCommand(ImageEvent.ImageAction.CLEAR_MEASURE.name());
		clear.addActionListener(buttonListener);
		clear.setToolTipText(IJ_SCALE_CLEAR.format());
		measurementsFrame.addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
				measurementsFrame.setVisible(false);
			}
		});
		JScrollPane scroll = new JScrollPane(table);
		measurementsFrame.getContentPane().add("Center", scroll);
		measurementsFrame.getContentPane().add("South", clear);

		measurementsFrame.pack();

		measurementsFrame.setVisible(false);
	}

	/**
	 * Creates the window on first use. Turning always-on-top on and straight off brings it above
	 * other windows without keeping it there.
	 */
	public void showMeasurementTable() {
		if (measurementsFrame == null)
			createMeasurementTable();
		measurementsFrame.setVisible(true);
		measurementsFrame.toFront();
		measurementsFrame.setAlwaysOnTop(true);
		measurementsFrame.setAlwaysOnTop(false);
		measurementsFrame.setLocationRelativeTo(null);
	}

	/**
	 * Writes the header names, then every row, with each cell followed by a tab and each line
	 * ended by a newline. One row of 0.25 and cm under headers A and B gives
	 * "A\tB\t\n0.25\tcm\t\n". The text goes to the clipboard through TextClipboardTransfer.
	 */
	public void copyTableToClipboard(JTable table) throws IOException {
		TableModel model = table.getModel();
		String out = "";
		for (int i = 0; i < model.getColumnCount(); i++) {
			out += (model.getColumnName(i)) + "\t";
		}
		out += ("\n");
		for (int i = 0; i < model.getRowCount(); i++) {
			for (int j = 0; j < model.getColumnCount(); j++) {
				out += (model.getValueAt(i, j)).toString() + "\t";
			}
			out += ("\n");
		}
		TextClipboardTransfer textTransfer = new TextClipboardTransfer();
		textTransfer.setClipboardContents(out);
	}

	public JButton getSelectionButton() {
		return jbSelection;
	}

	public JButton getSelectedDrawToolButton() {
		return jbSelectedDrawTool;
	}

	/**
	 * Makes the pointer the tracked tool, so the next tool press in buttonListener takes the
	 * switch branch, which deselects the pointer and clears the selection.
	 */
	public void selectSelectionButton() {
		jbSelectedDrawTool = jbSelection;
	}
}
