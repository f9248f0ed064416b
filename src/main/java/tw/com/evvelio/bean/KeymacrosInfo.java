/*
 * Turns key-combination text such as "ctrl+alt+del" into an AWT key code plus modifier mask, and
 * keeps the resulting named macros in an ordered list. The constructor fills two name tables
 * through initTable. add wraps the text in a KeyMacro, and setkeyinfo resolves each '+'-separated
 * token against those tables. Only macros whose text fully resolves are appended. delete, size and
 * getKeyMacro work on list positions; out-of-range indexes are ignored or return null.
 */
package tw.com.evvelio.bean;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;

public class KeymacrosInfo {
	/**
	 * modifierTable maps modifier names to InputEvent *_DOWN_MASK bits, which are OR-ed together
	 * when several appear. keycodeTable maps other key names to a single KeyEvent VK code.
	 */
	HashMap<String, Integer> modifierTable = new HashMap<String, Integer>();
	HashMap<String, Integer> keycodeTable = new HashMap<String, Integer>();
    private ArrayList<KeyMacro> keyMacros;
    public static final String MACRO_PREFIX = "macro:";
    
	public KeymacrosInfo()
	{
		keyMacros = new ArrayList<KeyMacro>();
		keyMacros.clear();
		initTable();
	}
	
	/**
	 * Keys are stored in upper case because setkeyinfo upper-cases each token before lookup.
	 * Several names share one value. Left and right SHIFT, CTRL and WIN give the same code, and
	 * RALT and ALTGR both give the AltGraph mask. The NP_ digits reuse the main-row VK_0 to VK_9
	 * codes, and NP_ENTER uses VK_ENTER, so the left/right and keypad distinctions are not kept.
	 */
	private void initTable()
	{
        modifierTable.clear();
        keycodeTable.clear();
        modifierTable.put("RSHIFT", InputEvent.SHIFT_DOWN_MASK);
        modifierTable.put("SHIFT", InputEvent.SHIFT_DOWN_MASK);
        modifierTable.put("CTRL", InputEvent.CTRL_DOWN_MASK);
        modifierTable.put("RCTRL", InputEvent.CTRL_DOWN_MASK);
        modifierTable.put("ALT", InputEvent.ALT_DOWN_MASK);
        modifierTable.put("RALT", InputEvent.ALT_GRAPH_DOWN_MASK);
        modifierTable.put("ALTGR", InputEvent.ALT_GRAPH_DOWN_MASK);
        modifierTable.put("META", InputEvent.META_DOWN_MASK);
        keycodeTable.put("0", KeyEvent.VK_0);
        keycodeTable.put("1", KeyEvent.VK_1);
        keycodeTable.put("2", KeyEvent.VK_2);
        keycodeTable.put("3", KeyEvent.VK_3);
        keycodeTable.put("4", KeyEvent.VK_4);
        keycodeTable.put("5", KeyEvent.VK_5);
        keycodeTable.put("6", KeyEvent.VK_6);
        keycodeTable.put("7", KeyEvent.VK_7);
        keycodeTable.put("8", KeyEvent.VK_8);
        keycodeTable.put("9", KeyEvent.VK_9);
        keycodeTable.put("A", KeyEvent.VK_A);
        keycodeTable.put("B", KeyEvent.VK_B);
        keycodeTable.put("C", KeyEvent.VK_C);
        keycodeTable.put("D", KeyEvent.VK_D);
        keycodeTable.put("E", KeyEvent.VK_E);
        keycodeTable.put("F", KeyEvent.VK_F);
        keycodeTable.put("G", KeyEvent.VK_G);
        keycodeTable.put("H", KeyEvent.VK_H);
        keycodeTable.put("I", KeyEvent.VK_I);
        keycodeTable.put("J", KeyEvent.VK_J);
        keycodeTable.put("K", KeyEvent.VK_K);
        keycodeTable.put("L", KeyEvent.VK_L);
        keycodeTable.put("M", KeyEvent.VK_M);
        keycodeTable.put("N", KeyEvent.VK_N);
        keycodeTable.put("O", KeyEvent.VK_O);
        keycodeTable.put("P", KeyEvent.VK_P);
        keycodeTable.put("Q", KeyEvent.VK_Q);
        keycodeTable.put("R", KeyEvent.VK_R);
        keycodeTable.put("S", KeyEvent.VK_S);
        keycodeTable.put("T", KeyEvent.VK_T);
        keycodeTable.put("U", KeyEvent.VK_U);
        keycodeTable.put("V", KeyEvent.VK_V);
        keycodeTable.put("W", KeyEvent.VK_W);
        keycodeTable.put("X", KeyEvent.VK_X);
        keycodeTable.put("Y", KeyEvent.VK_Y);
        keycodeTable.put("Z", KeyEvent.VK_Z);
        keycodeTable.put("F1", KeyEvent.VK_F1);
        keycodeTable.put("F2", KeyEvent.VK_F2);
        keycodeTable.put("F3", KeyEvent.VK_F3);
        keycodeTable.put("F4", KeyEvent.VK_F4);
        keycodeTable.put("F5", KeyEvent.VK_F5);
        keycodeTable.put("F6", KeyEvent.VK_F6);
        keycodeTable.put("F7", KeyEvent.VK_F7);
        keycodeTable.put("F8", KeyEvent.VK_F8);
        keycodeTable.put("F9", KeyEvent.VK_F9);
        keycodeTable.put("F10", KeyEvent.VK_F10);
        keycodeTable.put("F11", KeyEvent.VK_F11);
        keycodeTable.put("F12", KeyEvent.VK_F12);
        keycodeTable.put("PAGEUP", KeyEvent.VK_PAGE_UP);
        keycodeTable.put("PGUP", KeyEvent.VK_PAGE_UP);
        keycodeTable.put("PAGEDOWN", KeyEvent.VK_PAGE_DOWN);
        keycodeTable.put("PGDOWN", KeyEvent.VK_PAGE_DOWN);
        keycodeTable.put("INSERT", KeyEvent.VK_INSERT);
        keycodeTable.put("INS", KeyEvent.VK_INSERT);
        keycodeTable.put("HOME", KeyEvent.VK_HOME);
        keycodeTable.put("END", KeyEvent.VK_END);
        keycodeTable.put("DEL", KeyEvent.VK_DELETE);
        keycodeTable.put("DELETE", KeyEvent.VK_DELETE);
        keycodeTable.put("PRTSC", KeyEvent.VK_PRINTSCREEN);
        keycodeTable.put("PRTSCR", KeyEvent.VK_PRINTSCREEN);
        keycodeTable.put("PRINTSCREEN", KeyEvent.VK_PRINTSCREEN);
        keycodeTable.put("WIN", KeyEvent.VK_WINDOWS);
        keycodeTable.put("RWIN", KeyEvent.VK_WINDOWS);
        keycodeTable.put("ENTER", KeyEvent.VK_ENTER);
        keycodeTable.put("TAB", KeyEvent.VK_TAB);
        keycodeTable.put("CAPSLK", KeyEvent.VK_CAPS_LOCK);
        keycodeTable.put("LEFT", KeyEvent.VK_LEFT);
        keycodeTable.put("RIGHT", KeyEvent.VK_RIGHT);
        keycodeTable.put("UP", KeyEvent.VK_UP);
        keycodeTable.put("DOWN", KeyEvent.VK_DOWN);
        keycodeTable.put("BKSP", KeyEvent.VK_BACK_SPACE);
        keycodeTable.put("NUMLK", KeyEvent.VK_NUM_LOCK);
        keycodeTable.put("NP_PLUS", KeyEvent.VK_PLUS);
        keycodeTable.put("ESC", KeyEvent.VK_ESCAPE);
        keycodeTable.put("SPACE", KeyEvent.VK_SPACE);
        keycodeTable.put("CONTEXT", KeyEvent.VK_CONTEXT_MENU);
        keycodeTable.put("NP_DIV", KeyEvent.VK_DIVIDE);
        keycodeTable.put("NP_MULT", KeyEvent.VK_MULTIPLY);
        keycodeTable.put("NP_MINUS", KeyEvent.VK_MINUS);
        keycodeTable.put("NP_0", KeyEvent.VK_0);
        keycodeTable.put("NP_1", KeyEvent.VK_1);
        keycodeTable.put("NP_2", KeyEvent.VK_2);
        keycodeTable.put("NP_3", KeyEvent.VK_3);
        keycodeTable.put("NP_4", KeyEvent.VK_4);
        keycodeTable.put("NP_5", KeyEvent.VK_5);
        keycodeTable.put("NP_6", KeyEvent.VK_6);
        keycodeTable.put("NP_7", KeyEvent.VK_7);
        keycodeTable.put("NP_8", KeyEvent.VK_8);
        keycodeTable.put("NP_9", KeyEvent.VK_9);
        keycodeTable.put("NP_ENTER", KeyEvent.VK_ENTER);
        keycodeTable.put("NP_DEC", KeyEvent.VK_DELETE);
        keycodeTable.put("SCRLK", KeyEvent.VK_SCROLL_LOCK);
        keycodeTable.put("PAUSE", KeyEvent.VK_PAUSE);

	}
	
