/*
 * Translates AWT virtual key codes, and a few typed characters, into HID keyboard usage codes.
 * Three static tables are filled once when the class loads and are only read afterwards: a general
 * table keyed by virtual key code, a table keyed by character, and a table that is tried first for
 * keys reported at the keypad location. Each lookup returns -1 when no table has an entry. The
 * location-aware lookup adds 4 to a left-hand modifier code to get its right-hand variant.
 */
package tw.com.evvelio.ikvm.util;

import java.awt.event.KeyEvent;
import java.util.Hashtable;

public class KeyMap {
	private static Hashtable<Integer, Integer> extendedKeyMap = new Hashtable<Integer, Integer>();
	private static Hashtable<Integer, Integer> hidKeyMap = new Hashtable<Integer, Integer>();
	/**
	 * Keyed by the typed character and read only by ChartoHID. Upper and lower case share a code,
	 * e.g. both 'ö' and 'Ö' give 51.
	 */
	private static Hashtable<Character, Integer> charKeyMap = new Hashtable<Character, Integer>();
	/**
	 * Used only when a key is reported at the keypad location, so that keypad navigation keys
	 * resolve to keypad codes rather than to the main-block codes in hidKeyMap.
	 */
	private static Hashtable<Integer, Integer> numberKeyMap = new Hashtable<Integer, Integer>();

	static {
		// Runs once at class load, so the tables are full before any public lookup can run.
		initHidKeyMap();
		initCharKeyMap();
		initNumberKeyMap();
	}

