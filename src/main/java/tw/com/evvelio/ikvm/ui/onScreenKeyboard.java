/*
 * Hosts MyKeyboardPanel in a fixed-size, always-on-top frame of 995 by 270 pixels, centred on
 * screen. Its window events forward activation and deactivation to the owning RemoteVideo, and
 * closing releases pressed keys and then hides the frame rather than disposing it.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.ikvm.bean.KVMInfoRepository;

public class onScreenKeyboard extends javax.swing.JFrame {
  private static final long serialVersionUID = 6434200005921718677L;
  public MyKeyboardPanel mKeyboardPanel;
  public RemoteVideo video;
  public final static int FRAME_WIDTH = 995;
  public final static int FRAME_HEIGHT = 270;
  public final static Color RGBBACKGROUND = new Color(255, 255, 255);

  public onScreenKeyboard(RemoteVideo remoteVideo, InfoRepository infoRepository, KVMInfoRepository kvmInfoRepository) {
    initComponents();
    video = remoteVideo;
    mKeyboardPanel = new MyKeyboardPanel(this, infoRepository, kvmInfoRepository, RGBBACKGROUND);
    setBackground(RGBBACKGROUND);
    add(mKeyboardPanel);
    mKeyboardPanel.setSize(onScreenKeyboard.FRAME_WIDTH, onScreenKeyboard.FRAME_HEIGHT);

    // to get the screen size
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centre offset, clamped to 0 on screens smaller than the frame: a 1920 by 1080 screen gives
    // (1920-995)/2 = 462 and (1080-270)/2 = 405, while an 800-wide screen gives -97, which becomes
    // 0.
    int w = ((int) dim.getWidth() - onScreenKeyboard.FRAME_WIDTH) / 2;
    int h = ((int) dim.getHeight() - onScreenKeyboard.FRAME_HEIGHT) / 2;
    w = w < 0 ? 0 : w;
    h = h < 0 ? 0 : h;
    setLocation(w, h);
    setSize(FRAME_WIDTH, FRAME_HEIGHT);
  }

  private void initComponents() {
    // With a null layout the panel is positioned only by the explicit setSize call in the
    // constructor.
    getContentPane().setLayout(null);

    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    setAlwaysOnTop(true);
    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      @Override
      public void windowClosing(java.awt.event.WindowEvent evt) {
        video.releasePressedKeys();
        setVisible(false);
        video.windowDeactivated();
      }

      @Override
      public void windowActivated(java.awt.event.WindowEvent evt) {
        video.windowActivated();
      }

      @Override
      public void windowDeactivated(java.awt.event.WindowEvent evt) {
        video.windowDeactivated();
      }
    });

    pack();
  }

  public void changeUILanguage() {
    mKeyboardPanel.changeUILanguage();
  }
}