	/**
	 * Splits on '+', escaped because split takes a regex. Each token is tried first as a modifier,
	 * then as a key, and any unknown token returns false with the macro left unchanged. If several
	 * non-modifier keys appear, the last one wins. Example: "ctrl+alt+del" gives
	 * CTRL_DOWN_MASK|ALT_DOWN_MASK with VK_DELETE and returns true. "A++B" yields an empty middle
	 * token that is in neither table, so it fails. "A+" succeeds, because split drops trailing
	 * empty strings. "SHIFT" alone succeeds with key_code 0.
	 */
	private boolean setkeyinfo(final KeyMacro macro, final String keyinfo)
	{
		Integer value;
		int key_code=0, key_modifier=0;
		boolean key_ok=false;
		
		if(macro==null || keyinfo == null || keyinfo.length()<=0)
		    return key_ok;

		String[] tmpArray = keyinfo.split("\\+");

		for (int i = 0;i < tmpArray.length;i++)
		{  
			String tmp = tmpArray[i].toUpperCase();

			value = modifierTable.get(tmp);
			if (value!=null)
			{
				key_modifier |= value;
			}
			else 
			{
				value = keycodeTable.get(tmp);
				if(value!=null)
					key_code = value;
				else {
					key_ok = false;
					break;
				}
			}

			// Set after every resolved token, so the result is true only when at least one token
			// exists and none was unknown.
			key_ok = true;
		}

		if(key_ok) {
			macro.key_code = key_code;
			macro.key_modifier = key_modifier;
		}

		return key_ok;
	}
	