	/**
	 * Letters A to Z take consecutive codes 4 to 29, and digits 1 to 9 then 0 take 30 to 39.
	 */
	private static void initHidKeyMap() {
		// a
		hidKeyMap.put(KeyEvent.VK_A, 4);
		// b
		hidKeyMap.put(KeyEvent.VK_B, 5);
		// c
		hidKeyMap.put(KeyEvent.VK_C, 6);
		// d
		hidKeyMap.put(KeyEvent.VK_D, 7);
		// e
		hidKeyMap.put(KeyEvent.VK_E, 8);
		// f
		hidKeyMap.put(KeyEvent.VK_F, 9);
		// g
		hidKeyMap.put(KeyEvent.VK_G, 10);
		// h
		hidKeyMap.put(KeyEvent.VK_H, 11);
		// i
		hidKeyMap.put(KeyEvent.VK_I, 12);
		// j
		hidKeyMap.put(KeyEvent.VK_J, 13);
		// k
		hidKeyMap.put(KeyEvent.VK_K, 14);
		// l
		hidKeyMap.put(KeyEvent.VK_L, 15);
		// m
		hidKeyMap.put(KeyEvent.VK_M, 16);
		// n
		hidKeyMap.put(KeyEvent.VK_N, 17);
		// o
		hidKeyMap.put(KeyEvent.VK_O, 18);
		// p
		hidKeyMap.put(KeyEvent.VK_P, 19);
		// q
		hidKeyMap.put(KeyEvent.VK_Q, 20);
		// r
		hidKeyMap.put(KeyEvent.VK_R, 21);
		// s
		hidKeyMap.put(KeyEvent.VK_S, 22);
		// t
		hidKeyMap.put(KeyEvent.VK_T, 23);
		// u
		hidKeyMap.put(KeyEvent.VK_U, 24);
		// v
		hidKeyMap.put(KeyEvent.VK_V, 25);
		// w
		hidKeyMap.put(KeyEvent.VK_W, 26);
		// x
		hidKeyMap.put(KeyEvent.VK_X, 27);
		// y
		hidKeyMap.put(KeyEvent.VK_Y, 28);
		// z
		hidKeyMap.put(KeyEvent.VK_Z, 29);
		// 0 ~ 9
		hidKeyMap.put(KeyEvent.VK_1, 30);

		hidKeyMap.put(KeyEvent.VK_2, 31);

		hidKeyMap.put(KeyEvent.VK_3, 32);

		hidKeyMap.put(KeyEvent.VK_4, 33);

		hidKeyMap.put(KeyEvent.VK_5, 34);

		hidKeyMap.put(KeyEvent.VK_6, 35);

		hidKeyMap.put(KeyEvent.VK_7, 36);

		hidKeyMap.put(KeyEvent.VK_8, 37);

		hidKeyMap.put(KeyEvent.VK_9, 38);

		hidKeyMap.put(KeyEvent.VK_0, 39);

		// From here on, several virtual keys map to one code. For example, VK_EQUALS,
		// VK_CIRCUMFLEX and VK_DEAD_ACUTE all give 46, so they cannot be told apart after
		// translation.
		hidKeyMap.put(KeyEvent.VK_ENTER, 40);
		hidKeyMap.put(KeyEvent.VK_ESCAPE, 41);
		hidKeyMap.put(KeyEvent.VK_BACK_SPACE, 42);
		hidKeyMap.put(KeyEvent.VK_TAB, 43);
		hidKeyMap.put(KeyEvent.VK_SPACE, 44);
		hidKeyMap.put(KeyEvent.VK_MINUS, 45);
		hidKeyMap.put(KeyEvent.VK_EQUALS, 46);
		hidKeyMap.put(KeyEvent.VK_CIRCUMFLEX, 46);
		hidKeyMap.put(KeyEvent.VK_DEAD_ACUTE, 46);
		hidKeyMap.put(KeyEvent.VK_AT, 47);
		hidKeyMap.put(KeyEvent.VK_OPEN_BRACKET, 47);
		hidKeyMap.put(KeyEvent.VK_CLOSE_BRACKET, 48);
		hidKeyMap.put(KeyEvent.VK_PLUS, 48);
		hidKeyMap.put(KeyEvent.VK_BACK_SLASH, 49);
		hidKeyMap.put(KeyEvent.VK_NUMBER_SIGN, 49);
		hidKeyMap.put(KeyEvent.VK_F22, 50);
		hidKeyMap.put(KeyEvent.VK_SEMICOLON, 51);
		hidKeyMap.put(KeyEvent.VK_SUBTRACT, 51);
		hidKeyMap.put(KeyEvent.VK_QUOTE, 52);
		hidKeyMap.put(KeyEvent.VK_COLON, 52);

		hidKeyMap.put(KeyEvent.VK_BACK_QUOTE, 53);
		hidKeyMap.put(KeyEvent.VK_DEAD_CIRCUMFLEX, 53);
		hidKeyMap.put(KeyEvent.VK_HALF_WIDTH, 53);
		hidKeyMap.put(KeyEvent.VK_FULL_WIDTH, 53);
		hidKeyMap.put(KeyEvent.VK_INPUT_METHOD_ON_OFF, 53);
		hidKeyMap.put(KeyEvent.VK_COMMA, 54);
		hidKeyMap.put(KeyEvent.VK_PERIOD, 55);
		hidKeyMap.put(KeyEvent.VK_SLASH, 56);
		hidKeyMap.put(KeyEvent.VK_CAPS_LOCK, 57);
		hidKeyMap.put(KeyEvent.VK_HIRAGANA, 57);
		hidKeyMap.put(KeyEvent.VK_KATAKANA, 57);
		hidKeyMap.put(KeyEvent.VK_CODE_INPUT, 57);

		hidKeyMap.put(KeyEvent.VK_F1, 58);
		hidKeyMap.put(KeyEvent.VK_F2, 59);
		hidKeyMap.put(KeyEvent.VK_F3, 60);
		hidKeyMap.put(KeyEvent.VK_F4, 61);
		hidKeyMap.put(KeyEvent.VK_F5, 62);
		hidKeyMap.put(KeyEvent.VK_F6, 63);
		hidKeyMap.put(KeyEvent.VK_F7, 64);
		hidKeyMap.put(KeyEvent.VK_F8, 65);
		hidKeyMap.put(KeyEvent.VK_F9, 66);
		hidKeyMap.put(KeyEvent.VK_F10, 67);
		hidKeyMap.put(KeyEvent.VK_F11, 68);
		hidKeyMap.put(KeyEvent.VK_F12, 69);
		hidKeyMap.put(KeyEvent.VK_PRINTSCREEN, 70);
		hidKeyMap.put(KeyEvent.VK_SCROLL_LOCK, 71);
		hidKeyMap.put(KeyEvent.VK_PAUSE, 72);
		hidKeyMap.put(KeyEvent.VK_INSERT, 73);
		hidKeyMap.put(KeyEvent.VK_HOME, 74);
		hidKeyMap.put(KeyEvent.VK_PAGE_UP, 75);
		hidKeyMap.put(KeyEvent.VK_DELETE, 76);
		hidKeyMap.put(KeyEvent.VK_END, 77);
		hidKeyMap.put(KeyEvent.VK_PAGE_DOWN, 78);
		hidKeyMap.put(KeyEvent.VK_RIGHT, 79);
		hidKeyMap.put(KeyEvent.VK_LEFT, 80);
		hidKeyMap.put(KeyEvent.VK_DOWN, 81);
		hidKeyMap.put(KeyEvent.VK_UP, 82);
		// Keypad block: Num Lock and the operators take 83 to 87, and digits 1 to 9 then 0 take 89
		// to 98. Code 88 has no entry.
		hidKeyMap.put(KeyEvent.VK_NUM_LOCK, 83);
		hidKeyMap.put(KeyEvent.VK_DIVIDE, 84);
		hidKeyMap.put(KeyEvent.VK_MULTIPLY, 85);
		hidKeyMap.put(KeyEvent.VK_SUBTRACT, 86);
		hidKeyMap.put(KeyEvent.VK_ADD, 87);

		hidKeyMap.put(KeyEvent.VK_NUMPAD1, 89);
		hidKeyMap.put(KeyEvent.VK_NUMPAD2, 90);
		hidKeyMap.put(KeyEvent.VK_NUMPAD3, 91);
		hidKeyMap.put(KeyEvent.VK_NUMPAD4, 92);
		hidKeyMap.put(KeyEvent.VK_NUMPAD5, 93);
		hidKeyMap.put(KeyEvent.VK_NUMPAD6, 94);
		hidKeyMap.put(KeyEvent.VK_NUMPAD7, 95);
		hidKeyMap.put(KeyEvent.VK_NUMPAD8, 96);
		hidKeyMap.put(KeyEvent.VK_NUMPAD9, 97);
		hidKeyMap.put(KeyEvent.VK_NUMPAD0, 98);
		hidKeyMap.put(KeyEvent.VK_DECIMAL, 99);
		hidKeyMap.put(KeyEvent.VK_F21, 100);
		hidKeyMap.put(KeyEvent.VK_LESS, 100);
		hidKeyMap.put(KeyEvent.VK_CONTEXT_MENU, 101);

		hidKeyMap.put(KeyEvent.VK_F23, 135);
		hidKeyMap.put(KeyEvent.VK_KANA, 136);
		hidKeyMap.put(KeyEvent.VK_ALPHANUMERIC, 136);
		hidKeyMap.put(KeyEvent.VK_ROMAN_CHARACTERS, 136);
		hidKeyMap.put(KeyEvent.VK_F24, 137);
		hidKeyMap.put(KeyEvent.VK_CONVERT, 138);
		hidKeyMap.put(KeyEvent.VK_ALL_CANDIDATES, 138);
		hidKeyMap.put(KeyEvent.VK_PREVIOUS_CANDIDATE, 138);
		hidKeyMap.put(KeyEvent.VK_NONCONVERT, 139);
		hidKeyMap.put(KeyEvent.VK_KANA, 144);
		hidKeyMap.put(KeyEvent.VK_KANJI, 145);

		// Only left-hand modifier codes are stored, and VKtoHID(int, int) derives the right-hand
		// ones by adding 4, e.g. right Shift is 225 + 4 = 229. VK_ALT_GRAPH is stored directly as
		// 230.
		hidKeyMap.put(KeyEvent.VK_CONTROL, 224);
		hidKeyMap.put(KeyEvent.VK_SHIFT, 225);
		hidKeyMap.put(KeyEvent.VK_ALT, 226);
		hidKeyMap.put(KeyEvent.VK_ALT_GRAPH, 230);
		hidKeyMap.put(KeyEvent.VK_WINDOWS, 227);
	}

