/*
 * Shows a settings window that edits the language, the image-server switch and port, the
 * fullscreen aspect option and the show-cameras-on-launch option, all held by the AV4Service
 * singleton. Each time the window is shown, the component listener calls LoadValues, which copies
 * the current service values into the controls and records the locale baseline. The set button
 * validates the port and writes every control back to the service. It then pushes the server
 * settings into the non-macOS main frame when one is held, and if the language changed it saves it
 * and offers a restart before hiding the window. Cancel only hides the window.
 */
package com.ralvirel.av4.properties;

import com.ralvirel.av4.AV4Frame;
import com.ralvirel.av4.AV4FrameOSX;
import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.system.OS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

public class PropertiesFrame extends JFrame implements LocalizableStrings {

	private int width_win = 340;
	private int height_win = 240;
	@SuppressWarnings("unused")
	private JTabbedPane propertiesTabBar;
	private JPanel languagePanel;
	private JLabel langLable;
	private JComboBox langComboBox;
	private JLabel langLabel;
	private Dimension propsFrameSize;
	@SuppressWarnings("unused")
	private int langComboBoxWidth = 100;

	/**
	 * At most one of these is set by the constructor, chosen by the parent frame's runtime type.
	 * setProperties and showAlert check which one is non-null.
	 */
	private AV4Frame av4;
	private AV4FrameOSX av4osx;

	private JLabel serverActiveLabel;
	private JLabel portLabel;
	private JPanel imageServerPanel;
	private JCheckBox serverActive;
	private JFormattedTextField txtPortNumber;
	/**
	 * Formats the port as a plain integer with no grouping separators. A null value or -1 shows as
	 * an empty field, and an empty field parses back to null rather than failing. Any other
	 * formatting error also yields an empty string.
	 */
	private NumberFormatter intNF = new NumberFormatter(new DecimalFormat("#####")) {

		private static final long serialVersionUID = 1L;

		@Override
		public String valueToString(Object iv) {
			if (iv == null || ((Long) iv).intValue() == -1) {
				return "";
			}

			try {
				return super.valueToString(iv);
			} catch (ParseException e) {
				return "";
			}
		}

		@Override
		public Object stringToValue(String text) throws ParseException {
			if ("".equals(text)) {
				return null;
			}
			return super.stringToValue(text);
		}
	};

	private JButton setServerPropertiesButton;
	private JButton cancelServerPropertiesButton;

	private JCheckBox useFullscreenMonitorAspectRatio;

	private JCheckBox chkShowCamerasOnLaunch;

	private Locale defaultLocale;

	ActionListener setProperties = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			JButton b = (JButton) e.getSource();

			// validity check of port-number:
			try {
				// Parsing the raw text before any setter runs means an empty or non-numeric port
				// leaves every setting unchanged and keeps the window open.
				Integer.parseInt(txtPortNumber.getText());
			} catch (NumberFormatException ne) {
				JOptionPane.showMessageDialog(b.getTopLevelAncestor(), PROPS_PORT_INVALID.format());
				return;
			}

			AV4Service.getInstance().setImageServerActive(serverActive.isSelected());
			AV4Service.getInstance().setImageServerPort(Integer.parseInt(txtPortNumber.getText()));

			AV4Service.getInstance().setUseFullscreenMonitorAspect(useFullscreenMonitorAspectRatio.isSelected());
			AV4Service.getInstance().setShowCamerasOnLaunch(chkShowCamerasOnLaunch.isSelected());

			// av4 is null when the parent was an AV4FrameOSX, so only the other kind of frame
			// receives these values here.
			if (av4 != null) {
				System.out.println("Setting AV4 params");
				av4.setAV4Port(AV4Service.getInstance().getImageServerPort());
				av4.setAV4ServerActive(AV4Service.getInstance().getImageServerActive());
				av4.setUseFullscreenMonitorAspect(useFullscreenMonitorAspectRatio.isSelected());
			}

