package tw.com.evvelio.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class KeymacrosInfo {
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
	
	private void initTable()
	{
        modifierTable.clear();
        keycodeTable.clear();
        modifierTable.put("RSHIFT", 0x0040);
        modifierTable.put("SHIFT", 0x0040);
        modifierTable.put("CTRL", 0x0080);
        modifierTable.put("RCTRL", 0x0080);
        modifierTable.put("ALT", 0x0200);
        modifierTable.put("RALT", 0x2000);
        modifierTable.put("ALTGR", 0x2000);
        modifierTable.put("META", 0x0100);
        keycodeTable.put("0", 0x0030);
        keycodeTable.put("1", 0x0031);
        keycodeTable.put("2", 0x0032);
        keycodeTable.put("3", 0x0033);
        keycodeTable.put("4", 0x0034);
        keycodeTable.put("5", 0x0035);
        keycodeTable.put("6", 0x0036);
        keycodeTable.put("7", 0x0037);
        keycodeTable.put("8", 0x0038);
        keycodeTable.put("9", 0x0039);
        keycodeTable.put("A", 0x0041);
        keycodeTable.put("B", 0x0042);
        keycodeTable.put("C", 0x0043);
        keycodeTable.put("D", 0x0044);
        keycodeTable.put("E", 0x0045);
        keycodeTable.put("F", 0x0046);
        keycodeTable.put("G", 0x0047);
        keycodeTable.put("H", 0x0048);
        keycodeTable.put("I", 0x0049);
        keycodeTable.put("J", 0x004A);
        keycodeTable.put("K", 0x004B);
        keycodeTable.put("L", 0x004C);
        keycodeTable.put("M", 0x004D);
        keycodeTable.put("N", 0x004E);
        keycodeTable.put("O", 0x004F);
        keycodeTable.put("P", 0x0050);
        keycodeTable.put("Q", 0x0051);
        keycodeTable.put("R", 0x0052);
        keycodeTable.put("S", 0x0053);
        keycodeTable.put("T", 0x0054);
        keycodeTable.put("U", 0x0055);
        keycodeTable.put("V", 0x0056);
        keycodeTable.put("W", 0x0057);
        keycodeTable.put("X", 0x0058);
        keycodeTable.put("Y", 0x0059);
        keycodeTable.put("Z", 0x005A);
        keycodeTable.put("F1", 0x0070);
        keycodeTable.put("F2", 0x0071);
        keycodeTable.put("F3", 0x0072);
        keycodeTable.put("F4", 0x0073);
        keycodeTable.put("F5", 0x0074);
        keycodeTable.put("F6", 0x0075);
        keycodeTable.put("F7", 0x0076);
        keycodeTable.put("F8", 0x0077);
        keycodeTable.put("F9", 0x0078);
        keycodeTable.put("F10", 0x0079);
        keycodeTable.put("F11", 0x007A);
        keycodeTable.put("F12", 0x007B);
        keycodeTable.put("PAGEUP", 0x0021);
        keycodeTable.put("PGUP", 0x0021);
        keycodeTable.put("PAGEDOWN", 0x0022);
        keycodeTable.put("PGDOWN", 0x0022);
        keycodeTable.put("INSERT", 0x009B);
        keycodeTable.put("INS", 0x009B);
        keycodeTable.put("HOME", 0x0024);
        keycodeTable.put("END", 0x0023);
        keycodeTable.put("DEL", 0x007F);
        keycodeTable.put("DELETE", 0x007F);
        keycodeTable.put("PRTSC", 0x009A);
        keycodeTable.put("PRTSCR", 0x009A);
        keycodeTable.put("PRINTSCREEN", 0x009A);
        keycodeTable.put("WIN", 0x020C);
        keycodeTable.put("RWIN", 0x020C);
        keycodeTable.put("ENTER", 0x000A);
        keycodeTable.put("TAB", 0x0009);
        keycodeTable.put("CAPSLK", 0x0014);
        keycodeTable.put("LEFT", 0x0025);
        keycodeTable.put("RIGHT", 0x0027);
        keycodeTable.put("UP", 0x0026);
        keycodeTable.put("DOWN", 0x0028);
        keycodeTable.put("BKSP", 0x0008);
        keycodeTable.put("NUMLK", 0x0090);
        keycodeTable.put("NP_PLUS", 0x0209);
        keycodeTable.put("ESC", 0x001B);
        keycodeTable.put("SPACE", 0x0020);
        keycodeTable.put("CONTEXT", 0x020D);
        keycodeTable.put("NP_DIV", 0x006F);
        keycodeTable.put("NP_MULT", 0x006A);
        keycodeTable.put("NP_MINUS", 0x002D);
        keycodeTable.put("NP_0", 0x0030);
        keycodeTable.put("NP_1", 0x0031);
        keycodeTable.put("NP_2", 0x0032);
        keycodeTable.put("NP_3", 0x0033);
        keycodeTable.put("NP_4", 0x0034);
        keycodeTable.put("NP_5", 0x0035);
        keycodeTable.put("NP_6", 0x0036);
        keycodeTable.put("NP_7", 0x0037);
        keycodeTable.put("NP_8", 0x0038);
        keycodeTable.put("NP_9", 0x0039);
        keycodeTable.put("NP_ENTER", 0x000A);
        keycodeTable.put("NP_DEC", 0x007F);
        keycodeTable.put("SCRLK", 0x0091);
        keycodeTable.put("PAUSE", 0x0013);

	}
	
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

			key_ok = true;
		}

		if(key_ok) {
			macro.key_code = key_code;
			macro.key_modifier = key_modifier;
		}

		return key_ok;
	}
	
	public void add(final String name, final String keyinfo)
	{
		KeyMacro macro = new KeyMacro(name, keyinfo);
		if(setkeyinfo(macro, keyinfo))
			keyMacros.add(macro);
	}
	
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
	
	public KeyMacro getKeyMacro(final int index)
	{
        KeyMacro macro = null;
		if(index<0 || index >= keyMacros.size() )
		    return macro;
		macro = keyMacros.get(index);
		return macro;
	}
	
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
