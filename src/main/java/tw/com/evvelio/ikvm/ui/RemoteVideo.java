/*
 * Shows the host screen that the native desktop session delivers, and turns local keyboard and
 * mouse events into HID key codes and mouse reports for that session. RMDesktop calls the on*
 * callbacks from outside Swing. Each callback that touches Swing state hands its work to the event
 * dispatch thread through invokeLater, while onLEDStatus only stores the bits. go must run first,
 * because it creates the on-screen keyboard, hotkey and user-list dialogs that later calls use,
 * and then starts the desktop. Keys held on the host are tracked, so they can be released when
 * focus or input rights are lost.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.bean.KeymacrosInfo;
import tw.com.evvelio.bean.PlatformInfo;
import tw.com.evvelio.ikvm.KVMParam;
import tw.com.evvelio.ikvm.bean.HotKey;
import tw.com.evvelio.ikvm.bean.KVMInfoRepository;
import tw.com.evvelio.ikvm.bean.KeyboardMode;
import tw.com.evvelio.ikvm.bean.MouseMode;
import tw.com.evvelio.ikvm.bean.OptionInfo;
import tw.com.evvelio.ikvm.jni.RMDesktop;
import tw.com.evvelio.ikvm.util.FullScreenFileChooser;
import tw.com.evvelio.ikvm.util.KeyMap;
import tw.com.evvelio.ikvm.util.VideoRecorder;

/**
 * The remote screen: shows the frames of the BMC and sends it keyboard and mouse input.
 */
