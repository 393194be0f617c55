/*
 * Swing panel that sets an AV4VideoComponent's zoom through three radio choices (no zoom, fit to
 * panel, free) and a slider used only for free zoom. Radio selection goes through
 * selectionListener, which enables the slider only for free zoom and then calls syncSettings to
 * push the choice to the component. Slider moves apply a scale factor directly while free zoom is
 * selected. The slider's linear range of -20 to 40 maps to factors from 1:4 to 4:1 through
 * getScaleFactor, with labels placed to match, and nothing reaches a component until one is set.
 */
package com.ralvirel.av4.settings;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.video.AV4VideoComponent;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel that displays zoom controls for an AV4VideoComponent.
 */
@SuppressWarnings("serial")
public class ZoomPanel extends JPanel
{
   // Listener for the radio buttons
   private final ActionListener selectionListener = new ActionListener() {
		// Any button other than free zoom disables the slider, so its value only matters in free
		// mode.
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() != freeZoom)
				zoom.setEnabled(false);
			else
				zoom.setEnabled(true);
			syncSettings();
		}
	};
   
   // The component this panel is controlling
   private AV4VideoComponent component;
   
   // User-interface fields
   private JSlider zoom;
   private JRadioButton noZoom;
   private JRadioButton fitZoom;
   private JRadioButton freeZoom;
   
   //Zoom Factors
   private static final int zoomStart = 2;  
   /**
    * The label loop marks 1:i and i:1 for each i from zoomStart to zoomEnd in steps of zoomStep.
    */
   private static final int zoomEnd = 4;
   private static final int zoomStep = 1;  
   
   
   /**
    * Create a ZoomPanel
    */
   public ZoomPanel()
   {
      buildPanel();
   }

   /**
    * Create a ZoomPanel for the video component
    */
   public ZoomPanel(AV4VideoComponent video)
   {
      buildPanel();
      setVideoComponent(video);
   }

   /**
    * Build the panel
    */
   private void buildPanel()
   {
	  setLayout(new BorderLayout());
      // put returns the previous value, which is restored after the slider is built so only this
      // slider is created without value painting.
      Object paintValue = UIManager.put("Slider.paintValue", Boolean.FALSE);
      // Range -20 to 40 in tenths: 10 and above read as factor value/10, below 10 as 10/(20 -
      // value), see getScaleFactor.
      zoom = new JSlider(-20,40);
      zoom.setMinorTickSpacing(10); 
      zoom.setMajorTickSpacing(40); 
      UIManager.put("Slider.paintValue", paintValue);
      
      //Create labels
      Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
      labels.put(10, new JLabel("1:1"));
      for(int i=zoomStart; i<=zoomEnd; i = i + zoomStep){
    	  // For i = 2, 3, 4 this puts 1:2, 1:3, 1:4 at 0, -10, -20 and 2:1, 3:1, 4:1 at 20, 30,
    	  // 40, the positions where getScaleFactor gives those ratios.
    	  labels.put((-i+zoomStart)*zoomStep*10,new JLabel("1:"+i));
    	  labels.put(i*zoomStep*10,new JLabel(i+":1"));
      }
       
      zoom.setLabelTable(labels);                            
      zoom.setPaintLabels(true);
      zoom.setPaintTicks(true);
   
      // Slider responds to user input right away (while dragging)
      zoom.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            // Only free zoom follows the slider, and only once a component is attached.
            if (freeZoom.isSelected() && component != null){
               component.setZoomFactor(getScaleFactor());}
         }
      });
      
      add(zoom,BorderLayout.CENTER);
      
      //Radio buttons for different zoom options
      JPanel zoomStyles = createZoomStyles();
      zoomStyles.setBorder(new TitledBorder(
    		  new EtchedBorder(), LocalizableStrings.ZoomPanelConstants.TITLE.format()));
      add(zoomStyles, BorderLayout.WEST);
      
      //Disable slider if noZoom or fitZoom is set
      zoom.setEnabled(freeZoom.isSelected());
   }

   /*Create zoom style options*/
   private JPanel createZoomStyles(){
	   noZoom = new JRadioButton(LocalizableStrings.ZoomPanelConstants.NO_ZOOM.format());
	   fitZoom = new JRadioButton(LocalizableStrings.ZoomPanelConstants.FIT_ZOOM.format(), true);
	   freeZoom = new JRadioButton(LocalizableStrings.ZoomPanelConstants.CUSTOM_ZOOM.format());
	   ButtonGroup grp = new ButtonGroup();
	   grp.add(noZoom);
	   grp.add(fitZoom);
	   grp.add(freeZoom);
	   
	   noZoom.addActionListener(selectionListener);
	   fitZoom.addActionListener(selectionListener);
	   freeZoom.addActionListener(selectionListener);
	   
	   JPanel zoomStyles = new JPanel();
	   zoomStyles.setLayout(new GridLayout(3, 1));
	   zoomStyles.add(noZoom);
	   zoomStyles.add(fitZoom);
	   zoomStyles.add(freeZoom);
	   return zoomStyles;
   }
   
   /*Map slider location to appropriate scale factor*/
   private float getScaleFactor(){
	   // Below 10 the value is mirrored so the factor keeps shrinking: -20 becomes 40 giving 0.25
	   // (1:4), 0 becomes 20 giving 0.5 (1:2); from 10 up it is tenths, so 10 gives 1.0 and 40
	   // gives 4.0.
	   int value = zoom.getValue();
	   if (value < 10) {
		   value = -1 * value+20;
		   return (float) 10/value;
	   }
	   else {
		   return (float) value/10;
	   }
   }
   
  
   /**
    * No zoom forces factor 1 without fitting, fit only turns fitting on and leaves the last factor
    * as it is, and free zoom applies the slider's factor.
    */
   private void syncSettings()
   {
      if (component != null)
      {
         if (noZoom.isSelected())
         {	
        	component.setZoomFactor(1);
        	component.setFitToPanel(false);
         }
         
         else if(fitZoom.isSelected())
         {	
        	component.setFitToPanel(true);
         }
         
         else if (freeZoom.isSelected()) {
            component.setZoomFactor(getScaleFactor());
        	component.setFitToPanel(false);
         }
      }
   }
   
   /**
    * Return the component this panel is controlling
    */
   public AV4VideoComponent getVideoComponent()
   {
      return component;
   }
   
   /**
    * Set the component this panel is controlling
    */
   public void setVideoComponent(AV4VideoComponent component)
   {
      // Applying the current selection right away makes a newly set component match the panel.
      this.component = component;
      syncSettings();
   }
	   
   //The String representation of the selected radio button
   public String getZoomSetting(){
	   // Anything not no-zoom or fit is reported as freeZoom.
	   if (noZoom.isSelected()){ return "noZoom";}
	   else if (fitZoom.isSelected()) {return "fitZoom";}
	   else { return "freeZoom";}
   }
}