	private static void initCharKeyMap() {
		charKeyMap.put('ö', 51);
		charKeyMap.put('Ö', 51);
		
		charKeyMap.put('ä', 52);
		charKeyMap.put('Ä', 52);
		
		// Several characters share one code here: 'ß', '?' and '\\' all give 45, the same code
		// hidKeyMap gives VK_MINUS.
		charKeyMap.put('ß', 45);
		charKeyMap.put('?', 45);
		charKeyMap.put('\\', 45);
		
		charKeyMap.put('ü', 47);
		charKeyMap.put('Ü', 47);
		
	}

	private static void initNumberKeyMap() {
		// Navigation and arrow codes map to keypad digit codes. For example, VK_END at the keypad
		// location gives 89 (the NUMPAD1 code) instead of 77, and VK_DOWN and VK_KP_DOWN both give
		// 90.
		numberKeyMap.put(KeyEvent.VK_END, 89);
		numberKeyMap.put(KeyEvent.VK_KP_DOWN, 90);
		numberKeyMap.put(KeyEvent.VK_DOWN, 90);
		numberKeyMap.put(KeyEvent.VK_PAGE_DOWN, 91);
		numberKeyMap.put(KeyEvent.VK_KP_LEFT, 92);
		numberKeyMap.put(KeyEvent.VK_LEFT, 92);
		numberKeyMap.put(KeyEvent.VK_BEGIN, 93);
		numberKeyMap.put(KeyEvent.VK_KP_RIGHT, 94);
		numberKeyMap.put(KeyEvent.VK_RIGHT, 94);
		numberKeyMap.put(KeyEvent.VK_HOME, 95);
		numberKeyMap.put(KeyEvent.VK_KP_UP, 96);
		numberKeyMap.put(KeyEvent.VK_UP, 96);
		numberKeyMap.put(KeyEvent.VK_PAGE_UP, 97);
		numberKeyMap.put(KeyEvent.VK_INSERT, 98);
		numberKeyMap.put(KeyEvent.VK_DELETE, 99);
	}



