/*
 * Shows focus and iris controls for a video capture source: a slider, a spinner and an auto
 * checkbox for each, plus a refocus button. Changes are written as GStreamer properties on the
 * source's element, and settings are kept in Java Preferences under keys prefixed by pid. A slider
 * release copies its value into the spinner. The spinner's change listener sets the slider, writes
 * the element property and stores the value. A checkbox release writes the auto property and then
 * reads the element back into the controls. updateControls takes ranges, values and visibility
 * from the element's properties. When the attached live video window reports refocus mode, focus
 * instead goes through KenaSnap over a fixed 0..255 range.
 */
package com.ralvirel.av4.settings;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.system.KenaSnap;
import com.ralvirel.av4.video.LiveVideoWindow;
import com.ralvirel.gst.capture.video.VideoCaptureSource;
import com.ralvirel.gst.capture.video.VideoCaptureSrcImpl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.gstreamer.Element;

public class FocusPanel extends JPanel implements LocalizableStrings {
    private static final long serialVersionUID =1L;

    private JSlider focus;

    private JSlider iris;

    public JCheckBox autofocus;

    private JCheckBox autoiris;

    JLabel focusLabel;
    JLabel autofocusLabel;
    JLabel irisLabel;
    JLabel autoirisLabel;
    
    private JSpinner focusSpin;
    
    private JSpinner irisSpin;
    
    private JButton refocus;
    
    /**
     * Shared by all instances; panels are told apart only by the pid prefix of each key.
     */
    private static Preferences prefs = Preferences.userNodeForPackage(FocusPanel.class);
    
    //key toggled to check that the prefs backing store is available
    private static final String BACKING_STORE_AVAIL = "BackingStoreAvail";
    
    private String pid;

    /**
     * Holds the element that carries the focus and iris properties; null when no source was given,
     * in which case property reads return their fallbacks and writes are skipped.
     */
    private VideoCaptureSrcImpl srcImpl;

    /**
     * Optional; while null, every branch takes the non-refocus path.
     */
    private LiveVideoWindow _lvw = null;
    
    /**
     * Only mouse releases reach this handler; the spinners use the change listener instead.
     */
    private final MouseAdapter mouseAdapter = new MouseAdapter(){
        @Override
        public void mouseReleased(MouseEvent e) {
            //when the slider is finished being slid, store the prefs
            if(e.getSource() == focus) {
                // Stores the spinner's value as it stands before the next line updates it; if the
                // value differs, the spinner's listener then writes the element's focus property
                // and stores it again.
                updatePrefsBacking(focus);
                setValue(null, focusSpin, focus.getValue(), "");
            }
            else if(e.getSource() == iris) {
                updatePrefsBacking(iris);
                // Writes the iris property directly here, and the spinner's listener writes it
                // once more and stores the preference.
                setValue(null, irisSpin, iris.getValue(), "iris");
            }
            else if(e.getSource() == autofocus) {
                // setAutoFocus stores the checkbox state, writes auto-focus and reads the element
                // back into the controls.
                setAutoFocus(autofocus.isSelected());
            }
            else if(e.getSource() == autoiris) {
                updatePrefsBacking(autoiris);
                setProperty("auto-iris",autoiris.isSelected() );
                // Reading the element back makes the controls show what the source now reports,
                // and enables or disables the manual iris controls.
                updateControlValues();
            }
            else if(e.getSource() == refocus) {
                KenaSnap.ReFocus();
            }
            
            System.out.println("updated pref - "+ e.getSource().toString());
        }
    };
    
    /**
     * Sliders carry only the mouse adapter, so setting a slider from here fires no further event
     * and no loop forms between spinner and slider.
     */
    private final ChangeListener changeAdapter = new ChangeListener(){
        @Override
        public void stateChanged(ChangeEvent e) {
            //when a spinner value changes, store the prefs
            if(e.getSource() == focusSpin) {
                // In refocus mode, auto-focus on the element is switched off if it is set, and the
                // manual value is sent through KenaSnap. After a 500 ms pause on the calling
                // thread, the slider is synced with an empty property, so the element's focus
                // property is not written.
                if (_lvw != null && _lvw.isRefocusModePresent()) {
                    if(getBoolProperty("auto-focus") == true) {
                        setProperty("auto-focus", false);
                    }
                    KenaSnap.ManualFocus(Integer.parseInt(focusSpin.getValue().toString()));
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    setValue(focus,null, Integer.parseInt(focusSpin.getValue().toString()), "");
                }
                else {
                    // Outside refocus mode the spinner value goes to both the slider and the
                    // element's focus property.
                    setValue(focus, null,  Integer.parseInt(focusSpin.getValue().toString()),  "focus");
                }
                
                // Stored in both branches, using the spinner's value, which the slider may have
                // clamped to its range.
                updatePrefsBacking(focus);
            
            }
            
            if(e.getSource() == irisSpin) {
                setValue(iris, null, Integer.parseInt(irisSpin.getValue().toString()), "iris");
                updatePrefsBacking(iris);
            }

            System.out.println("updated pref - "+ e.getSource().toString());
        }
    };

    
    
