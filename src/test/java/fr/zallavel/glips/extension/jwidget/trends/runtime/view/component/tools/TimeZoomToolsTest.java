/*
 * Builds a ToolBarComponent over a ComponentsHandler and a TrendsConfiguration whose initial
 * horizontal duration is 10 min and whose maximum is one day, then clicks each tool and checks the
 * configuration and the handler's current action. One test drives the zoom dialog on the event
 * thread. The last tests cover tooltips, dispose, the owner of the dialog and
 * TrendsConfiguration.getTime. Each test gets a fresh frame, which is disposed afterwards.
 */
package fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.tools;

import static org.junit.Assert.*;

import fr.zallavel.glips.extension.jwidget.trends.runtime.TrendsBundle;
import fr.zallavel.glips.extension.jwidget.trends.runtime.configuration.TrendsConfiguration;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.ComponentsHandler;
import fr.zallavel.glips.extension.jwidget.trends.runtime.view.component.ToolBarComponent;
import fr.zallavel.glips.library.widgets.TimeChooserWidget;
import fr.zallavel.glips.library.widgets.TitledDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeZoomToolsTest {

    /**
     * 600000 ms is 10 min and 86400000 ms is 24 h.
     */
    private static final long MIN_10 = 600000, DAY = 86400000;

    private JFrame frame;
    private TrendsConfiguration configuration;
    private ComponentsHandler handler;
    private ToolBarComponent toolBar;

    @Before
    public void setUp() {
        frame = new JFrame();
        configuration = new TrendsConfiguration(MIN_10, DAY);
        handler = new ComponentsHandler(configuration, frame);
        toolBar = new ToolBarComponent(handler);
        frame.add(toolBar);
        frame.pack();
    }

    @After
    public void tearDown() {
        frame.dispose();
    }

    /**
     * Depth-first over the component tree: a component is tested before its children, the first
     * match in component order wins, and null means there was no match.
     */
    private static <T extends Component> T find(Container in, Class<T> type, Predicate<T> test) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The action name is the class name without "Tool", so TimeZoomInTool must leave "TimeZoomIn"
     * as the current action.
     */
    private <T extends JButton> T click(Class<T> type) {
        T tool = find(toolBar, type, t -> true);
        tool.doClick();
        assertEquals(tool.getClass().getSimpleName().replace("Tool", ""), handler.getCurrentAction());
        return tool;
    }

    @Test
    public void zoomInHalvesTheDurationNeverBelowTwo() {
        // 600000 halves to 300000; halving 3 would go below 2, so the result stays at 2.
        click(TimeZoomInTool.class);
        assertEquals(MIN_10 / 2, configuration.getHorizontalAxisDuration());
        configuration.setHorizontalAxisDuration(3);
        click(TimeZoomInTool.class);
        assertEquals(2, configuration.getHorizontalAxisDuration());
    }

    @Test
    public void zoomOutDoublesTheDurationUpToTheMaximum() {
        // 600000 doubles to 1200000; doubling DAY - 1000 would pass the one-day maximum, so the
        // result is capped at 86400000.
        click(TimeZoomOutTool.class);
        assertEquals(2 * MIN_10, configuration.getHorizontalAxisDuration());
        configuration.setHorizontalAxisDuration(DAY - 1000);
        click(TimeZoomOutTool.class);
        assertEquals(DAY, configuration.getHorizontalAxisDuration());
    }

    @Test
    public void initialRestoresTheInitialDuration() {
        configuration.setHorizontalAxisDuration(5);
        click(TimeZoomInitialTool.class);
        assertEquals(MIN_10, configuration.getHorizontalAxisDuration());
    }

    @Test
    public void verticalInitialResetsSubModeZoomAndDuration() {
        // The factor 3, origin 5 and duration 5 must return to 1, 0 and 10 min respectively, with
        // sub-mode 1.
        configuration.setVerticalZoomFactor(3, false);
        configuration.setVerticalZoomOrigin(5);
        configuration.setHorizontalAxisDuration(5);
        click(VerticalZoomInitialTool.class);
        assertEquals(1, configuration.getCurrentSubMode());
        assertEquals(1.0, configuration.getVerticalZoomFactor(), 0);
        assertEquals(0.0, configuration.getVerticalZoomOrigin(), 0);
        assertEquals(MIN_10, configuration.getHorizontalAxisDuration());
    }

    /**
     * The click is queued on the event thread rather than made here. This thread polls the frame's
     * owned windows every 20 ms, for about 5 s, until a TitledDialog shows.
     */
    private TitledDialog openDialog() throws Exception {
        TimeZoomDialogTool tool = find(toolBar, TimeZoomDialogTool.class, t -> true);
        SwingUtilities.invokeLater(tool::doClick);
        for (int i = 0; i < 250; i++) {
            for (Window w : frame.getOwnedWindows()) {
                if (w instanceof TitledDialog && w.isShowing()) {
                    return (TitledDialog) w;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the dialog did not open");
    }

    /**
     * Works as find, but fails naming the type when nothing matches.
     */
    private static <T extends Component> T in(Container c, Class<T> type, Predicate<T> test) {
        T found = find(c, type, test);
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    @Test(timeout = 15000)
    public void dialogChecksTheMaximumAndOkSetsTheDuration() throws Exception {
        TitledDialog dialog = openDialog();
        assertEquals("TimeZoomDialog", handler.getCurrentAction());
        String tooLong = TrendsBundle.bundle.getString("TimeZoomDialogWidgetTimeTooLong");
        // The Swing components are read and changed on the event thread, and invokeAndWait returns
        // only after the whole block, including the OK click, has run.
        SwingUtilities.invokeAndWait(() -> {
            TimeChooserWidget chooser = in(dialog, TimeChooserWidget.class, c -> true);
            assertEquals("1 min", chooser.getValue());
            JButton ok = in(dialog, JButton.class, b -> b.getText().equals("OK"));
            in(chooser, JSpinner.class, s -> true).setValue(2);
            // 2 day is 172800000 ms, above the one-day maximum, so OK must be disabled and a label
            // must show the bundle's too-long message.
            in(chooser, JComboBox.class, c -> true).setSelectedItem("day");
            assertFalse(ok.isEnabled());
            in(dialog, JLabel.class, l -> tooLong.equals(l.getText()));
            // 2 h is 7200000 ms, within the maximum, so OK is enabled and sets that duration.
            in(chooser, JComboBox.class, c -> true).setSelectedItem("h");
            assertTrue(ok.isEnabled());
            ok.doClick();
        });
        assertEquals(7200000, configuration.getHorizontalAxisDuration());

        TitledDialog again = openDialog();
        SwingUtilities.invokeAndWait(() -> {
            // Cancel closes the dialog and drops the spinner's 5, leaving the duration at 2 h.
            in(again, JSpinner.class, s -> true).setValue(5);
            in(again, JButton.class, b -> b.getText().equals("Cancel")).doClick();
        });
        assertFalse(again.isShowing());
        assertEquals(7200000, configuration.getHorizontalAxisDuration());
    }

    @Test
    public void eachToolTakesItsTooltipFromTheBundleAndDisposeDetachesIt() throws Exception {
        // There are five tools, and each tooltip is the bundle string keyed by the tool's name
        // without "Tool".
        assertEquals(5, toolBar.getComponentCount());
        for (Component c : toolBar.getComponents()) {
            JButton tool = (JButton) c;
            String id = tool.getClass().getSimpleName().replace("Tool", "");
            assertEquals(TrendsBundle.bundle.getString(id), tool.getToolTipText());
            // dispose is called through reflection because JButton has no such method, and it must
            // remove every action listener.
            tool.getClass().getMethod("dispose").invoke(tool);
            assertEquals(0, tool.getActionListeners().length);
        }
    }

    @SuppressWarnings("removal")
    @Test
    public void inAnAppletTheDialogBelongsToTheMainDisplayFrame() {
        JFrame mainFrame = new JFrame();
        try {
            ToolBarComponent appletToolBar = new ToolBarComponent(
                    new ComponentsHandler(configuration, mainFrame));
            // The toolbar sits in an applet, yet the dialog it creates is owned by the handler's
            // frame, first among that frame's owned windows.
            new JApplet().add(appletToolBar);
            assertTrue(mainFrame.getOwnedWindows()[0] instanceof TitledDialog);
        } finally {
            mainFrame.dispose();
        }
    }

    @Test
    public void getTimeReadsAnAmountAndAUnit() {
        // An amount and a unit separated by spaces, with surrounding and repeated spaces allowed:
        // 2 h gives 7200000 and 3 day gives 259200000.
        assertEquals(5, TrendsConfiguration.getTime("5 ms"));
        assertEquals(60000, TrendsConfiguration.getTime("1 min"));
        assertEquals(7200000, TrendsConfiguration.getTime(" 2  h "));
        assertEquals(3 * DAY, TrendsConfiguration.getTime("3 day"));
    }

    @Test
    public void getTimeRejectsOtherForms() {
        // Refused are an unknown unit, a missing amount, no space between amount and unit, an
        // amount that is not a number, and extra text.
        for (String bad : new String[] {"1 week", "min", "1min", "x s", "1 min 2"}) {
            try {
                TrendsConfiguration.getTime(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}
