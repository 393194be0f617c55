/*
 * Shows an AV4VideoComponent in an undecorated window that fills one screen, and paints a column
 * of semi-transparent control buttons (close, orientation, brightness up and down, snap, and
 * autofocus on Windows) along its right edge. The buttons are drawn through a GraphicsListener
 * each time the video paints, and each paint also records the button's clickable area in frame
 * coordinates in the public Rectangle fields. Mouse and key events that reach the video are passed
 * on through this frame's own event processing, so listeners added to the frame receive them.
 * setFullScreen must run before endFullScreen or setWideScreen, because those rely on the video
 * and listeners it attaches.
 */
package com.ralvirel.av4.video;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.resource.AV4Service;
import com.ralvirel.av4.system.OS;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FullscreenWindow extends JFrame implements LocalizableStrings{
    /**
     * Window bounds saved by setFullScreen just before it switches to the screen's bounds;
     * endFullScreen restores them.
     */
    private Rectangle applicationPosition = new Rectangle();
    /**
     * True from setFullScreen until endFullScreen; isFullScreen only reports this flag.
     */
    private boolean MAXIMIZED = false;

    private JPanel contentPane;

    /**
     * These four listeners are created once in the constructor and the same instances are used for
     * adding and removing, so endFullScreen can detach exactly what setFullScreen attached.
     */
    private GraphicsListener myGraphicsListener = null;
    private MouseAdapter myMouseListener = null;
    private MouseMotionAdapter myMouseMotionListener = null;
    private KeyListener myKeyListener = null;

    /**
     * The icon each button currently shows, read on every paint; the setters below only swap these
     * references.
     */
    ImageIcon currentCloseIcon = null;
    ImageIcon currentBrDecIcon = null;
    ImageIcon currentBrIncIcon = null;
    ImageIcon currentOrientationIcon = null;
    ImageIcon currentSnapIcon = null;
    ImageIcon currentAutofocusIcon = null;

    private AV4VideoComponent myVideo = null;

    private ImageIcon closeNormal, closeHover, closePress;
    private ImageIcon br_dec_normal, br_dec_hov, br_dec_press;
    private ImageIcon br_inc_normal, br_inc_hov, br_inc_press;
    private ImageIcon orientation_normal, orientation_hov, orientation_press;
    private ImageIcon snap_normal, snap_hov, snap_press;
    private ImageIcon autofocus_normal, autofocus_hov, autofocus_press;
    /**
     * Click areas in this frame's coordinates, rewritten on each paint of the video; they stay
     * empty until the first paint, and autofocusRect stays empty where the autofocus button is not
     * drawn.
     */
    public Rectangle closeRect = new Rectangle(0,0,0,0);
    public Rectangle brDecRect = new Rectangle(0,0,0,0);
    public Rectangle brIncRect = new Rectangle(0,0,0,0);
    public Rectangle orientationRect = new Rectangle(0,0,0,0);
    public Rectangle snapRect = new Rectangle(0,0,0,0);
    public Rectangle autofocusRect = new Rectangle(0,0,0,0);


    public FullscreenWindow(GraphicsConfiguration gc)
    {
        this(null, gc);
    }

    public FullscreenWindow(String title, GraphicsConfiguration gc)
    {
        super(title, gc);
        // Starts at the default screen size; setFullScreen later replaces this with the bounds of
        // this frame's own graphics device.
        setBounds(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
        contentPane = new JPanel();
        setContentPane(contentPane);

        // Each button has normal, hover and pressed images, loaded here by resource path.
        AV4Service av4 = AV4Service.getInstance();

        closeNormal = av4.getIcon("/close.gif");
        closeHover = av4.getIcon("/close_hov.gif");
        closePress = av4.getIcon("/close_press.gif");

        br_dec_normal = av4.getIcon("/br_dec.gif");
        br_dec_hov = av4.getIcon("/br_dec_hov.gif");
        br_dec_press = av4.getIcon("/br_dec_press.gif");

        br_inc_normal = av4.getIcon("/br_inc.gif");
        br_inc_hov = av4.getIcon("/br_inc_hov.gif");
        br_inc_press = av4.getIcon("/br_inc_press.gif");

        orientation_normal = av4.getIcon("/orientation.gif");
        orientation_hov = av4.getIcon("/orientation_hov.gif");
        orientation_press = av4.getIcon("/orientation_press.gif");

        snap_normal = av4.getIcon("/snap.gif");
        snap_hov = av4.getIcon("/snap_hov.gif");
        snap_press = av4.getIcon("/snap_press.gif");

        autofocus_normal = av4.getIcon("/autofocus.gif");
        autofocus_hov = av4.getIcon("/autofocus_hov.gif");
        autofocus_press = av4.getIcon("/autofocus_press.gif");

        contentPane.setLayout(new BorderLayout());

        // Runs whenever the video paints, so the buttons are redrawn on top of every frame and
        // their click areas stay current.
        myGraphicsListener = new GraphicsListener()
        {
            public void onGraphicsPainted(Graphics2D g, Component owner)
            {
                overlayCurrentIcon(g, owner);
            }
        };

        // The copy is shifted by the video's position in its parent and then sent through this
        // frame's processMouseMotionEvent, so motion listeners on the frame see positions
        // comparable with the click rectangles.
        myMouseMotionListener = new MouseMotionAdapter() {
          public void mouseMoved(MouseEvent e) {
              MouseEvent e1 = new MouseEvent((Component) e.getSource(),
                                  e.getID(),
                                  e.getWhen(),
                                  e.getModifiers(),
                                  e.getX() + myVideo.getX(),
                                  e.getY() + myVideo.getY(),
                                  e.getClickCount(),
                                  e.isPopupTrigger(),
                                  e.getButton());
            processMouseMotionEvent(e1);
          }
        };
        // Every mouse callback builds the same shifted copy as the motion listener and hands it to
        // this frame's processMouseEvent; the copy keeps the video as its source.
        myMouseListener = new MouseAdapter()
        {
          public void mouseClicked(MouseEvent e) {
              MouseEvent e1 = new MouseEvent((Component) e.getSource(),
                                  e.getID(),
                                  e.getWhen(),
                                  e.getModifiers(),
                                  e.getX() + myVideo.getX(),
                                  e.getY() + myVideo.getY(),
                                  e.getClickCount(),
                                  e.isPopupTrigger(),
                                  e.getButton());
            processMouseEvent(e1);
          }

          public void mouseEntered(MouseEvent e) {
              MouseEvent e1 = new MouseEvent((Component) e.getSource(),
                                  e.getID(),
                                   e.getWhen(),
                                   e.getModifiers(),
                                   e.getX() + myVideo.getX(),
                                   e.getY() + myVideo.getY(),
                                   e.getClickCount(),
                                   e.isPopupTrigger(),
                                   e.getButton());
             processMouseEvent(e1);
          }

          public void mouseExited(MouseEvent e) {
              MouseEvent e1 = new MouseEvent((Component) e.getSource(),
                                  e.getID(),
                                  e.getWhen(),
                                  e.getModifiers(),
                                  e.getX() + myVideo.getX(),
                                  e.getY() + myVideo.getY(),
                                  e.getClickCount(),
                                  e.isPopupTrigger(),
                                  e.getButton());
            processMouseEvent(e1);
          }

          public void mousePressed(MouseEvent e) {
              MouseEvent e1 = new MouseEvent((Component) e.getSource(),
                                  e.getID(),
                                  e.getWhen(),
                                  e.getModifiers(),
                                  e.getX() + myVideo.getX(),
                                  e.getY() + myVideo.getY(),
                                  e.getClickCount(),
                                  e.isPopupTrigger(),
                                  e.getButton());
            System.out.println("mousePressed event");
            processMouseEvent(e1);
          }

          public void mouseReleased(MouseEvent e) {
              MouseEvent e1 = new MouseEvent((Component) e.getSource(),
                                  e.getID(),
                                  e.getWhen(),
                                  e.getModifiers(),
                                  e.getX() + myVideo.getX(),
                                  e.getY() + myVideo.getY(),
                                  e.getClickCount(),
                                  e.isPopupTrigger(),
                                  e.getButton());
            processMouseEvent(e1);
          }
        };
        // All three key event kinds are forwarded unchanged to this frame's key processing.
        myKeyListener = new KeyAdapter()
        {
            public void keyReleased(KeyEvent e){
                processKeyEvent(e);
            }

            public void keyTyped(KeyEvent e){
                processKeyEvent(e);
            }

            public void keyPressed(KeyEvent e){
                processKeyEvent(e);
            }
        };

        // Each button starts in its normal state.
        currentCloseIcon = closeNormal;
        currentBrDecIcon = br_dec_normal;
        currentBrIncIcon = br_inc_normal;
        currentOrientationIcon = orientation_normal;
        currentSnapIcon = snap_normal;
        currentAutofocusIcon = autofocus_normal;
    }

    public boolean isFullScreen() {
        return MAXIMIZED;
    }

    public void setFullScreen(AV4VideoComponent video){
        boolean wasVisible = isVisible();
        dispose();
        MAXIMIZED  = true;
        // Saves the current bounds before they are overwritten on the next line.
        getBounds(applicationPosition);
        // The bounds are taken from this frame's own graphics configuration, so full screen covers
        // the device the frame was created for.
        setBounds(new Rectangle(getGraphicsConfiguration().getBounds()));
        // The window is disposed first, since decoration can only be changed while the frame is
        // not displayable.
        setUndecorated(true);

        setResizable(true);

        // Places the video in the centre of the BorderLayout so it fills the whole undecorated
        // window.
        contentPane.add(video, BorderLayout.CENTER);
        myVideo = video;

        video.addGraphicsListener(myGraphicsListener);
        video.addMouseListener(myMouseListener);
        video.addMouseMotionListener(myMouseMotionListener);
        video.addKeyListener(myKeyListener);


        setVisible(true);
        // Resets the close button to its normal image each time full screen is entered.
        overlayCloseIcon(closeNormal);

    }

    /**
     * Undoes the full-screen state, bounds, additions and listener registrations made in
     * setFullScreen. myVideo becomes null, so later mouse events or setWideScreen calls need a new
     * setFullScreen first.
     */
    public void endFullScreen(AV4VideoComponent video){
        setVisible(false);
        MAXIMIZED = false;
        setBounds(applicationPosition);
        contentPane.remove(video);

        video.removeGraphicsListener(myGraphicsListener);
        video.removeMouseListener(myMouseListener);
        video.removeMouseMotionListener(myMouseMotionListener);
        video.removeKeyListener(myKeyListener);
        myVideo = null;
    }

    /**
     * The same pattern applies to each setter below: the state string must be non-null, because
     * equals is called on it, and a string matching none of the three states leaves the icon as it
     * was.
     */
    public void setCloseButtonIcons(String state) {
        if(state.equals("closeNormal")) {
            overlayCloseIcon(closeNormal);
        } else if(state.equals("closePress")) {
            overlayCloseIcon(closePress);
        } else if(state.equals("closeHover")){
            overlayCloseIcon(closeHover);
        }
    }


    public void setBrDecButtonIcons(String state) {
        if(state.equals("brDecNormal")) {
            overlayBrDecIcon(br_dec_normal);
        } else if(state.equals("brDecPress")) {
            overlayBrDecIcon(br_dec_press);
        } else if(state.equals("brDecHover")){
            overlayBrDecIcon(br_dec_hov);
        }
    }

    public void setBrIncButtonIcons(String state) {
        if(state.equals("brIncNormal")) {
            overlayBrIncIcon(br_inc_normal);
        } else if(state.equals("brIncPress")) {
            overlayBrIncIcon(br_inc_press);
        } else if(state.equals("brIncHover")){
            overlayBrIncIcon(br_inc_hov);
        }
    }

    public void setOrientationButtonIcons(String state) {
        if(state.equals("orientationNormal")) {
            overlayOrientationIcon(orientation_normal);
        } else if(state.equals("orientationPress")) {
            overlayOrientationIcon(orientation_press);
        } else if(state.equals("orientationHover")){
            overlayOrientationIcon(orientation_hov);
        }
    }

    public void setSnapButtonIcons(String state) {
        if(state.equals("snapNormal")) {
            overlaySnapIcon(snap_normal);
        } else if(state.equals("snapPress")) {
            overlaySnapIcon(snap_press);
        } else if(state.equals("snapHover")){
            overlaySnapIcon(snap_hov);
        }
    }

    public void setAutofocusButtonIcons(String state) {
        if(state.equals("autofocusNormal")) {
            overlayAutofocusIcon(autofocus_normal);
        } else if(state.equals("autofocusPress")) {
            overlayAutofocusIcon(autofocus_press);
        } else if(state.equals("autofocusHover")){
            overlayAutofocusIcon(autofocus_hov);
        }
    }


    /**
     * The overlay setters only store the icon and trigger no repaint, so the new image appears on
     * the next paint of the video.
     */
    public void overlayCloseIcon(ImageIcon icon) {
        currentCloseIcon = icon;
    }

    public void overlayBrDecIcon(ImageIcon icon) {

        currentBrDecIcon = icon;
    }

        public void overlayBrIncIcon(ImageIcon icon) {

        currentBrIncIcon = icon;
    }

    public void overlayOrientationIcon(ImageIcon icon) {

        currentOrientationIcon = icon;
    }

    public void overlaySnapIcon(ImageIcon icon) {

        currentSnapIcon = icon;
    }

    public void overlayAutofocusIcon(ImageIcon icon) {

        currentAutofocusIcon = icon;
    }

    // Icon to draw, position (from top down), Icon's click rect
    private void overlayAnIcon(Graphics2D g2d, Component owner, ImageIcon currentIcon, int iPosition, Rectangle iconRect)
    {
        // The icon is placed against the right edge of the owner, which is the painting video
        // component.
        Rectangle ownerBounds = owner.getBounds();
        if(ownerBounds != null)
        {
            int iWidth = ownerBounds.width;

            int iIconWidth = currentIcon.getIconWidth();
            int iIconHeight = currentIcon.getIconHeight();

            // Icons are drawn at twice their natural size, and slots are stacked downward in steps
            // of that height; for example, a 16x16 icon becomes 32x32, and slot 3 starts at y =
            // 96.
            int iIconDisplayWidth = iIconWidth * 2;
            int iIconDisplayHeight = iIconHeight * 2;

            int iY;
            // On Mac every button moves down by one slot, so slot 0 starts at one icon height
            // instead of at the top.
            if(OS.current() == OS.MAC) iY = iIconDisplayHeight * (iPosition + 1);
                else iY = iIconDisplayHeight * iPosition;

            // Draws at 25% opacity; the composite is set on the shared Graphics2D, so anything
            // painted after this with the same object is also blended.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .25f));


            g2d.drawImage(
                            currentIcon.getImage(),
                            iWidth-iIconDisplayWidth, iY,
                            iIconDisplayWidth, iIconDisplayHeight,
                            null);

            // The drawn position is in the owner's coordinates, so the click rectangle adds the
            // offset of each component on the path up to this frame; the owner therefore has to
            // sit inside this frame.
            int iRectX = iWidth-iIconDisplayWidth;
            int iRectY = iPosition * iIconDisplayHeight;
                for(Component c = owner; c != this; c = c.getParent())
            {
                iRectX += c.getX();
                iRectY += c.getY();
            }
            // Applies the same one-slot Mac shift to the click area so it matches where the icon
            // was drawn.
            if(OS.current() == OS.MAC) iRectY += iIconDisplayHeight;


            // Writes into the caller's Rectangle in place, so the public field objects keep their
            // identity while their bounds change.
            iconRect.setBounds(new Rectangle(iRectX, iRectY, iIconDisplayWidth, iIconDisplayHeight));

        }
    }

    public void overlayCurrentIcon(Graphics2D g2d, Component owner)
    {
        // Slot order from the top is close 0, orientation 1, brightness increase 2, brightness
        // decrease 3, snap 4 and autofocus 5, whatever the order of these calls.
        overlayAnIcon(g2d, owner, this.currentCloseIcon, 0, this.closeRect);
        overlayAnIcon(g2d, owner, this.currentBrDecIcon, 3, this.brDecRect);
        overlayAnIcon(g2d, owner, this.currentBrIncIcon, 2, this.brIncRect);
        overlayAnIcon(g2d, owner, this.currentOrientationIcon, 1, this.orientationRect);
        overlayAnIcon(g2d, owner, this.currentSnapIcon, 4, this.snapRect);
        // Autofocus is drawn, and its rectangle filled, only on Windows.
        if (OS.current() == OS.WINDOWS) overlayAnIcon(g2d, owner, this.currentAutofocusIcon, 5, this.autofocusRect);

    }

    public void setWideScreen(final boolean use16x9)
    {
        // With false the method does nothing, and no earlier size is restored.
        if (use16x9) {
            Rectangle Dbounds = this.getBounds();
            int Dx = Dbounds.width;
            int Dy = Dbounds.height;
            int Ox = 0;
            int Oy = 0;

            // Make sure we have an HTTPImage before scaling.

            if (myVideo.HTTPImage() == null)
            {
                // Without an image there is nothing to scale by, so the call re-queues itself on
                // the event thread and keeps retrying until the video has an image.
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        setWideScreen(use16x9);
                        }}  );
                //wait for update
                return;
            }

            Ox = myVideo.HTTPImage().getWidth();
            Oy = myVideo.HTTPImage().getHeight();
            // Uses the larger of the two ratios so the scaled image covers the whole window and
            // overflows in the other direction; for example, bounds of 1920x1080 and a 640x480
            // image give ratios of 3.0 and 2.25, so 3.0 is used and the size becomes 1920x1440.
            double Xr = (double) Dx / Ox;
            double Yr = (double) Dy / Oy;
            Double Mr = new Double(Math.max(Xr, Yr));

            System.out.println("Desktop bounds = " + Dbounds.toString());
            System.out.println("Fullscreen ratio = " + Mr.toString());

            Integer Nx = new Integer((int) (Ox * Mr.doubleValue()));
            Integer Ny = new Integer((int) (Oy * Mr.doubleValue()));
            System.out.println("Fullscreen = " + Nx.toString() + " by " + Ny.toString());
            // Nx and Ny are unboxed into Rectangle's width and height constructor, so the ideal
            // size is placed at the origin.
            myVideo.setIdealSize(new Rectangle(Nx, Ny));
        }
    }


}
