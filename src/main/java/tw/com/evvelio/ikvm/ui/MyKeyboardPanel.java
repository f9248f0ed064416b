/*
 * Draws a full-size PC keyboard as rectangles on a null-layout panel and turns mouse presses into
 * key events on keyboard.video. initKeys builds each key once as an int array holding a HID code,
 * a position in quarter-key units and a row. keyBounds maps that grid to pixels for both
 * hit-testing and painting, so the two always agree. Radio buttons set the layout code in
 * m_nLanguage, and drawKeyboard swaps in labels from layoutLabels for that code. Modifiers latch
 * in heldModifiers until the next ordinary key, and checkDarkKey shades them together with the
 * lock keys lit in ledState.
 */
package tw.com.evvelio.ikvm.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Timer;

import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.ikvm.KVMParam;
import tw.com.evvelio.ikvm.bean.KVMInfoRepository;

/**
 * The on-screen keyboard: a PC keyboard whose keys are sent to the host as HID codes.
 */
public class MyKeyboardPanel extends JPanel {

	/* keyboard language codes, as OptionFrame.setkbLayoutComboBox reads them */
	private static final int[] LANGUAGE_CODES = { 1, 3, 4, 5, 6, 7, 8, 9, 10 };
	/**
	 * Parallel to LANGUAGE_CODES and languageButtons: entry i is the resource key for the text of
	 * button i.
	 */
	private static final String[] LANGUAGE_KEYS = { "vk.English(US)KB", "vk.ChineseKB", "vk.JapaneseKB", "vk.GermanKB",
			"vk.FrenchKB", "vk.SpanishKB", "vk.KoreanKB", "vk.ItalianKB", "vk.English(UK)KB" };
	/**
	 * Pixel width of one key. Key x and width are in quarter units, so a width of 4 spans 40
	 * pixels before the 2-pixel gap.
	 */
	private static final int UNIT = 40;
	private static final int KEY_HEIGHT = 30;
	/**
	 * Pixels kept above key row 0 for the language buttons, which get TOP - 4 = 42 pixels of
	 * height.
	 */
	private static final int TOP = 46;

	public static int syncCounter = 0;

	public JRadioButton rb10, rb12, rb13, rb14, rb15, rb16, rb17, rb18, rb19;
	private JRadioButton[] languageButtons;
	/**
	 * Layout code currently drawn. It starts at 1, the code rb10 selects in the constructor.
	 */
	public int m_nLanguage = 1;
	public int cCurrentKeyState = 0;

	private onScreenKeyboard keyboard;
	/* each key: HID code, x and width in quarter keys, row, height in rows */
	private final List<int[]> keys = new ArrayList<int[]>();
	/**
	 * Default label for each HID code, used when the selected layout has no override for it.
	 */
	private final Map<Integer, String> labels = new HashMap<Integer, String>();
	/**
	 * Maps a layout code to its per-key label overrides. Codes 1 and 3 have no map, so they show
	 * the defaults.
	 */
	private final Map<Integer, Map<Integer, String>> layoutLabels = new HashMap<Integer, Map<Integer, String>>();
	/**
	 * Modifier HID codes (224-231) that clickKey has sent as pressed and not yet released.
	 */
	private final Set<Integer> heldModifiers = new HashSet<Integer>();
	private final Set<Integer> darkKeys = new HashSet<Integer>();
	/**
	 * Lock-key bits last read from the host by KVMhasFocus; 0 until then.
	 */
	private int ledState = 0;

