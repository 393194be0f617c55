/*
 * Unit tests for toolbars and settings panels built around one AV4VideoComponent, with no pipeline
 * or window. Toolbar tests register listener, which checks that each event names this component
 * and records its action, so actions holds the order in which actions fired. all collects
 * components of a type from a panel's tree, and the panel tests drive sliders and buttons and then
 * check the component, a map-backed ColorBalancer, or user Preferences. Preference ids include
 * System.nanoTime so values stored by earlier runs do not leak in.
 */
package com.ralvirel.av4.video;

import static org.junit.Assert.*;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.settings.ColorBalancer;
import com.ralvirel.av4.settings.ColorBalancerPanel;
import com.ralvirel.av4.settings.FocusPanel;
import com.ralvirel.av4.settings.ZoomPanel;
import com.ralvirel.av4.video.VideoToolbar.VideoButton;
import com.ralvirel.av4.video.VideoToolbarEvent.VideoAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JSlider;

import org.junit.Test;

public class ToolbarsAndPanelsTest {
    /**
     * JUnit builds a new instance for each test method, so video and actions start fresh every
     * time.
     */
    final AV4VideoComponent video = new AV4VideoComponent();
    final List<VideoAction> actions = new ArrayList<VideoAction>();
    /**
     * The assertSame throws during doClick if an event carries another component, failing the test
     * at that click.
     */
    final VideoToolbarListener listener = e -> {
        assertSame(video, e.getVideo());
        actions.add(e.getAction());
    };

    /**
     * Collects matches in depth-first child order without descending into a matched component, so
     * get(0) is the first slider in the layout.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    @Test
    public void toolbarButtonsFireAndRecordTurnsIntoStopAndBack() {
        VideoToolbar bar = new VideoToolbar(video);
        bar.addVideoListener(listener);
        // Slot 3 starts as RECORD; setButtonType switches it to STOP and back, and the two clicks
        // record STOP and then RECORD, showing the button fires its current type.
        assertEquals(VideoButton.RECORD, bar.getButtonType(3));
        ((AbstractButton) bar.getComponent(2)).doClick();
        bar.setButtonType(3, VideoButton.STOP);
        assertEquals(VideoButton.STOP, bar.getButtonType(3));
        ((AbstractButton) bar.getComponent(3)).doClick();
        bar.setButtonType(3, VideoButton.RECORD);
        ((AbstractButton) bar.getComponent(3)).doClick();
        RotateVideoToolbar rotate = new RotateVideoToolbar(video);
        rotate.addVideoListener(listener);
        ((AbstractButton) rotate.getComponent(1)).doClick();
        assertEquals(List.of(VideoAction.SNAPSHOT, VideoAction.STOP, VideoAction.RECORD, VideoAction.ROTATE_CW), actions);
    }

    @Test
    public void playAndPauseButtonsFire() {
        // The explicit list builds only these two buttons, in this order, so indices 0 and 1 are
        // PLAY and PAUSE.
        VideoToolbar bar = new VideoToolbar(video, List.of(VideoButton.PLAY, VideoButton.PAUSE));
        bar.addVideoListener(listener);
        ((AbstractButton) bar.getComponent(0)).doClick();
        ((AbstractButton) bar.getComponent(1)).doClick();
        assertEquals("[PLAY, PAUSE]", actions.toString());
    }

    @Test
    public void zoomPanelDrivesTheComponentsZoom() {
        ZoomPanel panel = new ZoomPanel(video);
        // A new component starts fitted to its panel.
        assertTrue(video.isFitToPanel());
        // Buttons are keyed by their visible text, and the lookups use the same format() calls, so
        // the keys match in any locale.
        Map<String, AbstractButton> radios = new HashMap<String, AbstractButton>();
        for (AbstractButton b : all(panel, AbstractButton.class)) {
            radios.put(b.getText(), b);
        }
        radios.get(LocalizableStrings.ZoomPanelConstants.CUSTOM_ZOOM.format()).doClick();
        // The test expects slider value 30 to give zoom 3.0 and value 0 to give 0.5, so the lowest
        // slider position never reaches a zero zoom.
        all(panel, JSlider.class).get(0).setValue(30);
        assertFalse(video.isFitToPanel());
        assertEquals(3f, video.getZoomFactor(), 0);
        all(panel, JSlider.class).get(0).setValue(0);
        assertEquals(0.5f, video.getZoomFactor(), 0);
        // NO_ZOOM resets the factor to 1 and is reported as the setting "noZoom".
        radios.get(LocalizableStrings.ZoomPanelConstants.NO_ZOOM.format()).doClick();
        assertEquals(1f, video.getZoomFactor(), 0);
        assertEquals("noZoom", panel.getZoomSetting());
    }

    @Test
    public void colorBalancerPanelDrivesTheBalancerKeepsValuesPerCameraAndResets() {
        Map<String, Double> values = new HashMap<String, Double>();
        // Backed by a map; hue always reads null and ignores writes, so the panel has to cope with
        // a null getter.
        ColorBalancer balancer = new ColorBalancer() {
            public Double getBrightness() { return values.get("b"); }
            public void setBrightness(Double v) { values.put("b", v); }
            public Double getContrast() { return values.get("c"); }
            public void setContrast(Double v) { values.put("c", v); }
            public Double getHue() { return null; }
            public void setHue(Double v) { }
            public Double getSaturation() { return values.get("s"); }
            public void setSaturation(Double v) { values.put("s", v); }
        };
        // A per-run id keeps stored values from earlier runs out of this test.
        String pid = "pid_" + System.nanoTime();
        ColorBalancerPanel panel = new ColorBalancerPanel(pid);
        // Attaching the balancer pushes the panel's values into it at once, which is why contrast
        // is already 0.0.
        panel.setBalancer(balancer);
        assertEquals(0.0, values.get("c"), 1e-9);
        JSlider brightness = all(panel, JSlider.class).get(0);
        // Slider value 75 is expected to set brightness to 0.5 straight away.
        brightness.setValue(75);
        assertEquals(0.5, values.get("b"), 1e-9);
        // Releasing the mouse stores the value under pid: a new panel with the same pid reads 0.5,
        // while one with another pid reads the default 0.0.
        brightness.dispatchEvent(new MouseEvent(brightness, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        assertEquals(0.5, new ColorBalancerPanel(pid).getBrightness(), 1e-9);
        assertEquals(0.0, new ColorBalancerPanel(pid + "x").getBrightness(), 1e-9);
        // Clicks every button in the panel; the test expects this to reset brightness to 0.0 both
        // in the balancer and in the stored value for pid.
        for (AbstractButton b : all(panel, AbstractButton.class)) {
            b.doClick();
        }
        assertEquals(0.0, values.get("b"), 1e-9);
        assertEquals(0.0, new ColorBalancerPanel(pid).getBrightness(), 1e-9);
    }

    @Test
    public void focusPanelKeepsStoredAndDefaultValuesAboveTheSlidersFirstRange() {
        // Keys live in the node for FocusPanel's package and are the pid followed by "_focus" or
        // "_iris".
        Preferences prefs = Preferences.userNodeForPackage(FocusPanel.class);
        String pid = "pid_" + System.nanoTime();
        prefs.putInt(pid + "_focus", 200);
        // Construction alone must keep the stored focus of 200 and write 300 for the iris key that
        // was missing.
        new FocusPanel(pid, null);
        assertEquals(200, prefs.getInt(pid + "_focus", 0));
        assertEquals(300, prefs.getInt(pid + "_iris", 0));
    }
}
