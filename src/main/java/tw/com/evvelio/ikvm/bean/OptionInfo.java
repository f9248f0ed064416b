/*
 * Keeps the viewer's option values in memory, with defaults from the field initialisers, and moves
 * them to and from a Java properties file. saveSettingFile writes each persisted option as text
 * (booleans, decimal ints, enum names and a language tag), and loadSettingFile reads the same keys
 * back. For any key the file lacks, loading keeps the current value, and it sets
 * imageOptionChanged afterwards. Hotkeys are read once, in the constructor, from the user
 * preferences node, as one key-code entry and one modifier entry per name in
 * KVMParam.HOT_KEY_STRING. The recording, imageOptionChanged, optionChanged and hotKeys values
 * never go into the file.
 */
package tw.com.evvelio.ikvm.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.prefs.Preferences;

import tw.com.evvelio.ikvm.KVMParam;

/**
 * The viewer options, the settings file that holds them and the hotkeys saved by HotKeyFrame.
 */
public class OptionInfo {

	/* the node and names HotKeyFrame.saveHotKey writes */
	private static final String HOT_KEY_NODE = "/tw/com/evvelio/ikvm/ui";

	private boolean fpsControl = false;
	private int fps = 10;
	private boolean recAutoStop = false;
	private int recLength = 5;
	private boolean recording = false;
	private boolean toogleKeyboard = true;
	private boolean toogleMouse = true;
	private KeyboardMode keyboardMode = KeyboardMode.NORMAL;
	private int repeatKeyTimeout = 0;
	private int imageScale = 100;
	private int brightnessScale = 100;
	private MouseMode mouseMode = MouseMode.ABSOLUTE;
	private int imageQuality = 0;
	private YUVMode yuvMode = YUVMode.YUV420;
	/**
	 * Set by loadSettingFile and otherwise changed only through its setter; it is not persisted.
	 */
	private boolean imageOptionChanged = false;
	private int sessionTimeOut = 30;
	private int debugLevel = -1;
	/**
	 * Saved as a language tag, so Locale.ENGLISH goes to the file as "en" and comes back as an
	 * equal Locale.
	 */
	private Locale kbLayout = Locale.ENGLISH;
	private boolean autoResizeWindow = true;
	private boolean optionChanged = false;
	private HotKey[] hotKeys;

	public OptionInfo() {
		Preferences p = Preferences.userRoot().node(HOT_KEY_NODE);
		// One HotKey per name in HOT_KEY_STRING, in the same order.
		hotKeys = new HotKey[KVMParam.HOT_KEY_STRING.length];
		for (int index = 0; index < hotKeys.length; index++) {
			String name = KVMParam.HOT_KEY_STRING[index];
			// A name with no stored entry takes the default at the same index, so both KVMParam
			// default arrays need at least as many entries as HOT_KEY_STRING. A name N is read
			// from "N_KeyCode" and "N_Modifier".
			hotKeys[index] = new HotKey(p.getInt(name + "_KeyCode", KVMParam.DEFAULT_HOST_KEY_KEY_CODE[index]),
					p.getInt(name + "_Modifier", KVMParam.DEFAULT_HOST_KEY_MODIFIER[index]));
		}
	}