	public MyKeyboardPanel(onScreenKeyboard keyboard, InfoRepository infoRepository,
			KVMInfoRepository kvmInfoRepository, Color background) {
		// Null layout: the language panel gets explicit bounds, and the keys are painted rather
		// than added as components.
		super(null);
		this.keyboard = keyboard;
		setBackground(background);
		initKeys();
		initLayoutLabels();

		rb10 = new JRadioButton();
		rb12 = new JRadioButton();
		rb13 = new JRadioButton();
		rb14 = new JRadioButton();
		rb15 = new JRadioButton();
		rb16 = new JRadioButton();
		rb17 = new JRadioButton();
		rb18 = new JRadioButton();
		rb19 = new JRadioButton();
		languageButtons = new JRadioButton[] { rb10, rb12, rb13, rb14, rb15, rb16, rb17, rb18, rb19 };
		JPanel languagePanel = new JPanel(new GridLayout(2, 5));
		languagePanel.setBackground(background);
		ButtonGroup group = new ButtonGroup();
		// Button i selects code i; for example, the third button, rb13, sets m_nLanguage to 4.
		for (int i = 0; i < languageButtons.length; i++) {
			final int code = LANGUAGE_CODES[i];
			languageButtons[i].setBackground(background);
			// The buttons take no focus, so clicking one leaves keyboard focus where it was.
			languageButtons[i].setFocusable(false);
			languageButtons[i].addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Deselection events are ignored; only the newly selected button sets the
					// layout.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						m_nLanguage = code;
						repaint();
					}
				}
			});
			group.add(languageButtons[i]);
			languagePanel.add(languageButtons[i]);
		}
		// Selecting rb10 fires its listener, which sets code 1, the same as the field's starting
		// value.
		rb10.setSelected(true);
		languagePanel.setBounds(5, 0, onScreenKeyboard.FRAME_WIDTH - 20, TOP - 4);
		add(languagePanel);
		// Needs the buttons built first, because it sets their texts, and needs keyboard to be
		// non-null, because it sets the frame title.
		changeUILanguage();

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The press, not the click or release, sends the key. A press in a gap or above
				// the keys finds no key and is ignored.
				int[] key = keyAt(e.getX(), e.getY());
				if (key != null)
					clickKey(key[0]);
			}
		});
		// Swing timer that fires every 100 ms on the event thread.
		new Timer(100, new MyTimerActionListener(this)).start();
	}

	/**
	 * Places equal-width keys left to right from x. For example, F1-F4 from 8 with width 4 land at
	 * 8, 12, 16 and 20. names needs at least as many entries as hidCodes.
	 */
	private void addRow(int row, int x, int[] hidCodes, String[] names, int width) {
		for (int i = 0; i < hidCodes.length; i++) {
			keys.add(new int[] { hidCodes[i], x, width, row, 1 });
			labels.put(hidCodes[i], names[i]);
			x += width;
		}
	}

	/**
	 * For a key with its own width or height. Height counts rows, so 2 spans this row and the
	 * next.
	 */
	private void addKey(int hidCode, String name, int x, int width, int row, int height) {
		keys.add(new int[] { hidCode, x, width, row, height });
		labels.put(hidCode, name);
	}

	/**
	 * Quarter-unit x runs 0-59 for the main block, 62-73 for the navigation keys and 76-91 for the
	 * keypad; keyBounds adds gaps at 62 and 76. Rows run from 0 (Esc and the F keys) to 5 (the
	 * space bar).
	 */
	private void initKeys() {
		addKey(41, "Esc", 0, 4, 0, 1);
		addRow(0, 8, new int[] { 58, 59, 60, 61 }, new String[] { "F1", "F2", "F3", "F4" }, 4);
		addRow(0, 26, new int[] { 62, 63, 64, 65 }, new String[] { "F5", "F6", "F7", "F8" }, 4);
		addRow(0, 44, new int[] { 66, 67, 68, 69 }, new String[] { "F9", "F10", "F11", "F12" }, 4);
		addRow(0, 62, new int[] { 70, 71, 72 }, new String[] { "PrtSc", "ScrLk", "Pause" }, 4);
		addRow(1, 0, new int[] { 53, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 45, 46 },
				new String[] { "`", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "-", "=" }, 4);
		addKey(42, "Back", 52, 8, 1, 1);
		addRow(1, 62, new int[] { 73, 74, 75 }, new String[] { "Ins", "Home", "PgUp" }, 4);
		addRow(1, 76, new int[] { 83, 84, 85, 86 }, new String[] { "Num", "/", "*", "-" }, 4);
		addKey(43, "Tab", 0, 6, 2, 1);
		addRow(2, 6, new int[] { 20, 26, 8, 21, 23, 28, 24, 12, 18, 19, 47, 48 },
				new String[] { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", "[", "]" }, 4);
		addKey(49, "\\", 54, 6, 2, 1);
		addRow(2, 62, new int[] { 76, 77, 78 }, new String[] { "Del", "End", "PgDn" }, 4);
		addRow(2, 76, new int[] { 95, 96, 97 }, new String[] { "7", "8", "9" }, 4);
		// + and keypad Enter are each two rows tall, covering rows 2-3 and 4-5.
		addKey(87, "+", 88, 4, 2, 2);
		addKey(57, "Caps", 0, 7, 3, 1);
		addRow(3, 7, new int[] { 4, 22, 7, 9, 10, 11, 13, 14, 15, 51, 52 },
				new String[] { "A", "S", "D", "F", "G", "H", "J", "K", "L", ";", "'" }, 4);
		addKey(40, "Enter", 51, 9, 3, 1);
		addRow(3, 76, new int[] { 92, 93, 94 }, new String[] { "4", "5", "6" }, 4);
		addKey(225, "Shift", 0, 9, 4, 1);
		addRow(4, 9, new int[] { 29, 27, 6, 25, 5, 17, 16, 54, 55, 56 },
				new String[] { "Z", "X", "C", "V", "B", "N", "M", ",", ".", "/" }, 4);
		addKey(229, "Shift", 49, 11, 4, 1);
		addKey(82, "Up", 66, 4, 4, 1);
		addRow(4, 76, new int[] { 89, 90, 91 }, new String[] { "1", "2", "3" }, 4);
		addKey(88, "Ent", 88, 4, 4, 2);
		addRow(5, 0, new int[] { 224, 227, 226 }, new String[] { "Ctrl", "Win", "Alt" }, 5);
		addKey(44, "Space", 15, 25, 5, 1);
		addRow(5, 40, new int[] { 230, 231, 101, 228 }, new String[] { "Alt", "Win", "Menu", "Ctrl" }, 5);
		addRow(5, 62, new int[] { 80, 81, 79 }, new String[] { "Left", "Down", "Right" }, 4);
		addKey(98, "0", 76, 8, 5, 1);
		addKey(99, ".", 84, 4, 5, 1);
	}

	private void putLabels(int language, int[] hidCodes, String[] names) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		for (int i = 0; i < hidCodes.length; i++)
			map.put(hidCodes[i], names[i]);
		// Replaces any map already stored for the same code.
		layoutLabels.put(language, map);
	}

	/* the keys whose labels differ from English (US) on each layout */
	private void initLayoutLabels() {
		putLabels(4, new int[] { 53, 46, 47, 48, 49, 52, 230, 226 },
				new String[] { "半/全", "^", "@", "[", "]", ":", "かな", "Alt" });
		// German swaps Y and Z: HID 28 (Y on the US layout) shows Z, and 29 shows Y.
		putLabels(5, new int[] { 53, 45, 46, 28, 47, 48, 51, 52, 49, 29, 56, 230 },
				new String[] { "^", "ß", "´", "Z", "Ü", "+", "Ö", "Ä", "#", "Y", "-", "AltGr" });
		// French remaps letters too: HID 20, 26, 4, 51 and 29 (Q, W, A, ; and Z on the US layout)
		// read A, Z, Q, M and W.
		putLabels(6, new int[] { 53, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 45, 20, 26, 47, 48, 4, 51, 52, 49, 29, 16, 54, 55, 56, 230 },
				new String[] { "²", "&", "é", "\"", "'", "(", "-", "è", "_", "ç", "à", ")", "A", "Z", "^", "$", "Q", "M", "ù", "*", "W", ",", ";", ":", "!", "AltGr" });
		putLabels(7, new int[] { 53, 45, 46, 47, 48, 51, 52, 49, 56, 230 },
				new String[] { "º", "'", "¡", "`", "+", "Ñ", "´", "Ç", "-", "AltGr" });
		putLabels(8, new int[] { 230, 228 }, new String[] { "한/영", "한자" });
		putLabels(9, new int[] { 53, 45, 46, 47, 48, 51, 52, 49, 56, 230 },
				new String[] { "\\", "'", "ì", "è", "+", "ò", "à", "ù", "-", "AltGr" });
		putLabels(10, new int[] { 32, 52, 49, 230 }, new String[] { "3 £", "'", "#", "AltGr" });
	}

	/* the navigation keys and the numeric pad stand apart */
	private Rectangle keyBounds(int[] key) {
		// Example: Home at x 66 gets left 5 + 660 + 10 = 675. Keypad 7 at x 76 gets both gaps: 5 +
		// 760 + 20 = 785.
		int left = 5 + key[1] * UNIT / 4 + (key[1] >= 62 ? 10 : 0) + (key[1] >= 76 ? 10 : 0);
		// Rows sit KEY_HEIGHT + 2 = 32 pixels apart, with row 0 at y 46.
		int top = TOP + key[3] * (KEY_HEIGHT + 2);
		// The 2-pixel trim leaves the gaps. A width-4 key is 38 wide, and a two-row key is 62
		// tall, bridging the gap between its rows.
		return new Rectangle(left, top, key[2] * UNIT / 4 - 2, key[4] * (KEY_HEIGHT + 2) - 2);
	}

	private int[] keyAt(int x, int y) {
		// Returns the first key, in insertion order, whose rectangle holds the point. Gaps and the
		// area above TOP give null.
		for (int[] key : keys) {
			if (keyBounds(key).contains(x, y))
				return key;
		}
		return null;
	}

	/** Sends a clicked key: modifiers stay held until the next key. */
	private void clickKey(int hidCode) {
		RemoteVideo video = keyboard.video;
		// 224-231 are the HID modifiers (Ctrl, Shift, Alt, Win; left, then right). A click toggles
		// the latch and sends a press or release to match, so the first Ctrl click sends 224 down
		// and the second sends it up.
		if (hidCode >= 224 && hidCode <= 231) {
			boolean held = heldModifiers.contains(hidCode);
			if (held)
				heldModifiers.remove(hidCode);
			else
				heldModifiers.add(hidCode);
			video.sendKey(hidCode, !held);
		} else {
			// Any other key is pressed and released at once, then every latched modifier is
			// released and the latch cleared. Clicking Ctrl and then C sends Ctrl down, C down, C
			// up, Ctrl up.
			video.sendKey(hidCode, true);
			video.sendKey(hidCode, false);
			for (Integer modifier : heldModifiers)
				video.sendKey(modifier, false);
			heldModifiers.clear();
		}
		// Recomputes the shading before repainting so a newly latched modifier shows dark at once.
		checkDarkKey();
		repaint();
	}

	public void setLanguage(int language) {
		// An unknown code selects no button but is still stored and drawn with default labels. A
		// known code also fires its button's listener, which sets the same value.
		for (int i = 0; i < LANGUAGE_CODES.length; i++)
			if (LANGUAGE_CODES[i] == language)
				languageButtons[i].setSelected(true);
		m_nLanguage = language;
		repaint();
	}

	/** Takes the host's lock-key state from the session. */
	public void KVMhasFocus() {
		// Only stores the bits; the shading follows at the next checkDarkKey call.
		ledState = keyboard.video.getHostLEDstatus();
	}

	/** Held modifiers and the lock keys lit on the host are drawn dark. */
	public void checkDarkKey() {
		// Rebuilt on every call, so released modifiers and locks turned off on the host stop
		// showing dark. 83, 57 and 71 are the Num, Caps and Scroll lock keys drawn here.
		darkKeys.clear();
		darkKeys.addAll(heldModifiers);
		if ((ledState & RemoteVideo.LED_NUM) != 0)
			darkKeys.add(83);
		if ((ledState & RemoteVideo.LED_CAPS) != 0)
			darkKeys.add(57);
		if ((ledState & RemoteVideo.LED_SCROLL) != 0)
			darkKeys.add(71);
	}

	public int DescribeKeyState() {
		// Starts from the lock bits, then sets bit 3 + (c - 224) for each held modifier c. Left
		// Ctrl (224) adds 8, and right Win (231) adds 1024.
		int state = ledState;
		for (Integer modifier : heldModifiers)
			state |= 8 << (modifier - 224);
		return state;
	}

	public void changeUILanguage() {
		// Reads the bundle for the default locale on each call, so a later call after a locale
		// change relabels the buttons and title. A missing key throws MissingResourceException.
		ResourceBundle bundle = ResourceBundle.getBundle(KVMParam.RES_LANGUAGE);
		for (int i = 0; i < languageButtons.length; i++)
			languageButtons[i].setText(bundle.getString(LANGUAGE_KEYS[i]));
		keyboard.setTitle(bundle.getString("vk.virtualKeyboard"));
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The superclass call fills the background first, clearing the previous drawing.
		super.paintComponent(g);
		drawKeyboard(m_nLanguage, g);
	}

	public void drawKeyboard(int language, Graphics g) {
		// Null for codes with no override map (1, 3 or unknown), in which case every key keeps its
		// default label.
		Map<Integer, String> layout = layoutLabels.get(language);
		g.setFont(new Font("Dialog", Font.PLAIN, 11));
		FontMetrics metrics = g.getFontMetrics();
		for (int[] key : keys) {
			Rectangle bounds = keyBounds(key);
			int left = bounds.x, top = bounds.y, width = bounds.width, height = bounds.height;
			boolean dark = darkKeys.contains(key[0]);
			g.setColor(dark ? Color.DARK_GRAY : new Color(230, 230, 230));
			g.fillRect(left, top, width, height);
			g.setColor(Color.GRAY);
			g.drawRect(left, top, width, height);
			// Per key, the layout's label wins when present; otherwise the default label is used.
			String label = layout != null && layout.containsKey(key[0]) ? layout.get(key[0]) : labels.get(key[0]);
			g.setColor(dark ? Color.WHITE : Color.BLACK);
			// Centres the text by its width and puts the baseline half an ascent below the middle.
			// A 30-pixel key at y 46 with ascent 12 draws at 46 + 15 + 6 - 1 = 66.
			g.drawString(label, left + (width - metrics.stringWidth(label)) / 2, top + height / 2 + metrics.getAscent() / 2 - 1);
		}
	}
}