	// get the HID key code from char code
	public static int ChartoHID(char character) {
		Integer code = charKeyMap.get(character);

		if (null == code) {
			return -1;
		} else {
			return code.intValue();
		}
	}

	public static int VKtoHID(int etkCode) {
		// Looks only in hidKeyMap and ignores location, so a right-hand modifier gets the
		// left-hand code.
		Integer code = hidKeyMap.get(etkCode);

		if (null == code) {
			return -1;
		} else {
			return code.intValue();
		}
		
	}

	// key location:KeyEvent.KEY_LOCATION_(UNKNOWN|STANDARD|LEFT|RIGHT|NUMPAD)
	public static int VKtoHID(int etkCode, int keyLocation) {
		Integer code = null;
		
		// The keypad table is tried first only at the keypad location. On a miss, e.g. VK_NUMPAD5,
		// which it lacks, the general table below still answers with 93.
		if (keyLocation == KeyEvent.KEY_LOCATION_NUMPAD) {
			code = numberKeyMap.get(etkCode);
		}
		
		if (null == code) {
			code = hidKeyMap.get(etkCode);
		}

		// VK_CONTROL at the right location gives 224 + 4 = 228, but at any other location it stays
		// 224. VK_WINDOWS gets the offset at the standard location too, giving 231.
		if (null == code) {
			return -1;
		} else if ((isTwinKey(etkCode) && keyLocation == KeyEvent.KEY_LOCATION_RIGHT)
				|| (etkCode == KeyEvent.VK_WINDOWS && keyLocation == KeyEvent.KEY_LOCATION_STANDARD)) {
			// right-hand variant of the modifier
			return code.intValue() + 4;
		} else {
			return code.intValue();
		}
	}
	
	// whether the key is listed in the extended key table
	public static boolean isExtendedKey(int etkCode) {
		Integer code = extendedKeyMap.get(etkCode);

		if (null == code) {
			return false;
		} else {
			return true;
		}
	}

	// left and right control, alt, shift and windows keys
	public static boolean isTwinKey(int etkCode) {
		// These four keys are the ones for which VKtoHID(int, int) applies the +4 right-hand
		// offset.
		if (etkCode == KeyEvent.VK_CONTROL || etkCode == KeyEvent.VK_SHIFT || etkCode == KeyEvent.VK_ALT
				|| etkCode == KeyEvent.VK_WINDOWS) {
			return true;
		} else {
			return false;
		}
	}

}