			Locale lang = (Locale) langComboBox.getSelectedItem();
			// Locale strings are compared case-insensitively against the locale read when the
			// frame was last shown. The language is saved and the restart prompt shown only when
			// they differ.
			if (lang.toString().compareToIgnoreCase(defaultLocale.toString()) != 0) {
				saveLanguageToProps(lang);
				showAlert();
			}
			// The window is hidden rather than disposed, so the same instance can be shown again
			// and reloaded by compListener.
			b.getTopLevelAncestor().setVisible(false);
			System.gc();
		}
	};

	ActionListener cancelProperties = new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			JButton b = (JButton) e.getSource();
			b.getTopLevelAncestor().setVisible(false);
		}
	};

	/**
	 * Reloading on every show discards any edits left over from a cancel, since cancel only hides
	 * the window.
	 */
	ComponentListener compListener = new ComponentAdapter() {

		@Override
		public void componentShown(ComponentEvent e) {
			PropertiesFrame p = (PropertiesFrame) e.getComponent();
			p.LoadValues();
		}

	};

	public PropertiesFrame(JFrame av4) {
		super();
		
		if (av4 instanceof AV4FrameOSX){
			this.av4osx = (AV4FrameOSX)av4;
		}else {
			this.av4 = (AV4Frame)av4;
		}

		setTitle(AV4_TITLE.format() + " " + IG_MENU_PROPERTIES.format());

		setResizable(false);

		setIconImage(AV4Service.getInstance().getLogo());

		propsFrameSize = new Dimension(width_win, height_win);

		if (OS.current() == OS.MAC) {
			// larger frame on macOS
			propsFrameSize.height += 100;
			propsFrameSize.width += 100;
		}

		// With the default fields the frame is 340x240, or 440x340 on macOS. The same size is also
		// set as the preferred and minimum size, and the frame is not resizable.
		setSize(propsFrameSize);
		setPreferredSize(propsFrameSize);
		setMinimumSize(propsFrameSize);
		setLocation(getLocation().x + 20, getLocation().y + 50);

		// set layout:
		setLayout(new MigLayout("nogrid"));
		addComponentListener(compListener);

		languagePanel = new JPanel();
		imageServerPanel = new JPanel();

		languagePanel.setLayout(new MigLayout("nogrid"));

		langLabel = new JLabel(PROPS_L_SET_LANG.format());
		portLabel = new JLabel(PROPS_IMAGE_SERVER_PORT.format());

		// The combo box holds Locale objects, not strings. The renderer below shows each one's
		// display name, and setProperties casts the selection back to Locale.
		langComboBox = new JComboBox(getLanguages().toArray());
		langComboBox.setSelectedItem(AV4Service.getInstance().getLocale());
		// defaultLocale is the baseline that setProperties compares against. LoadValues resets it
		// each time the window is shown.
		defaultLocale = AV4Service.getInstance().getLocale();
		
		// Builds a new label on every call instead of reusing one. Only a selected cell is made
		// opaque with the list's selection colours.
		langComboBox.setRenderer(new ListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Locale l = (Locale)value;
				JLabel label = new JLabel(l.getDisplayName());
				if (isSelected) {
		            label.setOpaque(true);
		            label.setForeground(list.getSelectionForeground());
		            label.setBackground(list.getSelectionBackground());
		        } else {
		            label.setBackground(list.getBackground());
		        }				
				return label;
			} 
		});

		languagePanel.add(langLabel);
		languagePanel.add(langComboBox, "width 200px, wrap");

		add(languagePanel, "wrap");

		serverActiveLabel = new JLabel(PROPS_IMAGE_SERVER_ACTIVE.format());
		serverActive = new JCheckBox();
		txtPortNumber = new JFormattedTextField(intNF);
		txtPortNumber.setColumns(5);

		imageServerPanel.setLayout(new MigLayout());


		imageServerPanel.add(serverActiveLabel);
		imageServerPanel.add(serverActive, "wrap");
		imageServerPanel.add(portLabel);		imageServerPanel.add(txtPortNumber, "wrap");

		// For non-administrators the server controls are only hidden. LoadValues still fills them
		// and setProperties still writes them back, so their stored values are saved again
		// unchanged.
		if (!AV4Service.getInstance().IsAdministrator()) {
			serverActiveLabel.setVisible(false);
			serverActive.setVisible(false);
			portLabel.setVisible(false);
			txtPortNumber.setVisible(false);
		}

		setServerPropertiesButton = new JButton(PROPS_SET_SERVER_PROPERTIES.format());
		cancelServerPropertiesButton = new JButton(PROPS_CANCEL_SERVER_PROPERTIES.format());

		add(imageServerPanel,"wrap");

		JLabel useFullscreenMonitorAspectRatioLabel = new JLabel(PROPS_USE_FULLSCREEN_MONITOR_ASPECT.format());
		useFullscreenMonitorAspectRatio = new JCheckBox();

		// These two options go into the server panel after that panel was added to the frame. They
		// are outside the administrator check, so every user sees them.
		imageServerPanel.add(useFullscreenMonitorAspectRatioLabel);
		imageServerPanel.add(useFullscreenMonitorAspectRatio, "wrap");


		JLabel showCamerasOnLaunchLabel = new JLabel(PROPS_SHOW_CAMERAS_ON_LAUNCH.format());
		chkShowCamerasOnLaunch = new JCheckBox();
		
		imageServerPanel.add(showCamerasOnLaunchLabel);
		imageServerPanel.add(chkShowCamerasOnLaunch, "wrap");

		setServerPropertiesButton.addActionListener(setProperties);
		cancelServerPropertiesButton.addActionListener(cancelProperties);

		add(setServerPropertiesButton, "newline 20px, align right");
		add(cancelServerPropertiesButton);
		
		// we need always need to add a MenuBar to OSX.
		if (OS.current().equals(OS.MAC)){
		     setJMenuBar(AV4FrameOSX.getAV4FrameJMenuBar());
		}
	}

	/**returns a List of available local languages
	 *
	 * @return List of available locales
	 */
	private List<Locale> getLanguages() {
		return AV4Service.getInstance().getAvailableLocales();	
	}

	protected void saveLanguageToProps(Locale newLoc) {

		// The service is updated only when the new locale differs from its current one by equals,
		// so picking the same locale writes nothing.
		if (!AV4Service.getInstance().getLocale().equals(newLoc)) {
			 AV4Service.getInstance().setLocale(newLoc);
		}
	}

	private void showAlert() {

		Object[] options = { PROPS_RESTART_NOW.format(), PROPS_RESTART_LATER.format() };

		// The two custom options replace yes and no, so index 0 ("restart now") matches
		// YES_OPTION. Index 1 ("later"), or closing the dialog (CLOSED_OPTION), leaves the
		// application running with the new locale already saved.
		int value = JOptionPane.showOptionDialog(this, PROPS_RESTART_MESSAGE.format(), PROPS_RESTART_TITLE.format(), JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

		if (value == JOptionPane.YES_OPTION) {
			// Quits through whichever parent frame the constructor stored.
			if (av4osx != null){
				av4osx.quit();
			}else {
				av4.quit();
	}
		}
	}

	public void LoadValues() {
		this.langComboBox.setSelectedItem(AV4Service.getInstance().getLocale());
		// Because the baseline is reset after every show, a language saved earlier no longer
		// counts as a change until a different locale is picked.
		this.defaultLocale = AV4Service.getInstance().getLocale();
		
		this.serverActive.setSelected(AV4Service.getInstance().getImageServerActive());
		// The port is written as raw text. setProperties later reads it back with getText rather
		// than from the formatter's value.
		this.txtPortNumber.setText(new Integer(AV4Service.getInstance().getImageServerPort()).toString());
		this.useFullscreenMonitorAspectRatio.setSelected(AV4Service.getInstance().getUseFullscreenMonitorAspect());
		this.chkShowCamerasOnLaunch.setSelected(AV4Service.getInstance().getShowCamerasOnLaunch());
	}

	public static void main(String[] args) {
	}

}