    /**
     * setSource must run before buildPanel, which uses pid for preference keys and may write
     * element properties while loading them.
     */
    public FocusPanel(String pid, VideoCaptureSource src) {
        super();
        setSource(pid, src);
        buildPanel();
    }

    public void setSource(String pid, VideoCaptureSource src)
    {
        this.pid = pid;
        if(src != null) {
            srcImpl=src.getImpl();
        } else {
            srcImpl=null;
        }
    }
    
    /**
     * Any failure to read has-focus, such as a missing property, counts as no focus; without a
     * source it is false and nothing is read.
     */
    public boolean srcHasFocus() {
        Boolean eVal = false;
        if(srcImpl!=null)
        {
            try
            {
                Element e = srcImpl.getElement();
                eVal = (Boolean) e.get("has-focus");
            } catch (Exception e) {
                eVal = false;
            }
        }
        System.out.println("src has focus = " + eVal.toString() );
        return eVal;
    }
    
    public boolean srcHasIris() {
        Boolean eVal = false;
        if(srcImpl!=null)
        {
            try
            {
                Element e = srcImpl.getElement();
                eVal = (Boolean) e.get("has-iris");
            } catch (Exception e) {
                eVal = false;
            }
        }
        System.out.println("src has iris = "+ eVal.toString() );
        return eVal;
    }
    
    /**
     * Returns -1 when there is no source or the focus property cannot be read as an Integer.
     */
    public int srcFocus() {
        int eVal = -1;
        if(srcImpl!=null)
        {
            try
            {
                Element e = srcImpl.getElement();
                eVal = (Integer) e.get("focus");
            } catch (Exception e) {
                eVal = -1;
            }
        }
        return eVal;
    }
    
    public int srcIris() {
        int eVal = -1;
        if(srcImpl!=null)
        {
            try
            {
                Element e = srcImpl.getElement();
                eVal = (Integer) e.get("iris");
            } catch (Exception e) {
                eVal = -1;
            }
        }
        return eVal;
    }
    
    
    /**
     * There is no null check on srcImpl; the resulting exception is caught like any other, so -1
     * covers a missing source, a missing property and a non-integer value.
     */
    private int getIntProperty(String sProp)
    {
        int retval = -1;
        try
        {
            Element e = srcImpl.getElement();
            retval = (Integer) e.get(sProp);
        } 
        catch (Exception e) 
        {
            System.out.println("getIntProperty - " + e.getMessage() );
            retval = -1;
        }
        System.out.println("IntProperty " + sProp + " = " + retval); 
        return retval;
        
        
    }
    
    /**
     * Same pattern as getIntProperty, with false as the fallback.
     */
    private boolean getBoolProperty(String sProp)
    {
        boolean retval = false;
        try
        {
            Element e = srcImpl.getElement();
            retval = (Boolean) e.get(sProp);
        } 
        catch (Exception e) 
        {
            System.out.println("No such property: " + sProp);
            retval = false;
        }
        return retval;
        
    }
    
    
    /**
     * Missing min/max properties make both bounds -1. Bounds are applied only when the source
     * reports has-focus or has-iris, and always to slider and spinner model together so the two
     * share one range.
     */
    public void updateControlRanges()
    {
        int iFocusMin = getIntProperty("min-focus");
        int iFocusMax = getIntProperty("max-focus");
        int iIrisMin = getIntProperty("min-iris");
        int iIrisMax = getIntProperty("max-iris");
        
        // Refocus mode replaces the element's focus range with 0..255.
        if(_lvw != null && _lvw.isRefocusModePresent()){
            iFocusMin = 0;
            iFocusMax = 255;
        }
        
        if(srcHasFocus())
        {
            focus.setMinimum(iFocusMin);
            focus.setMaximum(iFocusMax);
            focus.setPaintTicks(false);
            SpinnerNumberModel model = (SpinnerNumberModel) focusSpin.getModel();
            model.setMinimum(iFocusMin);
            model.setMaximum(iFocusMax);
        }
        
        if(srcHasIris())
        {
            iris.setMinimum(iIrisMin);
            iris.setMaximum(iIrisMax);
            iris.setPaintTicks(false);
            SpinnerNumberModel model = (SpinnerNumberModel) irisSpin.getModel();
            model.setMinimum(iIrisMin);
            model.setMaximum(iIrisMax);
        }
    }