	/**
	 * Duplicate names and key texts are accepted. Text that fails to parse is dropped silently,
	 * and the caller is not told.
	 */
	public void add(final String name, final String keyinfo)
	{
		KeyMacro macro = new KeyMacro(name, keyinfo);
		if(setkeyinfo(macro, keyinfo))
			keyMacros.add(macro);
	}
	
	/**
	 * Removal shifts every later macro down by one index, so indexes held elsewhere may then point
	 * at a different macro.
	 */
	public void delete(final int index)
	{
		if(index<0 || index >= keyMacros.size() )
		    return;
		keyMacros.remove(index);
	}
	
	public int size()
	{
		return keyMacros.size();
	}
	
	/**
	 * Returns the stored object itself, not a copy.
	 */
	public KeyMacro getKeyMacro(final int index)
	{
		if(index<0 || index >= keyMacros.size() )
		    return null;
		return keyMacros.get(index);
	}
	
	/**
	 * An inner (non-static) class, so each macro keeps a reference to its enclosing KeymacrosInfo.
	 * keys holds the text as passed in, not upper-cased. key_code and key_modifier stay 0 until
	 * setkeyinfo fills them.
	 */
	public class KeyMacro {
		String name;
		String keys;
		int key_code;
		int key_modifier;
		
		public KeyMacro(final String name, final String keyinfo)
		{
			super();
			this.name = name;
			this.keys = keyinfo;
		}
		
		public String getName()
		{
			return name;
		}
		
		public String getKeys()
		{
			return keys;
		}
		
		public int getModifier()
		{
			return key_modifier;
		}
		
		public int getKeyCode()
		{
			return key_code;
		}
	}

}
