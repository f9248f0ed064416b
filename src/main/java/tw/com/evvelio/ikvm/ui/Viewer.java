/*
 * Builds the main KVM viewer window: a menu bar and a RemoteVideo panel inside a scroll pane, with
 * window, focus and menu events forwarded to that panel. The constructor uses the mouse mode from
 * KVMInfoRepository and the language from InfoRepository to preset menu selections and the default
 * Locale. It starts the panel with go() and syncMouse() only after all listeners are attached.
 * Window activation and closing switch capture through doCatch, iconifying mirrors the state onto
 * RemoteVideo's child windows, and focus changes save LED state and release held keys and mouse.
 * Each mouse-mode menu choice runs changeMouseMode on a new thread.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.Color;
import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.im.InputContext;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.ikvm.KVMParam;
import tw.com.evvelio.ikvm.bean.KVMInfoRepository;
import tw.com.evvelio.ikvm.bean.MouseMode;

public class Viewer extends JFrame implements WindowListener, FocusListener, ActionListener {
  public static final String RESOURCE_BUNDLE_NAME = "tw.com.evvelio.ikvm.impl.huawei.bundle.MainFrameStrings";
  private InfoRepository infoRepository;
  private KVMInfoRepository kvmInfoRepository;

  /* GUI components */
  public JScrollPane scrollPane;
  /**
   * Receives most menu actions, is the scrolled view, and is the component whose focus events
   * drive focusGained and focusLost.
   */
  private RemoteVideo remoteVideo;
  public JMenuBar menuBar;
  public JMenu menuSetHotKey;
  public JMenu menuVDevice;
  public JMenu menuOption;
  public JMenu menuExit;
  public JMenu menuScale;
  public JMenu menuPrivilege;
  public JMenu menuActionMacro;
  public JMenu menuCapture;
  public JMenu menuPowerCtr;
  /* Menu item */
  public JMenu virtualDevMenu;
  private JMenuItem virtualMediaMenuItem;
  private JMenuItem virtualKeyboardMenuItem;
  public JMenu virtualKeyMenu;
  public JMenuItem holdRightAltMenuItem;
  public JMenuItem holdLeftAltMenuItem;
  public JMenuItem holdWindowsMenuItem;
  private JMenuItem windowsMenuItem;
  private JMenuItem ctrlAltDelMenuItem;
  private JMenuItem altEnterMenuItem;
  private JMenuItem altTabMenuItem;
  private JMenuItem altEscMenuItem;
  public JMenu viewMenu;
  private JMenuItem captureScreenMenuItem;
  public JMenuItem recordVideoMenuItem;
  private JMenuItem fullScreenModeMenuItem;
  public JMenuItem fitWindowNowMenuItem;
  public JMenu optionsMenu;
  private JMenuItem preferenceMenuItem;
  public JMenu languageMenu;
  public JMenuItem englishMenuItem;
  public JMenuItem chineseMenuItem;
  private ButtonGroup languageButtonGroup;
  public JMenuItem absoluteMouseMenuItem;
  public JMenuItem relativeMouseMenuItem;
  public JMenuItem singleMouseMenuItem;
  private ButtonGroup mouseButtonGroup;
  private JMenuItem keyboardMouseHotplugMenuItem;
  /**
   * FullScreenFileChooser reads this flag to choose between a normal modal file dialog over this
   * frame and an internal dialog inside the full-screen frame.
   */
  public boolean isFullScreenMode = false; // for fullscreen mode
  public GraphicsDevice savedCurrGraphicsDevice = null;

  public Viewer(InfoRepository infoRepository, KVMInfoRepository kvmInfoRepository) {
    super("Java Viewer");
    this.infoRepository = infoRepository;
    this.kvmInfoRepository = kvmInfoRepository;
    menuBar = new JMenuBar();
    try {
      // If setting the look and feel fails, the error is printed and construction continues with
      // the current look and feel.
      UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    } catch (Exception e) {
      System.out.println("Error setting Java LAF: " + e);
    }
    menuBar.addComponentListener(new ComponentListener() {
      @Override
      public void componentHidden(ComponentEvent arg0) {
        // ignore
      }

      @Override
      public void componentMoved(ComponentEvent arg0) {
        // ignore
      }

      @Override
      public void componentResized(ComponentEvent arg0) {
        // ignore
      }

      @Override
      public void componentShown(ComponentEvent arg0) {
        // ignore
      }
    });

    menuSetHotKey = new JMenu(" Set Hotkey ");
    menuVDevice = new JMenu(" Virtual Media ");
    menuActionMacro = new JMenu(" Macro ");
    menuOption = new JMenu(" Options ");
    menuScale = new JMenu(" Scale ");
    menuExit = new JMenu(" Exit ");
    menuPowerCtr = new JMenu(" Power Control ");
    menuPrivilege = new JMenu(" User List ");
    menuCapture = new JMenu(" Capture ");

    menuBar.add(menuVDevice);
    menuBar.add(menuActionMacro);
    menuBar.add(menuOption);
    menuBar.add(menuPrivilege);
    menuBar.add(menuCapture);
    menuBar.add(menuPowerCtr);
    menuBar.add(menuExit);

    // Created before the menu items because it is passed to many of them as their ActionListener.
    remoteVideo = new RemoteVideo(this, this.infoRepository, this.kvmInfoRepository);
    remoteVideo.setBackground(Color.WHITE);

    ResourceBundle res = ResourceBundle.getBundle(KVMParam.RES_LANGUAGE);
    // Items given remoteVideo as listener are handled there; the mouse-mode and language items go
    // to this class's actionPerformed, which tells them apart by source object.
    preferenceMenuItem = addMenuItem(menuOption, new JMenuItem(), res, "op.pe.dp.preference", remoteVideo);
    addMenuItem(menuOption, new JMenuItem(), res, "op.hk.hotkeySettings", remoteVideo);
    mouseButtonGroup = new ButtonGroup();
    absoluteMouseMenuItem = addMenuItem(menuOption, new JRadioButtonMenuItem(), res, "op.pe.in.absoluteMouse", this);
    relativeMouseMenuItem = addMenuItem(menuOption, new JRadioButtonMenuItem(), res, "op.pe.in.relativeMouse", this);
    singleMouseMenuItem = addMenuItem(menuOption, new JRadioButtonMenuItem(), res, "op.pe.in.singleMouse", this);
    mouseButtonGroup.add(absoluteMouseMenuItem);
    mouseButtonGroup.add(relativeMouseMenuItem);
    mouseButtonGroup.add(singleMouseMenuItem);
    // Exactly one mouse-mode item is selected: ABSOLUTE selects the absolute item, NORMAL the
    // relative one, and any other value, SINGLE included, the single-mouse item; the ButtonGroup
    // keeps the three mutually exclusive afterwards.
    MouseMode mode = kvmInfoRepository.getOptinoInfo().getMouseMode();
    (mode == MouseMode.ABSOLUTE ? absoluteMouseMenuItem : mode == MouseMode.NORMAL ? relativeMouseMenuItem : singleMouseMenuItem).setSelected(true);
    languageMenu = new JMenu(res.getString("menu.languageSetting"));
    languageButtonGroup = new ButtonGroup();
    // The language items take fixed labels from their constructors and get no bundle, so the key
    // serves only as the action command.
    englishMenuItem = addMenuItem(languageMenu, new JRadioButtonMenuItem("English"), null, "English", this);
    chineseMenuItem = addMenuItem(languageMenu, new JRadioButtonMenuItem("Chinese"), null, "Chinese", this);
    languageButtonGroup.add(englishMenuItem);
    // A connection langEnum of 7 preselects Chinese and any other value English; 7 is also the
    // value actionPerformed passes to SetUILanguage when Chinese is chosen.
    languageButtonGroup.add(chineseMenuItem);
    (infoRepository.getConnInfo().getLangEnum() == 7 ? chineseMenuItem : englishMenuItem).setSelected(true);
    menuOption.add(languageMenu);
    virtualKeyboardMenuItem = addMenuItem(menuVDevice, new JMenuItem(), res, "vk.virtualKeyboard", remoteVideo);
    addMenuItem(menuPrivilege, new JMenuItem(), res, "ul.showUserlist", remoteVideo);
    captureScreenMenuItem = addMenuItem(menuCapture, new JMenuItem(), res, "menu.capture", remoteVideo);
    recordVideoMenuItem = addMenuItem(menuCapture, new JMenuItem(), res, "menu.startRecording", remoteVideo);
    addMenuItem(menuExit, new JMenuItem(), res, "menu.exit", remoteVideo);
    setJMenuBar(menuBar);

    scrollPane = new JScrollPane(remoteVideo, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // The default Locale follows the user info language string, separate from the langEnum that
    // picked the radio item above; only the exact value CHN gives simplified Chinese.
    if (infoRepository.getUserInfo().getLanguage().equals("CHN"))
      Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
    else
      Locale.setDefault(Locale.ENGLISH);
    add(scrollPane);

    // Size is set before setLocationRelativeTo(null) so that the 640 by 480 frame is the one
    // centred on screen.
    setSize(640, 480);
    getRootPane().setFocusable(false); /* prevent cursor put on menu */
    // EXIT_ON_CLOSE ends the JVM only after windowClosing below has run, since JFrame notifies
    // window listeners before applying its close operation.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    addWindowListener(this);
    remoteVideo.addFocusListener(this);
    setLocationRelativeTo(null);
    // The panel is started last, once its listeners, scroll pane and frame settings are all in
    // place.
    remoteVideo.go();
    remoteVideo.syncMouse();
  }

  /* text from the UILang key, which is also the item's action command */
  private JMenuItem addMenuItem(JMenu menu, JMenuItem item, ResourceBundle res, String key, ActionListener listener) {
    if (res != null)
      item.setText(res.getString(key));
    item.setActionCommand(key);
    item.addActionListener(listener);
    menu.add(item);
    return item;
  }

  @Override
  public InputContext getInputContext() {
    // Each call creates a new input context and asks it to select the configured keyboard layout;
    // the boolean result of selectInputMethod is ignored, so an unavailable layout leaves the
    // current input method.
    InputContext context = InputContext.getInstance();
    context.selectInputMethod(kvmInfoRepository.getOptinoInfo().getKbLayout());

    return context;
  }

  public RemoteVideo getVideoPane() {
    return this.remoteVideo;
  }

  public void reloadText() {
  }

  @Override
  public void windowActivated(WindowEvent arg0) {
    remoteVideo.windowActivated();
    remoteVideo.doCatch(1);
    remoteVideo.requestFocusInWindow();
  }

  // not used
  @Override
  public void windowClosed(WindowEvent arg0) {
  }

  @Override
  public void windowClosing(WindowEvent arg0) {
    remoteVideo.windowDeactivated();
    remoteVideo.doCatch(0);
    remoteVideo.closeRemoteVideo();
  }

  @Override
  public void windowDeactivated(WindowEvent arg0) {
    remoteVideo.windowDeactivated();
    remoteVideo.doCatch(0);
  }

  @Override
  public void windowDeiconified(WindowEvent arg0) {
    if (remoteVideo.vs != null) {
      remoteVideo.vs.setExtendedState(JFrame.NORMAL);
    }
    if (remoteVideo.hotKeyDialog != null) {
      remoteVideo.hotKeyDialog.setExtendedState(JFrame.NORMAL);
    }
    if (remoteVideo.optionDialog != null) {
      remoteVideo.optionDialog.setExtendedState(JFrame.NORMAL);
    }
    if (remoteVideo.kb != null) {
      remoteVideo.kb.setExtendedState(JFrame.NORMAL);
    }
    if (RemoteVideo.userListDialog != null) {
      RemoteVideo.userListDialog.setExtendedState(JFrame.NORMAL);
    }
  }

  @Override
  public void windowIconified(WindowEvent arg0) {
    if (remoteVideo.vs != null) {
      remoteVideo.vs.setExtendedState(JFrame.ICONIFIED);
    }
    if (remoteVideo.hotKeyDialog != null) {
      remoteVideo.hotKeyDialog.setExtendedState(JFrame.ICONIFIED);
    }
    if (remoteVideo.optionDialog != null) {
      remoteVideo.optionDialog.setExtendedState(JFrame.ICONIFIED);
    }
    if (remoteVideo.kb != null) {
      remoteVideo.kb.setExtendedState(JFrame.ICONIFIED);
    }
    if (RemoteVideo.userListDialog != null) {
      RemoteVideo.userListDialog.setExtendedState(JFrame.ICONIFIED);
    }
  }

  @Override
  public void windowOpened(WindowEvent arg0) {
  }

  @Override
  public void actionPerformed(ActionEvent source) {
    Object sourceObject = source.getSource();

    if (sourceObject.equals(englishMenuItem)) {
      remoteVideo.SetUILanguage(0); // English
      Locale.setDefault(Locale.ENGLISH);
      reloadText();
    } else if (sourceObject.equals(chineseMenuItem)) {
      remoteVideo.SetUILanguage(0x7); // SIMPLIFIED_CHINESE
      Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
      reloadText();
    } else if (sourceObject.equals(absoluteMouseMenuItem)) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          remoteVideo.changeMouseMode(MouseMode.ABSOLUTE);
        }
      }).start();
    } else if (sourceObject.equals(relativeMouseMenuItem)) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          remoteVideo.changeMouseMode(MouseMode.NORMAL);
        }
      }).start();
    } else if (sourceObject.equals(singleMouseMenuItem)) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          remoteVideo.changeMouseMode(MouseMode.SINGLE);
        }
      }).start();
    }
  }

  @Override
  public void focusGained(FocusEvent arg0) {
    remoteVideo.setLEDstatus();
  }

  @Override
  public void focusLost(FocusEvent arg0) {
    remoteVideo.keyboardled = remoteVideo.getLEDstatus();
    remoteVideo.CheckAndReleaseSingleMouse();

    remoteVideo.releasePressedKeys();
  }
}