    public void setLiveVideoWindow(LiveVideoWindow lvw) {
        this._lvw = lvw;
    }

    
    /**
     * If the value differs, setting the spinner fires its change listener, which writes the value
     * back to the element and stores it in preferences. The manual controls are enabled only while
     * the matching auto box is clear.
     */
    public void updateControlValues()
    {
        int iFocus = getIntProperty("focus");
        boolean bAutoFocus = getBoolProperty("auto-focus");
        
        int iIris = getIntProperty("iris");
        boolean bAutoIris = getBoolProperty("auto-iris");
        
        if(srcHasFocus())
        {
            focusSpin.setValue(iFocus);
            autofocus.setSelected(bAutoFocus);
            focus.setEnabled(!autofocus.isSelected());
            focusSpin.setEnabled(!autofocus.isSelected());
            if(_lvw!=null){
                _lvw.resetAutoFocusButtonText();
            }
        }
        
        
        if(srcHasIris())
        {
            irisSpin.setValue(iIris);
            autoiris.setSelected(bAutoIris);
            iris.setEnabled(!autoiris.isSelected());
            irisSpin.setEnabled(!autoiris.isSelected());
        }
    }
    
    
    /**
     * Ranges are applied first so that the values read next are set against the source's bounds.
     */
    public void updateControls()
    {
        updateControlRanges();
        updateControlValues();

        if (_lvw != null && _lvw.isRefocusModePresent()) { //Hide the affected controls in KenaSnap cameras
            autofocus.setVisible(false);
            autofocusLabel.setVisible(false);
            refocus.setVisible(true);
        }
        else{
            // Each srcHasFocus and srcHasIris call reads the element again and prints its result.
            autofocus.setVisible(srcHasFocus());
            autofocusLabel.setVisible(srcHasFocus());
            refocus.setVisible(false);
        }

        focus.setVisible(srcHasFocus());
        focusSpin.setVisible(srcHasFocus());
        focusLabel.setVisible(srcHasFocus());
        
        autoiris.setVisible(srcHasIris());
        iris.setVisible(srcHasIris());
        irisSpin.setVisible(srcHasIris());
        autoirisLabel.setVisible(srcHasIris());
        irisLabel.setVisible(srcHasIris());
    }
    
    private void buildPanel() {
        setLayout(new MigLayout());
        
        
        autofocusLabel = new JLabel(FP_AUTOFOCUS.format());
        autofocus    = new JCheckBox();
        autofocus.addMouseListener(mouseAdapter);
        
        focusLabel = new JLabel(FP_FOCUS.format());
        focus = new JSlider();
        focus.addMouseListener(mouseAdapter);
        
        autoirisLabel = new JLabel(FP_AUTOIRIS.format());
        autoiris  = new JCheckBox();
        autoiris.addMouseListener(mouseAdapter);
        
        irisLabel = new JLabel(FP_IRIS.format());
        iris = new JSlider();
        iris.addMouseListener(mouseAdapter);
        
        focusSpin = new JSpinner();
        // Both spinners start with range -1..1 and value -1; only updateControlRanges widens them,
        // and only when the source reports focus or iris.
        SpinnerNumberModel focusSpinModel = new SpinnerNumberModel(-1, -1, 1, 1);
        focusSpin.setModel(focusSpinModel);
        focusSpin.addChangeListener(changeAdapter);
        
        irisSpin = new JSpinner();
        SpinnerNumberModel irisSpinModel = new SpinnerNumberModel(-1, -1, 1, 1);
        irisSpin.setModel(irisSpinModel);
        irisSpin.addChangeListener(changeAdapter);
        
        refocus = new JButton(FP_REFOCUS.format(), AV4Service.getInstance().getIcon("digital camera refresh"));
        refocus.addMouseListener(mouseAdapter);
        
        
        // Loading runs after the spinner listener is attached, so setting focusSpin and irisSpin
        // fires it, which writes the properties again and stores the loaded values back.
        if(!backingStoreAvailable()) {
            System.out.println("no prefs backing store - loading focus defaults");
        } else {
            System.out.println("loading focus prefs");

            // Fallbacks when no preference exists are focus 91, iris 300 and both auto modes on,
            // the same as setDefaults; the new sliders span 0..100, so 300 puts the iris slider at
            // its end.
            setValue(focus, focusSpin, prefs.getInt(pid + "_focus", 91), "focus");
            setValue(iris, irisSpin, prefs.getInt(pid + "_iris", 300), "iris");
            setValue(autofocus, prefs.getBoolean(pid + "_autofocus", true), "auto-focus");
            setValue(autoiris, prefs.getBoolean(pid + "_autoiris", true), "auto-iris");
        }
        
        add(focusLabel);
        add(focus);
        add(focusSpin);
        add(refocus);
        add(autofocusLabel);
        // The MigLayout "wrap" ends the focus row; the iris controls form the second row, with the
        // iris slider at half the width.
        add(autofocus, "wrap");
        
        add(irisLabel);
        add(iris, "width 50%");
        add(irisSpin);
        
        add(autoirisLabel);
        add(autoiris);
    }
    
