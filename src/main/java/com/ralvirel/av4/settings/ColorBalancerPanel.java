/*
 * Lets the user set brightness, contrast and saturation on an attached ColorBalancer with three
 * sliders, and keeps the slider positions in Java Preferences under keys prefixed by the pid
 * string. getValue and setValue convert between slider positions and values in -1.0..1.0. While a
 * slider moves, the change listener sends its value to the balancer. When the mouse is released,
 * the value is stored. On construction, stored values are loaded only if a write-and-flush probe
 * of the backing store succeeds. Reset puts all three back to 0.0 and stores them.
 */
package com.ralvirel.av4.settings;

import com.jidesoft.swing.JideButton;
import com.ralvirel.av4.LocalizableStrings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorBalancerPanel extends JPanel implements LocalizableStrings {
    /**
     * Target of slider changes; null until setBalancer is called, and while null the change
     * listener ignores every slider move.
     */
    private ColorBalancer balancer;
    
    private JSlider brightness;
    private JSlider contrast;
    private JSlider saturation;
    /**
     * Shared by all instances; panels are told apart only by the pid prefix of each key, so two
     * panels with the same pid read and overwrite the same entries.
     */
    private static Preferences prefs = Preferences.userNodeForPackage(ColorBalancerPanel.class);
    
    //key toggled to check that the prefs backing store is available
    private static final String BACKING_STORE_AVAIL = "BackingStoreAvail";
    
    private boolean sliderFinished = true;
    private String pid;
    
    /**
     * Any mouse release on one of the three sliders lands here, including a click without a drag;
     * the balancer itself was already updated by the change listener during the drag.
     */
    private final MouseAdapter mouseAdapter = new MouseAdapter(){
        @Override
        public void mouseReleased(MouseEvent e) {
            //when the slider is finished being slid, store the prefs
            if(e.getSource() == brightness)
                updatePrefsBacking(brightness);
            else if(e.getSource() == contrast)
                updatePrefsBacking(contrast);
            else if(e.getSource() == saturation)
                updatePrefsBacking(saturation);
            System.out.println("updated pref - "+ e.getSource().toString());
            sliderFinished = true;
        }
    };
    
    /**
     * Runs for programmatic changes from setValue as well, so loading preferences or pressing
     * reset also reaches an attached balancer.
     */
    private final ChangeListener listener = new ChangeListener(){
        @Override
        public void stateChanged(ChangeEvent e) {
            if(balancer == null)
                return;

            // The cast holds because this listener is added only to the three sliders.
            double value = getValue((JSlider)e.getSource());

            if(e.getSource() == brightness)
                balancer.setBrightness(value);
            else if(e.getSource() == contrast)
                balancer.setContrast(value);
            else if(e.getSource() == saturation)
                balancer.setSaturation(value);
           
            //the slider is still being dragged
                sliderFinished = false;
            }
    };
    
    public ColorBalancerPanel(String pid) {
        super();
        this.pid = pid;
        buildPanel();
    }
    
    private void buildPanel() {
        setLayout(new GridBagLayout());
        
        JLabel brightnessLabel = new JLabel(CBP_BRIGHTNESS.format());
        brightness = new JSlider(0, 100);
        brightness.setMajorTickSpacing(50);
        brightness.setMinorTickSpacing(10);
        brightness.setLabelTable(getBrightnessLabels());
        brightness.setPaintTicks(true);
        brightness.setPaintLabels(true);
        
        
        brightness.addChangeListener(listener);
        brightness.addMouseListener(mouseAdapter);        
        
        JLabel contrastLabel = new JLabel(CBP_CONTRAST.format());
        // The no-argument JSlider has the same 0..100 range and starts at 50, so contrast and
        // saturation read as 0.0 until values are loaded.
        contrast    = new JSlider();
        contrast.addChangeListener(listener);
        contrast.addMouseListener(mouseAdapter);
        
        JLabel saturationLabel = new JLabel(CBP_SATURATION.format());
        saturation  = new JSlider();
        saturation.addChangeListener(listener);
        saturation.addMouseListener(mouseAdapter);
        
        
        
        
        JideButton reset = new JideButton(CBP_RESET.format());
        reset.setButtonStyle(JideButton.TOOLBOX_STYLE);
        // Reset does not pass through the mouse adapter; setDefaults stores the values itself.
        reset.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setDefaults();
            }
        });
        
        if(!backingStoreAvailable()) {
            System.out.println("no prefs backing store - loading color balance defaults");
        } else {
            System.out.println("loading color balance prefs");
            // The balancer is still null here, so the change events these calls fire have no
            // effect; a missing key gives 0.0, the slider midpoint.
            setValue(brightness, prefs.getDouble(pid + "_brightness", 0.0));
            setValue(contrast,   prefs.getDouble(pid + "_contrast", 0.0));
            setValue(saturation, prefs.getDouble(pid + "_saturation", 0.0));
        }
        
        // Sliders fill row 0 and their labels fill row 1 in columns 0..2, with equal weight so
        // extra width is split evenly; the reset button in column 3 spans both rows with weight 0
        // and keeps its preferred width.
        add(brightness, new GridBagConstraints(){{
            gridx       = 0;
            gridy       = 0;
            fill        = GridBagConstraints.HORIZONTAL;
            weightx     = .33f;
        }});
        add(brightnessLabel, new GridBagConstraints(){{
            gridx       = 0;
            gridy       = 1;
            fill        = GridBagConstraints.NONE;
            weightx     = .33f;
        }});
        
        add(contrast, new GridBagConstraints(){{
            gridx   = 1;
            gridy   = 0;
            fill    = GridBagConstraints.HORIZONTAL;
            weightx = .33f;
        }});
        add(contrastLabel, new GridBagConstraints(){{
            gridx       = 1;
            gridy       = 1;
            fill        = GridBagConstraints.NONE;
            weightx     = .33f;
        }});
        
        add(saturation, new GridBagConstraints(){{
            gridx       = 2;
            gridy       = 0;
            fill        = GridBagConstraints.HORIZONTAL;
            weightx     = .33f;
        }});
        add(saturationLabel, new GridBagConstraints(){{
            gridx       = 2;
            gridy       = 1;
            fill        = GridBagConstraints.NONE;
            weightx     = .33f;
        }});
        
        add(reset, new GridBagConstraints(){{
            gridx       = 3;
            gridy       = 0;
            fill        = GridBagConstraints.BOTH;
            weightx     = 0f;
            gridheight  = 2;
        }});
    }
    
    /**
     * JSlider.setLabelTable takes a raw Dictionary keyed by slider position, so the captions sit
     * at 0 and 100, which stand for -1.0 and 1.0.
     */
    private Dictionary getBrightnessLabels() {
        Hashtable<Integer, JComponent> labels = new Hashtable<Integer, JComponent>();
        labels.put(0, new JLabel(CBP_DARKER.format(), SwingConstants.LEADING));
        labels.put(100, new JLabel(CBP_LIGHTER.format(), SwingConstants.TRAILING));
        return labels;
    }
    
    /**
     * Divides by the maximum and assumes a minimum of 0: position 75 of 100 gives 2 × (0.75 − 0.5)
     * = 0.5, position 0 gives −1.0 and position 100 gives 1.0.
     */
    private double getValue(JSlider slider) {
        return 2.0 * ((double)slider.getValue()/slider.getMaximum() - .5);
    }
    
    /**
     * Inverse of getValue: 0.5 gives (0.25 + 0.5) × 100 = 75. The slider model clamps results
     * beyond 0..100. Rounding means a value may not come back exactly: 0.333 gives 66.65, which
     * rounds to 67 and reads back as 0.34.
     */
    private void setValue(JSlider slider, double value) {
        //map values to slider tick range
        float ticks = (float)((value / 2.0) + .5) * (float)slider.getMaximum();
        
        //round and set value
        slider.setValue(Math.round(ticks));
    }
    
    /**
     * Sets the ColorBalancer object to control. If the argument is non null
     * the colorBalancer is initialized to the current panel settings.
     * @param settings The ColorBalancer to use
     */
    public void setBalancer(ColorBalancer settings) {
        // Attaching the same instance again does nothing, so it is not re-synced; null detaches
        // the balancer and later slider moves are ignored.
        if(balancer != settings){
            this.balancer = settings;
            if(settings != null) {
                settings.setBrightness(getBrightness());
                settings.setContrast(getContrast());
                settings.setSaturation(getSaturation());
            }
        }
    }
    
    /**
     * The ColorBalancer object controlled by this panel
     * @return The current ColorBalancer
     */
    public ColorBalancer getBalancer() {
        return balancer;
    }
    
    public double getBrightness() {
        return getValue(brightness);
    }
    
    public double getContrast() {
        return getValue(contrast);
    }
    
    public double getSaturation() {
        return getValue(saturation);
    }
    
    /**
     * Each setValue fires the change listener, so an attached balancer is reset too; each of the
     * three store calls then runs its own backing-store probe.
     */
    public void setDefaults() {
        setValue(brightness, 0.0);
        setValue(contrast, 0.0);
        setValue(saturation, 0.0);
        
        updatePrefsBacking(brightness);
        updatePrefsBacking(contrast);
        updatePrefsBacking(saturation);
    }
    
    /**
     * Flips a marker key and flushes, and any successful flush counts as available, so every check
     * writes to the store. Values put after the probe are not covered by this flush.
     */
    private  static boolean backingStoreAvailable() {
        try {
            boolean oldValue = prefs.getBoolean(BACKING_STORE_AVAIL, false);
            prefs.putBoolean(BACKING_STORE_AVAIL, !oldValue);
            prefs.flush();
            return true;
        }catch(BackingStoreException exception) {
            return false;
        }
    }
    
    /**
     * Any slider other than brightness or contrast is stored under the saturation key; a null pid
     * yields keys such as "null_brightness" through string concatenation.
     */
    private void updatePrefsBacking(JSlider js) {
        if(backingStoreAvailable()){//make sure prefs saver is available
            if(js.equals(brightness)) {
                prefs.putDouble(pid + "_brightness", getValue(brightness));
            } else if(js.equals(contrast)) {
                prefs.putDouble(pid + "_contrast", getValue(contrast));
            } else {
                prefs.putDouble(pid + "_saturation", getValue(saturation));
        }
        }
    }
    
    /**
     * This method is for testing purposes
     * @param args
     * @throws java.lang.InterruptedException
     * @throws java.lang.reflect.InvocationTargetException
     */
    public static void main(String[] args) throws InterruptedException, InvocationTargetException {
        // Only runs an empty task on the event dispatch thread and returns; no panel is built.
        SwingUtilities.invokeAndWait(new Runnable() {

            public void run() {
            }
        });
    }
}