	public void saveSettingFile(File file) {
		// Each value is stored as a string in the form loadSettingFile parses back: true/false,
		// decimal ints, enum constant names and a language tag.
		Properties p = new Properties();
		p.setProperty("fpsControl", Boolean.toString(fpsControl));
		p.setProperty("fps", Integer.toString(fps));
		p.setProperty("recAutoStop", Boolean.toString(recAutoStop));
		p.setProperty("recLength", Integer.toString(recLength));
		p.setProperty("toogleKeyboard", Boolean.toString(toogleKeyboard));
		p.setProperty("toogleMouse", Boolean.toString(toogleMouse));
		p.setProperty("keyboardMode", keyboardMode.name());
		p.setProperty("repeatKeyTimeout", Integer.toString(repeatKeyTimeout));
		p.setProperty("imageScale", Integer.toString(imageScale));
		p.setProperty("brightnessScale", Integer.toString(brightnessScale));
		p.setProperty("mouseMode", mouseMode.name());
		p.setProperty("imageQuality", Integer.toString(imageQuality));
		p.setProperty("yuvMode", yuvMode.name());
		p.setProperty("sessionTimeOut", Integer.toString(sessionTimeOut));
		p.setProperty("debugLevel", Integer.toString(debugLevel));
		p.setProperty("kbLayout", kbLayout.toLanguageTag());
		p.setProperty("autoResizeWindow", Boolean.toString(autoResizeWindow));
		// try-with-resources closes the stream whether or not store succeeds. A failed open or
		// write is only printed to standard error, so the caller gets no sign of it.
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, "iKVM viewer settings");
		} catch (IOException e) {
			System.err.println("OptionInfo.saveSettingFile(): " + e.toString());
		}
	}

	public void loadSettingFile(File file) {
		Properties p = new Properties();
		// If the file cannot be opened or read, the method returns before any field is touched, so
		// the current options stay as they were.
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			System.err.println("OptionInfo.loadSettingFile(): " + e.toString());
			return;
		}
		// Each key falls back to the field's present value, so a file missing a key leaves that
		// option unchanged rather than resetting it to its default.
		fpsControl = Boolean.parseBoolean(p.getProperty("fpsControl", Boolean.toString(fpsControl)));
		// Parsing is not guarded. A value such as "ten" for fps throws NumberFormatException, and
		// an unknown mode name makes valueOf throw IllegalArgumentException. Fields assigned above
		// that point keep their new values.
		fps = Integer.parseInt(p.getProperty("fps", Integer.toString(fps)));
		recAutoStop = Boolean.parseBoolean(p.getProperty("recAutoStop", Boolean.toString(recAutoStop)));
		recLength = Integer.parseInt(p.getProperty("recLength", Integer.toString(recLength)));
		toogleKeyboard = Boolean.parseBoolean(p.getProperty("toogleKeyboard", Boolean.toString(toogleKeyboard)));
		toogleMouse = Boolean.parseBoolean(p.getProperty("toogleMouse", Boolean.toString(toogleMouse)));
		keyboardMode = KeyboardMode.valueOf(p.getProperty("keyboardMode", keyboardMode.name()));
		repeatKeyTimeout = Integer.parseInt(p.getProperty("repeatKeyTimeout", Integer.toString(repeatKeyTimeout)));
		imageScale = Integer.parseInt(p.getProperty("imageScale", Integer.toString(imageScale)));
		brightnessScale = Integer.parseInt(p.getProperty("brightnessScale", Integer.toString(brightnessScale)));
		mouseMode = MouseMode.valueOf(p.getProperty("mouseMode", mouseMode.name()));
		imageQuality = Integer.parseInt(p.getProperty("imageQuality", Integer.toString(imageQuality)));
		yuvMode = YUVMode.valueOf(p.getProperty("yuvMode", yuvMode.name()));
		sessionTimeOut = Integer.parseInt(p.getProperty("sessionTimeOut", Integer.toString(sessionTimeOut)));
		debugLevel = Integer.parseInt(p.getProperty("debugLevel", Integer.toString(debugLevel)));
		// forLanguageTag does not throw on an ill-formed tag; it keeps whatever leading part it
		// can parse, which may be nothing at all.
		kbLayout = Locale.forLanguageTag(p.getProperty("kbLayout", kbLayout.toLanguageTag()));
		autoResizeWindow = Boolean.parseBoolean(p.getProperty("autoResizeWindow", Boolean.toString(autoResizeWindow)));
		// Set after every successful read, whether or not any image value actually differs.
		imageOptionChanged = true;
	}

	/** A settings file that holds the default of every option. */
	public File getDefaultSettingFile() {
		// Each call rewrites the file in the temporary directory under the same fixed name,
		// replacing any earlier copy.
		File file = new File(System.getProperty("java.io.tmpdir"), "ikvm-default-settings.properties");
		// A fresh OptionInfo has only the initialiser defaults, so the file ignores this object's
		// current values. Its constructor still reads the hotkey preferences, which the file does
		// not store.
		new OptionInfo().saveSettingFile(file);
		return file;
	}

	/**
	 * Returns the internal array, so changing a HotKey through it changes this object's hotkeys.
	 */
	public HotKey[] getHotKeys() {
		return hotKeys;
	}

	public boolean isFpsControl() {
		return fpsControl;
	}

	public void setFpsControl(boolean fpsControl) {
		this.fpsControl = fpsControl;
	}

	public int getFps() {
		return fps;
	}

	/**
	 * No range check: zero or negative values are stored, saved and loaded back as given.
	 */
	public void setFps(int fps) {
		this.fps = fps;
	}

	public boolean isRecAutoStop() {
		return recAutoStop;
	}

	public void setRecAutoStop(boolean recAutoStop) {
		this.recAutoStop = recAutoStop;
	}

	public int getRecLength() {
		return recLength;
	}

	public void setRecLength(int recLength) {
		this.recLength = recLength;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public boolean isToogleKeyboard() {
		return toogleKeyboard;
	}

	public void setToogleKeyboard(boolean toogleKeyboard) {
		this.toogleKeyboard = toogleKeyboard;
	}

	public boolean isToogleMouse() {
		return toogleMouse;
	}

	public void setToogleMouse(boolean toogleMouse) {
		this.toogleMouse = toogleMouse;
	}

	public KeyboardMode getKeyboardMode() {
		return keyboardMode;
	}

	public void setKeyboardMode(KeyboardMode keyboardMode) {
		this.keyboardMode = keyboardMode;
	}

	public int getRepeatKeyTimeout() {
		return repeatKeyTimeout;
	}

	public void setRepeatKeyTimeout(int repeatKeyTimeout) {
		this.repeatKeyTimeout = repeatKeyTimeout;
	}

	public int getImageScale() {
		return imageScale;
	}

	public void setImageScale(int imageScale) {
		this.imageScale = imageScale;
	}

	public int getBrightnessScale() {
		return brightnessScale;
	}

	public void setBrightnessScale(int brightnessScale) {
		this.brightnessScale = brightnessScale;
	}

	public MouseMode getMouseMode() {
		return mouseMode;
	}

	public void setMouseMode(MouseMode mouseMode) {
		this.mouseMode = mouseMode;
	}

	public int getImageQuality() {
		return imageQuality;
	}

	public void setImageQuality(int imageQuality) {
		this.imageQuality = imageQuality;
	}

	public YUVMode getYuvMode() {
		return yuvMode;
	}

	public void setYuvMode(YUVMode yuvMode) {
		this.yuvMode = yuvMode;
	}

	public boolean isImageOptionChanged() {
		return imageOptionChanged;
	}

	public void setImageOptionChanged(boolean imageOptionChanged) {
		this.imageOptionChanged = imageOptionChanged;
	}

	public int getSessionTimeOut() {
		return sessionTimeOut;
	}

	public void setSessionTimeOut(int sessionTimeOut) {
		this.sessionTimeOut = sessionTimeOut;
	}

	public int getDebugLevel() {
		return debugLevel;
	}

	public void setDebugLevel(int debugLevel) {
		this.debugLevel = debugLevel;
	}

	public Locale getKbLayout() {
		return kbLayout;
	}

	public void setKbLayout(Locale kbLayout) {
		this.kbLayout = kbLayout;
	}

	public boolean isAutoResizeWindow() {
		return autoResizeWindow;
	}

	public void setAutoResizeWindow(boolean autoResizeWindow) {
		this.autoResizeWindow = autoResizeWindow;
	}

	public boolean isOptionChanged() {
		return optionChanged;
	}

	public void setOptionChanged(boolean optionChanged) {
		this.optionChanged = optionChanged;
	}
}
