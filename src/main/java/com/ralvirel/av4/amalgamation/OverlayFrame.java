/*
 * Shows two images stacked in one Swing frame so they can be compared: the bottom image is drawn
 * first, and the top image is drawn over it with an opacity taken from the slider. The painting
 * component reads the shared top and bottom fields on each repaint. The slider's listener,
 * setTopImage and setBottomImage each trigger that repaint.
 */
package com.ralvirel.av4.amalgamation;

import com.ralvirel.av4.LocalizableStrings;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Two pictures over each other, to compare them: the bottom one, and the top one over it as
 * opaque as the slider says. Each is scaled to fit the frame, keeping its shape.
 */
public class OverlayFrame implements LocalizableStrings {
	private static final Dimension DEFAULT_SIZE = new Dimension(640, 480);

	public final JFrame f = new JFrame(IT_AMAL_TOP.format() + " / " + IT_AMAL_BOTTOM.format());
	private final JSlider opacity = new JSlider(0, 100, 50);
	private BufferedImage top;
	private BufferedImage bottom;

	private final JComponent view = new JComponent() {
		protected void paintComponent(Graphics g) {
			// Works on a copy so that the composite set below does not carry over into Swing's
			// later painting; the copy is released at the end.
			Graphics2D g2 = (Graphics2D) g.create();
			draw(g2, bottom);
			// The slider's 0..100 becomes an alpha of 0.0..1.0. At the default 50 the top image is
			// half opaque, and at 0 only the bottom image shows.
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity.getValue() / 100f));
			draw(g2, top);
			g2.dispose();
		}

		private void draw(Graphics2D g, BufferedImage image) {
			if (image != null) {
				// The smaller ratio makes the whole image fit. For example, a 1280x720 image in a
				// 640x480 view gives min(0.5, 0.667) = 0.5, so it is drawn at 640x360 and centred
				// at y = 60.
				double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
				int w = (int) (image.getWidth() * scale);
				int h = (int) (image.getHeight() * scale);
				g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
			}
		}
	};

	public OverlayFrame() {
		// Both entries are null, and draw skips null images, so the view stays empty until images
		// are set.
		this(new BufferedImage[2]);
	}

	/** images holds the top picture, then the bottom one. */
	public OverlayFrame(BufferedImage[] images) {
		top = images[0];
		bottom = images[1];
		view.setPreferredSize(DEFAULT_SIZE);
		opacity.addChangeListener(e -> view.repaint());
		JPanel slider = new JPanel(new BorderLayout());
		slider.add(new JLabel(IT_AMAL_BOTTOM.format()), BorderLayout.WEST);
		slider.add(opacity, BorderLayout.CENTER);
		slider.add(new JLabel(IT_AMAL_TOP.format()), BorderLayout.EAST);
		f.add(view, BorderLayout.CENTER);
		f.add(slider, BorderLayout.SOUTH);
		// Closing only hides the frame, so it can be shown again with its images kept.
		f.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		f.pack();
	}

	public Dimension getDefaultSize() {
		return new Dimension(DEFAULT_SIZE);
	}

	public void setTopImage(BufferedImage image) {
		top = image;
		view.repaint();
	}

	public void setBottomImage(BufferedImage image) {
		bottom = image;
		view.repaint();
	}
}