public class RemoteVideo extends JPanel implements RMDesktop.Callback, KeyListener, MouseListener,
		MouseMotionListener, MouseWheelListener, ActionListener {

	/* HID codes of the keys the viewer sends by itself */
	private static final int HID_LEFT_CTRL = 224;
	private static final int HID_LEFT_SHIFT = 225;
	/**
	 * sendMacro uses HID_LEFT_ALT + 4 for AltGr, which is the right Alt code in the USB HID
	 * modifier run that starts at left Ctrl.
	 */
	private static final int HID_LEFT_ALT = 226;
	private static final int HID_DELETE = 76;
	/**
	 * Lock keys that setLEDstatus taps so the host's lock state follows this client's.
	 */
	private static final int HID_NUM_LOCK = 83;
	private static final int HID_CAPS_LOCK = 57;
	private static final int HID_SCROLL_LOCK = 71;

	/* lock-key LED bits */
	public static final int LED_NUM = 1;
	/**
	 * One bit per lock key, so the states combine with OR and setLEDstatus compares them with XOR.
	 */
	public static final int LED_CAPS = 2;
	public static final int LED_SCROLL = 4;

	private Viewer viewer;
	private InfoRepository infoRepository;
	private KVMInfoRepository kvmInfoRepository;
	private OptionInfo optionInfo;

	public JFrame vs;
	public HotKeyFrame hotKeyDialog;
	public OptionFrame optionDialog;
	public onScreenKeyboard kb;
	/**
	 * Static, so every RemoteVideo shares the one dialog that the last call to go created.
	 */
	public static UserListFrame userListDialog;
	public int keyboardled;

	/**
	 * Starts as a blank 640 by 480 image, so the view has a size before the first frame. onFrame
	 * swaps it when a frame of another size arrives.
	 */
	private BufferedImage screen = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
	/**
	 * Percent: 100 draws the frame as is, and lower values darken it in paintComponent.
	 */
	private int brightness = 100;
	/**
	 * While false, sendKey and sendMouse drop all input, and pressedKeys is not touched.
	 */
	private boolean kmEnabled = true;
	/**
	 * Lock-LED bits last reported by the host, stored on the caller's thread without going through
	 * invokeLater.
	 */
	private int hostLED = 0;
	/* HID code of each key held on the host, with the time it was last sent */
	private final Map<Integer, Long> pressedKeys = new HashMap<Integer, Long>();
	/* key codes taken by a hotkey: their release is not sent either */
	private final Set<Integer> hotKeyCodes = new HashSet<Integer>();
	/**
	 * Held buttons as 1 left, 2 right, 4 middle, sent with every mouse report.
	 */
	private int buttons = 0;
	/**
	 * Baseline for relative deltas. Null makes the next event its own baseline, so that event's
	 * delta is zero.
	 */
	private Point lastPoint;
	private boolean mouseHidden = false;
	/**
	 * In single mode, true once the pointer is hidden and kept at the view's centre.
	 */
	private boolean singleCaptured = false;
	/**
	 * Created on the first re-centring and kept for later ones.
	 */
	private Robot robot;
	private VideoRecorder recorder;
	private Timer recordStopTimer;
	/**
	 * A fully transparent 16 by 16 image, used to hide the local pointer.
	 */
	private final Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(
			new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), new Point(0, 0), "blank");

	public RemoteVideo(Viewer viewer, InfoRepository infoRepository, KVMInfoRepository kvmInfoRepository) {
		// Null layout: the panel paints the frame itself and holds no child components.
		super(null);
		this.viewer = viewer;
		this.infoRepository = infoRepository;
		this.kvmInfoRepository = kvmInfoRepository;
		// The same OptionInfo object the option dialogs edit, so updateSettings can read their
		// changes back from it.
		this.optionInfo = kvmInfoRepository.getOptinoInfo();
		brightness = optionInfo.getBrightnessScale();
		// Focusable, so key events reach this panel's own KeyListener.
		setFocusable(true);
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
	}

	/** Starts the desktop session over the connection KVMMain logged in with. */
	public void go() {
		// The platform version is stored here because showOptionDialog later picks the dialog
		// class from it.
		infoRepository.getPlatformInfo().setPlatformVer(RMDesktop.getPlatformVer());
		kb = new onScreenKeyboard(this, infoRepository, kvmInfoRepository);
		hotKeyDialog = new HotKeyFrame(viewer, infoRepository, optionInfo, optionInfo.getHotKeys());
		userListDialog = new UserListFrame(viewer, infoRepository, this);
		// Passes true to match kmEnabled's starting value.
		userListDialog.changeUILanguage(true);
		KeymacrosInfo macros = infoRepository.getKeymacroInfo();
		// One Macro menu item per stored macro. Each listener captures its own final macro, so a
		// click sends that macro's modifier and key.
		for (int i = 0; i < macros.size(); i++) {
			final KeymacrosInfo.KeyMacro macro = macros.getKeyMacro(i);
			JMenuItem item = new JMenuItem(macro.getName());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					sendMacro(macro.getModifier(), macro.getKeyCode());
				}
			});
			viewer.menuActionMacro.add(item);
		}
		// From here the native side may call back into this object with frames and events.
		RMDesktop.startDesktop(this);
		// Sends the saved mouse mode and ticks its menu item, after startDesktop has run.
		changeMouseMode(optionInfo.getMouseMode());
	}

	public void closeRemoteVideo() {
		// The recording is finished and its menu text reset before the desktop stops.
		if (recorder != null)
			stopRecording();
		RMDesktop.stopDesktop();
	}

	// =========================================
	// Frames and events from the BMC
	// =========================================
	public void onFrame(final int width, final int height, final int[] pixels) {
		// All image work runs on the event dispatch thread, where paintComponent also reads
		// screen.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A same-size frame is copied into the current image, with a row stride of width.
				if (screen.getWidth() == width && screen.getHeight() == height) {
					screen.setRGB(0, 0, width, height, pixels, 0, width);
				} else {
					// Example: a 800 by 600 frame after 640 by 480 gets a new image and repoints
					// the recorder. At scale 100 fitView then lays the panel out at 800 by 600.
					BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
					image.setRGB(0, 0, width, height, pixels, 0, width);
					screen = image;
					if (recorder != null)
						recorder.setDataSource(screen);
					fitView();
				}
				repaint();
			}
		});
	}

	public void onLEDStatus(int led) {
		// Read later by setLEDstatus and by getLEDstatus when local lock state cannot be read.
		hostLED = led;
	}

	public void onKMEnabled(final boolean enabled) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A repeat of the current state does nothing, so the notice and the column change
				// happen once per change.
				if (enabled == kmEnabled)
					return;
				// Passing false here releases every held key before sending stops.
				setKMEnabled(enabled);
				if (enabled) {
					userListDialog.addPrivilegeRequestColumn();
					userListDialog.hidePrivilegeRequestButton();
					notice("ul.acceptPrivilegeRequest");
				} else {
					userListDialog.changeUILanguage(false);
				}
			}
		});
	}

	public void onUserJoin(final int session, final String user, final String ip) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Columns are session, user name, IP and an empty privilege-request cell.
				Vector<Object> row = new Vector<Object>();
				row.add(Integer.valueOf(session));
				row.add(user);
				row.add(ip);
				row.add("");
				userListDialog.addNewRow(row);
			}
		});
	}

	public void onUserLeave(final int session) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				userListDialog.removeRow(session);
			}
		});
	}

	public void onPrivilegeCtrl(final int session, final int cmd) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// 9: another session requests the keyboard and mouse
				if (cmd == 9) {
					// Other command values are ignored. A request marks that session's row with
					// the localised accept text and shows a notice.
					userListDialog.updateRowRequestPrivilege(session, getString("ul.accept"));
					notice("ul.requestPrivilegeAction");
				}
			}
		});
	}

	private String getString(String key) {
		// The bundle is looked up on each call, so a changed default locale takes effect on the
		// next string.
		return ResourceBundle.getBundle(KVMParam.RES_LANGUAGE).getString(key);
	}

	private void notice(String key) {
		JDialog dialog = new JOptionPane(getString(key)).createDialog(viewer, getString("menu.userlist"));
		// Non-modal, so the viewer stays usable while the notice is open.
		dialog.setModal(false);
		dialog.setVisible(true);
	}

	// =========================================
	// View
	// =========================================
	@Override
	public Dimension getPreferredSize() {
		// Scale is a percent, applied with integer division. Example: 800 by 600 at 150 gives 1200
		// by 900, and at 33 gives 264 by 198.
		int scale = optionInfo.getImageScale();
		return new Dimension(screen.getWidth() * scale / 100, screen.getHeight() * scale / 100);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimension size = getPreferredSize();
		// Drawn at the preferred size, not the panel's actual size, so any extra panel area stays
		// background.
		g.drawImage(screen, 0, 0, size.width, size.height, null);
		if (brightness < 100) {
			// Black overlay whose alpha grows as brightness drops. Example: brightness 60 gives
			// alpha 40 * 255 / 100 = 102.
			g.setColor(new Color(0, 0, 0, (100 - brightness) * 255 / 100));
			g.fillRect(0, 0, size.width, size.height);
		}
	}

	private void fitView() {
		// revalidate lets the parent see the new preferred size. The window is packed only with
		// auto-resize on and outside full-screen mode.
		revalidate();
		if (optionInfo.isAutoResizeWindow() && !viewer.isFullScreenMode)
			viewer.pack();
		repaint();
	}

	public void initBrightnessScale(int value) {
		// Unlike reloadBrightnessScale, this sets the value without repainting.
		brightness = value;
	}

	public void reloadBrightnessScale(int value) {
		brightness = value;
		repaint();
	}

	/** Applies what OptionInfo holds once an options dialog or the settings have changed it. */
	public void updateSettings() {
		// Acts only when something set the changed flag. The flag is cleared first, so a second
		// call does nothing.
		if (!optionInfo.isOptionChanged())
			return;
		optionInfo.setOptionChanged(false);
		brightness = optionInfo.getBrightnessScale();
		changeMouseMode(optionInfo.getMouseMode());
		if (optionInfo.isImageOptionChanged()) {
			// Quality and YUV mode go out only when the image options changed, and the YUV mode is
			// sent as its enum ordinal. The FPS command below is sent on every applied change.
			RMDesktop.sendCommand(RMDesktop.CMD_IMAGE, optionInfo.getImageQuality(), optionInfo.getYuvMode().ordinal(), 0);
			optionInfo.setImageOptionChanged(false);
		}
		RMDesktop.sendCommand(RMDesktop.CMD_FPS, optionInfo.isFpsControl() ? 1 : 0, optionInfo.getFps(), 0);
		if (optionDialog != null)
			optionDialog.setDebugLogLevel(optionInfo.getDebugLevel());
		fitView();
	}

	public void sendScreenUILang(int langIdx, int kbIdx, int sessionTimeout) {
		RMDesktop.sendCommand(RMDesktop.CMD_UI_LANG, langIdx, kbIdx, sessionTimeout);
	}

	public void setQosEvent(int delay, int arg1, int arg2) {
		RMDesktop.sendCommand(RMDesktop.CMD_QOS, delay, arg1, arg2);
	}

	/** idx: UI language as InfoRepository.getLangType() orders the names. */
	public void SetUILanguage(int idx) {
		// idx must be a valid index into getLangType, or this throws before anything else changes.
		infoRepository.getConnInfo().setLangStr(infoRepository.getLangType()[idx]);
		if (optionDialog != null) {
			optionDialog.changeUILanguage();
			optionDialog.updateLangSelect(idx);
		}
		hotKeyDialog.changeUILanguage();
		kb.changeUILanguage();
		userListDialog.changeUILanguage(kmEnabled);
		// The keyboard layout index comes from the option dialog once it exists, and is 0 before
		// that.
		sendScreenUILang(idx, optionDialog != null ? optionDialog.org_kb_lang_idx : 0, optionInfo.getSessionTimeOut());
	}

	public void reloadKeyboard(int idx) {
		kb.mKeyboardPanel.setLanguage(idx);
	}

	// =========================================
	// Menu items the Viewer hands over
	// =========================================
	public void actionPerformed(ActionEvent e) {
		// The command is the UILang key the menu item was built with.
		String command = e.getActionCommand();
		if (command.equals("op.pe.dp.preference")) {
			showOptionDialog();
		} else if (command.equals("op.hk.hotkeySettings")) {
			hotKeyDialog.updateApplyAllHotKeyStrings();
			hotKeyDialog.setVisible(true);
		} else if (command.equals("ul.showUserlist")) {
			userListDialog.setVisible(true);
		} else if (command.equals("vk.virtualKeyboard")) {
			kb.setVisible(true);
		} else if (command.equals("menu.capture")) {
			captureScreen();
		} else if (command.equals("menu.startRecording")) {
			// One menu command toggles recording on and off.
			if (recorder == null)
				startRecording();
			else
				stopRecording();
		} else if (command.equals("menu.exit")) {
			exitRemoteLocation("ex.sure");
		}
	}

	private void showOptionDialog() {
		// The dialog is built once and reused. Later calls only refresh its contents before
		// showing it.
		if (optionDialog == null) {
			int platform = infoRepository.getPlatformInfo().getPlatformVer();
			// AST2050 and AST2100 platforms get AST2050OptionFrame, and every other platform gets
			// HermonOptionFrame.
			if (platform == PlatformInfo.AST2050 || platform == PlatformInfo.AST2100)
				optionDialog = new AST2050OptionFrame(viewer, infoRepository, optionInfo, true, this);
			else
				optionDialog = new HermonOptionFrame(viewer, infoRepository, optionInfo, true, this);
			// The language tab is added only when the frame has not placed it already.
			if (optionDialog.getTabbedPane().indexOfComponent(optionDialog.languageTabPanel) < 0)
				optionDialog.getTabbedPane().addTab("Language Settings", optionDialog.languageTabPanel);
			optionDialog.getTabbedPane().addTab("Settings", optionDialog.getSettingPane());
			optionDialog.pack();
			// Hiding the dialog is what applies its changes, through updateSettings.
			optionDialog.addComponentListener(new ComponentAdapter() {
				public void componentHidden(ComponentEvent e) {
					updateSettings();
				}
			});
		}
		optionDialog.processOptionInfo();
		optionDialog.restoreSessionTimeout(optionInfo.getSessionTimeOut());
		optionDialog.SetLangTypeIdxFromServer(infoRepository.getConnInfo().getLangEnum(), optionDialog.org_kb_lang_idx);
		optionDialog.updateLangSelect(infoRepository.getConnInfo().getLangEnum());
		optionDialog.setkbLayoutComboBox(kb.mKeyboardPanel.m_nLanguage);
		optionDialog.setVisible(true);
	}

	private void exitRemoteLocation(String questionKey) {
		int answer = JOptionPane.showConfirmDialog(viewer, getString(questionKey), getString("dialog.exitRemoteLocation"),
				JOptionPane.YES_NO_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			closeRemoteVideo();
			// Ends the whole JVM once the desktop is stopped.
			System.exit(0);
		}
	}

	// =========================================
	// Capture and record
	// =========================================
	private void captureScreen() {
		String path = FullScreenFileChooser.showSaveDialog(viewer, viewer, new ImageFilter());
		// An empty path returns without writing anything.
		if (path.isEmpty())
			return;
		try {
			// Writes the frame at host resolution, without the view scale or brightness overlay.
			ImageIO.write(screen, "jpg", new File(path));
		} catch (IOException e) {
			JOptionPane.showMessageDialog(viewer, e.getMessage(), getString("dialog.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void startRecording() {
		String path = FullScreenFileChooser.showSaveDialog(viewer, viewer, new VideoFilter());
		if (path.isEmpty())
			return;
		try {
			// The recorder reads the live image. onFrame repoints it when the frame size changes.
			recorder = new VideoRecorder(new File(path), screen, optionInfo.getFps(), screen.getWidth(), screen.getHeight());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(viewer, e.getMessage(), getString("dialog.error"), JOptionPane.ERROR_MESSAGE);
			// On failure recorder stays null, so the menu item still starts a recording.
			return;
		}
		recorder.start();
		optionInfo.setRecording(true);
		viewer.recordVideoMenuItem.setText(getString("menu.stopRecording"));
		if (optionInfo.isRecAutoStop()) {
			// Minutes to milliseconds. Example: a length of 5 gives 300000.
			recordStopTimer = new Timer(optionInfo.getRecLength() * 60000, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					stopRecording();
				}
			});
			// One-shot, so the timer fires a single stopRecording.
			recordStopTimer.setRepeats(false);
			recordStopTimer.start();
		}
	}

	private void stopRecording() {
		if (recordStopTimer != null)
			recordStopTimer.stop();
		try {
			// Both callers check recorder is set, and a manual stop halts the timer above before
			// it can fire.
			recorder.stop();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(viewer, e.getMessage(), getString("dialog.error"), JOptionPane.ERROR_MESSAGE);
		}
		// Cleared even when stop failed, so the next menu click starts a new recording.
		recorder = null;
		optionInfo.setRecording(false);
		viewer.recordVideoMenuItem.setText(getString("menu.startRecording"));
	}

	// =========================================
	// Keyboard
	// =========================================
	public void doCatch(int on) {
		// With on set to 1, focus traversal keys are disabled, so Tab and Shift+Tab reach
		// keyPressed instead of moving focus.
		setFocusTraversalKeysEnabled(on == 0);
	}

	public void windowActivated() {
		doCatch(1);
	}

	public void windowDeactivated() {
		doCatch(0);
		// Held keys are released here, since their local releases will not arrive after focus is
		// lost.
		releasePressedKeys();
	}

	/** Sends a key to the host as its HID code. */
	public void sendKey(int hidCode, boolean pressed) {
		if (!kmEnabled || !optionInfo.isToogleKeyboard())
			return;
		// Every sent press refreshes the timestamp, including auto-repeats, and keyPressed's
		// STABLE check reads it.
		if (pressed)
			pressedKeys.put(hidCode, System.currentTimeMillis());
		else
			pressedKeys.remove(hidCode);
		RMDesktop.sendKey(hidCode, pressed);
	}

	public void releasePressedKeys() {
		// Iterates a copy, because sendKey removes entries from the map during the loop.
		for (Integer hidCode : pressedKeys.keySet().toArray(new Integer[0]))
			sendKey(hidCode, false);
		// After this, a release of a hotkey's key is sent rather than swallowed.
		hotKeyCodes.clear();
	}

	private void sendMacro(int modifier, int keyCode) {
		// Pairs of a Java modifier mask and its HID code. AltGr becomes 230, the right Alt code,
		// and Meta becomes the left Windows key.
		int[] modifierKeys = { InputEvent.CTRL_DOWN_MASK, HID_LEFT_CTRL, InputEvent.SHIFT_DOWN_MASK, HID_LEFT_SHIFT,
				InputEvent.ALT_DOWN_MASK, HID_LEFT_ALT, InputEvent.ALT_GRAPH_DOWN_MASK, HID_LEFT_ALT + 4,
				InputEvent.META_DOWN_MASK, KeyMap.VKtoHID(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_LEFT) };
		// Modifiers are pressed in table order, the key is tapped, then modifiers are released in
		// reverse. Example: Ctrl+Alt+Delete sends 224 down, 226 down, the Delete tap, 226 up, 224
		// up.
		for (int i = 0; i < modifierKeys.length; i += 2)
			if ((modifier & modifierKeys[i]) != 0)
				sendKey(modifierKeys[i + 1], true);
		int hidCode = KeyMap.VKtoHID(keyCode, KeyEvent.KEY_LOCATION_STANDARD);
		// -1 means the key has no HID code, so only the modifiers are pressed and released.
		if (hidCode != -1) {
			sendKey(hidCode, true);
			sendKey(hidCode, false);
		}
		for (int i = modifierKeys.length - 2; i >= 0; i -= 2)
			if ((modifier & modifierKeys[i]) != 0)
				sendKey(modifierKeys[i + 1], false);
	}

	private int toHID(KeyEvent e) {
		int hidCode = KeyMap.VKtoHID(e.getKeyCode(), e.getKeyLocation());
		// Falls back to the typed character when the key code and location map to nothing. The
		// result is still -1 if both fail.
		return hidCode != -1 ? hidCode : KeyMap.ChartoHID(e.getKeyChar());
	}

	public void keyPressed(KeyEvent e) {
		// Consumed, so Swing does not also act on keys meant for the host.
		e.consume();
		HotKey[] hotKeys = optionInfo.getHotKeys();
		for (int index = 0; index < hotKeys.length; index++) {
			// A hotkey must match the key code and the exact modifier set that getModifiers
			// reports.
			if (hotKeys[index].getKeyCode() == e.getKeyCode() && hotKeys[index].getModifier() == e.getModifiers()) {
				// Neither the press nor the later release of a hotkey's key reaches the host.
				hotKeyCodes.add(e.getKeyCode());
				runHotKey(index);
				return;
			}
		}
		int hidCode = toHID(e);
		if (hidCode == -1)
			return;
		Long lastSent = pressedKeys.get(hidCode);
		// an auto-repeat within the repeat key timeout is held back
		if (lastSent != null && optionInfo.getKeyboardMode() == KeyboardMode.STABLE
				&& System.currentTimeMillis() - lastSent < optionInfo.getRepeatKeyTimeout())
			return;
		sendKey(hidCode, true);
	}

	public void keyReleased(KeyEvent e) {
		e.consume();
		// remove returns true only once, so only that first release is swallowed.
		if (hotKeyCodes.remove(e.getKeyCode()))
			return;
		int hidCode = toHID(e);
		if (hidCode != -1)
			sendKey(hidCode, false);
	}

	public void keyTyped(KeyEvent e) {
		e.consume();
	}

	/** Runs the action of hotkey index, in KVMParam.HOT_KEY_STRING order. */
	private void runHotKey(int index) {
		switch (index) {
		case 0:
			syncMouse();
			break;
		case 1:
			exitRemoteLocation("dialog.exitRemoteLocation");
			break;
		case 2:
			toggleFullScreen();
			break;
		case 3:
			RMDesktop.sendCommand(RMDesktop.CMD_REFRESH, 0, 0, 0);
			break;
		case 4:
			sendMacro(InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, KeyEvent.VK_DELETE);
			break;
		case 5:
			// CheckAndReleaseSingleMouse reads this to choose the cursor it restores.
			mouseHidden = !mouseHidden;
			setCursor(mouseHidden ? blankCursor : Cursor.getDefaultCursor());
			break;
		case 6:
			viewer.menuBar.setVisible(!viewer.menuBar.isVisible());
			// validate lays the frame out again after the menu bar is shown or hidden.
			viewer.validate();
			break;
		}
	}

	private void toggleFullScreen() {
		GraphicsDevice device = viewer.getGraphicsConfiguration().getDevice();
		if (!viewer.isFullScreenMode) {
			// The device is saved, so leaving full screen clears the same device that was entered.
			viewer.savedCurrGraphicsDevice = device;
			viewer.isFullScreenMode = true;
			device.setFullScreenWindow(viewer);
		} else {
			viewer.savedCurrGraphicsDevice.setFullScreenWindow(null);
			viewer.isFullScreenMode = false;
			viewer.savedCurrGraphicsDevice = null;
		}
	}

	/** Lock-key LEDs of this client, as LED_* bits. */
	public int getLEDstatus() {
		int led = 0;
		// Some platforms cannot report lock state. The host's bits are then returned, so
		// setLEDstatus finds no difference.
		try {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			led |= toolkit.getLockingKeyState(KeyEvent.VK_NUM_LOCK) ? LED_NUM : 0;
			led |= toolkit.getLockingKeyState(KeyEvent.VK_CAPS_LOCK) ? LED_CAPS : 0;
			led |= toolkit.getLockingKeyState(KeyEvent.VK_SCROLL_LOCK) ? LED_SCROLL : 0;
		} catch (UnsupportedOperationException e) {
			return hostLED;
		}
		return led;
	}

	/** The host's LED state, as LED_* bits. */
	public int getHostLEDstatus() {
		return hostLED;
	}

	/** Toggles each lock key of the host that differs from this client's. */
	public void setLEDstatus() {
		// XOR keeps the bits that differ. Example: local 3 (Num and Caps) against host 1 gives 2,
		// so only Caps Lock is tapped.
		int differ = getLEDstatus() ^ hostLED;
		int[] lockKeys = { LED_NUM, HID_NUM_LOCK, LED_CAPS, HID_CAPS_LOCK, LED_SCROLL, HID_SCROLL_LOCK };
		for (int i = 0; i < lockKeys.length; i += 2) {
			if ((differ & lockKeys[i]) != 0) {
				sendKey(lockKeys[i + 1], true);
				sendKey(lockKeys[i + 1], false);
			}
		}
	}

	public boolean getKMEnabled() {
		return kmEnabled;
	}

	public void setKMEnabled(boolean enabled) {
		// held keys are released while this session still sends keys
		if (!enabled)
			releasePressedKeys();
		kmEnabled = enabled;
		if (optionDialog != null)
			optionDialog.setInputDisabled(enabled);
	}

	public static void sendPrivilegeCtrl(int session, int cmd, byte[] data) {
		RMDesktop.sendPrivilegeCtrl(session, cmd, data);
	}

	// =========================================
	// Mouse
	// =========================================
	public void changeMouseMode(final MouseMode mode) {
		optionInfo.setMouseMode(mode);
		// The enum ordinal is what the host receives, so the order of MouseMode's values is the
		// wire value.
		RMDesktop.sendCommand(RMDesktop.CMD_MOUSE_MODE, mode.ordinal(), 0, 0);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Leaving single mode releases any capture and restores the cursor.
				if (mode != MouseMode.SINGLE)
					CheckAndReleaseSingleMouse();
				// ABSOLUTE ticks the absolute item, NORMAL the relative item, and any other mode
				// the single item. A null item is skipped.
				JMenuItem item = mode == MouseMode.ABSOLUTE ? viewer.absoluteMouseMenuItem
						: mode == MouseMode.NORMAL ? viewer.relativeMouseMenuItem : viewer.singleMouseMenuItem;
				if (item != null)
					item.setSelected(true);
			}
		});
	}

	/** Brings the host pointer to the local one. */
	public void syncMouse() {
		Point point = getMousePosition();
		// getMousePosition is null when the pointer is outside the panel, and the host is then
		// sent to 0,0.
		if (point == null)
			point = new Point(0, 0);
		if (optionInfo.getMouseMode() == MouseMode.ABSOLUTE) {
			sendMouse(RMDesktop.MOUSE_ABSOLUTE, point.x, point.y, 0);
		} else {
			// home the pointer at the top left corner, then move it to the local point
			sendMouse(RMDesktop.MOUSE_RELATIVE, -4096, -4096, 0);
			// The local point goes out as a raw delta in view pixels, not divided by the image
			// scale.
			sendMouse(RMDesktop.MOUSE_RELATIVE, point.x, point.y, 0);
		}
		// The next relative delta is measured from the synced point.
		lastPoint = point;
	}

	public void CheckAndReleaseSingleMouse() {
		if (singleCaptured) {
			singleCaptured = false;
			setCursor(mouseHidden ? blankCursor : Cursor.getDefaultCursor());
		}
	}

	/** x and y are view points in absolute mode, movements in relative mode. */
	private void sendMouse(int type, int x, int y, int wheel) {
		if (!kmEnabled || !optionInfo.isToogleMouse())
			return;
		if (type == RMDesktop.MOUSE_ABSOLUTE) {
			// the view's scale taken out
			int scale = optionInfo.getImageScale();
			// Undoes the view scale and clamps to the frame. Example: at scale 150, view x 300
			// becomes 200, and view x 1500 on an 800-wide frame becomes 1000, clamped to 799.
			x = Math.max(0, Math.min(screen.getWidth() - 1, x * 100 / scale));
			y = Math.max(0, Math.min(screen.getHeight() - 1, y * 100 / scale));
		}
		// The current button mask goes with every report, including moves and wheel turns.
		RMDesktop.sendMouse(type, x, y, buttons, wheel);
	}

	private void mouseEvent(MouseEvent e, int wheel) {
		MouseMode mode = optionInfo.getMouseMode();
		if (mode == MouseMode.ABSOLUTE) {
			// Absolute mode needs no baseline and ignores lastPoint.
			sendMouse(RMDesktop.MOUSE_ABSOLUTE, e.getX(), e.getY(), wheel);
			return;
		}
		// The first event in single mode captures the pointer and resets the baseline, so its own
		// delta is zero.
		if (mode == MouseMode.SINGLE && !singleCaptured) {
			singleCaptured = true;
			setCursor(blankCursor);
			lastPoint = null;
		}
		if (lastPoint == null)
			lastPoint = e.getPoint();
		int dx = e.getX() - lastPoint.x;
		int dy = e.getY() - lastPoint.y;
		lastPoint = e.getPoint();
		// Zero-delta moves are dropped. Presses, releases, drags and wheel turns are sent even at
		// zero delta, so button changes always reach the host.
		if (dx != 0 || dy != 0 || wheel != 0 || e.getID() != MouseEvent.MOUSE_MOVED)
			sendMouse(RMDesktop.MOUSE_RELATIVE, dx, dy, wheel);
		// No re-centring on a press, so the press is reported where it happened.
		if (mode == MouseMode.SINGLE && e.getID() != MouseEvent.MOUSE_PRESSED) {
			// keep the hidden pointer in the middle of the view
			Point center = new Point(getVisibleRect().x + getVisibleRect().width / 2,
					getVisibleRect().y + getVisibleRect().height / 2);
			if (!center.equals(e.getPoint())) {
				Point onScreen = new Point(center);
				SwingUtilities.convertPointToScreen(onScreen, this);
				try {
					if (robot == null)
						robot = new Robot();
					robot.mouseMove(onScreen.x, onScreen.y);
					// Baseline at the centre, so the move the robot causes yields a zero delta and
					// is not sent.
					lastPoint = center;
				} catch (AWTException ex) {
					// If the Robot cannot be made, the pointer is left where it is and the error
					// goes to stderr.
					System.err.println("RemoteVideo.mouseEvent(): " + ex.toString());
				}
			}
		}
	}

	private static int buttonBit(MouseEvent e) {
		// AWT numbers the middle button 2 and the right button 3. They map to bits 4 and 2, and
		// any other button gives 0, which leaves the mask unchanged.
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			return 1;
		case MouseEvent.BUTTON3:
			return 2;
		case MouseEvent.BUTTON2:
			return 4;
		default:
			return 0;
		}
	}

	public void mousePressed(MouseEvent e) {
		// Clicking the view takes keyboard focus, so the following keys go to the host.
		requestFocusInWindow();
		// The bit is set before the report so it carries the press. mouseReleased clears the bit
		// before its report.
		buttons |= buttonBit(e);
		mouseEvent(e, 0);
	}

	public void mouseReleased(MouseEvent e) {
		buttons &= ~buttonBit(e);
		mouseEvent(e, 0);
	}

	public void mouseMoved(MouseEvent e) {
		mouseEvent(e, 0);
	}

	public void mouseDragged(MouseEvent e) {
		mouseEvent(e, 0);
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		// Wheel notches pass through unscaled, negative when turned away from the user.
		mouseEvent(e, e.getWheelRotation());
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
		// Outside single mode, entering resets the baseline, so the host pointer does not jump by
		// the distance travelled outside the view.
		if (optionInfo.getMouseMode() != MouseMode.SINGLE)
			lastPoint = e.getPoint();
	}

	public void mouseExited(MouseEvent e) {
	}
}