    /**
     * Does nothing without a source; exceptions from the element, such as an unknown property or a
     * wrong value type, are printed and swallowed.
     */
    private void setProperty(String property, Object value) {
        if(srcImpl != null) try{
            srcImpl.getElement().set(property, value);

        }catch(Exception e) {
            System.out.println(e.getMessage());
        }
    }
   
    /**
     * auto-focus is routed through setAutoFocus so that the preference, the mode and the manual
     * focus value are handled together; other properties are written directly.
     */
    private void setValue(JCheckBox chk, boolean b, String property) {
        chk.setSelected(b);

        if(property.equalsIgnoreCase("auto-focus")) {
            setAutoFocus(b);

        } else {
            setProperty(property, b);
        }
    }
    
    private int getValue(JSlider slider) {
        return slider.getValue();
    }

    /**
     * Either component may be null. A null or empty property updates only the UI; setting the
     * spinner still fires its change listener if the value differs.
     */
    private void setValue(JSlider slider, JSpinner spin, int value, String property) {
        if(slider!= null)
            slider.setValue(value);
       if(spin!= null)
            spin.setValue(value);
     
        if(property != null && property.compareTo("") != 0) {
         System.out.println("setValue: setting " + property + " to "+new Integer(value).toString());
            setProperty(property, value);
        }
    }
    
    public boolean getAutoFocus() {
        return getValue(autofocus);
    }
    
    public int getFocus() {
        return getValue(focus);
    }
    
    public boolean getAutoIris() {
        return getValue(autoiris);
    }
    
    public int getIris() {
        return getValue(iris);
    }
    
    /**
     * Writes each default to the element, then stores all four settings, and each store runs its
     * own backing-store probe.
     */
    public void setDefaults() {
        setValue(focus, focusSpin, 91, "focus");
        setValue(iris, irisSpin, 300, "iris");
        setValue(autofocus, true, "auto-focus");
        setValue(autoiris, true, "auto-iris");
        
        updatePrefsBacking(focus);
        updatePrefsBacking(iris);
        updatePrefsBacking(autofocus);
        updatePrefsBacking(autoiris);
   }
    
    /**
     * Flips a marker key and flushes, and a successful flush counts as available, so every check
     * writes to the store.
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
     * Stores the value of the slider's spinner, which the slider may have clamped to its range.
     * Sliders other than focus and iris are ignored.
     */
    private void updatePrefsBacking(JSlider js) {
        if(backingStoreAvailable()){//make sure prefs saver is available
            if(js.equals(focus)) {
                prefs.putInt(pid + "_focus", (Integer) focusSpin.getValue());
           
            } else if(js.equals(iris)) {
                prefs.putInt(pid + "_iris", (Integer) irisSpin.getValue());
                   
            }
        }
    }

    
    /**
     * Checkboxes other than autofocus and autoiris are ignored.
     */
    private void updatePrefsBacking(JCheckBox chk) {
         if(backingStoreAvailable()){//make sure prefs saver is available
            if(chk.equals(autofocus)) {
                prefs.putBoolean(pid + "_autofocus", getValue(autofocus));
            } else if(chk.equals(autoiris)) {
                prefs.putBoolean(pid + "_autoiris", getValue(autoiris));
        
            }
        }
    }
   
    private boolean getValue(JCheckBox chk) {
        return chk.isSelected();
    }

    /**
     * When auto-focus is switched off, the slider position is read before the element changes mode
     * and then written as the manual focus, so the source is set to what the slider shows. The
     * final read-back then replaces the control values with the element's.
     */
    public void setAutoFocus(boolean b) {
        int iFocusValue = 0;
        updatePrefsBacking(autofocus);
        if(b == false){
            iFocusValue = getFocus();
        }
        
        setProperty("auto-focus", b);
        
        if(b == false){
            setValue(focus, focusSpin, iFocusValue, "focus");
        }

        updateControlValues();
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
