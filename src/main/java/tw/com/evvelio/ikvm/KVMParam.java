/*
 * Holds shared constants: the base names of the native libraries, the UI resource bundle name, the
 * seven hot key labels, and two sets of default host key codes and modifiers that pair every label
 * with Ctrl plus a digit from 1 to 7.
 */
package tw.com.evvelio.ikvm;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public interface KVMParam {
	final String VERSION = "2.5.13 r01";
	/**
	 * These are base names; KVMMain appends 64 or 32 before loading, e.g. iKVM64.
	 */
	public final String IKVM_LIBRARY = "iKVM";
	public final String VSTORAGE_LIBRARY = "SharedLibrary";
	public final String SAFEC_LIBRARY = "safec";
	public final String RES_LANGUAGE = "tw.com.evvelio.bean.UILang";
	/**
	 * Entry i here matches entry i of each key code and modifier array below, so all of them must
	 * keep seven entries in the same order.
	 */
	public final String HOT_KEY_STRING[] = 
		{"Adjust Mouse",
		 "Exit Remote Location",
		 "Full-Screen Mode",
		 "Refresh Window",
		 "Send Ctrl+Alt+Del",
		 "Toogle Mouse Display",
		 "Toogle UI Display"};
	
	/**
	DEFAULT_HOST_KEY_KEY_CODE , DEFAULT_HOST_KEY_MODIFIER 
		
	| ADJUST_MOUSE | Ctrl + 1 ~ 7 |
	| EXIT_REMOTE_LOCATION | Ctrl + 1 ~ 7 |
	| FULL_SCREEN_MODE | Ctrl + 1 ~ 7 |
	| REFRESH_WINDOW | Ctrl + 1 ~ 7 |
	| SEND_CTRL_ALT_DEL | Ctrl + 1 ~ 7 |
	| TOOGLE_MOUSE_DISPLAY | Ctrl + 1 ~ 7 |
	| TOOGLE_UI_DISPLAY | Ctrl + 1 ~ 7 |
	*/
	public final int DEFAULT_HOST_KEY_KEY_CODE[]={KeyEvent.VK_1,KeyEvent.VK_2,KeyEvent.VK_3,KeyEvent.VK_4,KeyEvent.VK_5,KeyEvent.VK_6,KeyEvent.VK_7};
	public final int DEFAULT_HOST_KEY_MODIFIER[]={InputEvent.CTRL_MASK,InputEvent.CTRL_MASK,InputEvent.CTRL_MASK,InputEvent.CTRL_MASK,InputEvent.CTRL_MASK,InputEvent.CTRL_MASK,InputEvent.CTRL_MASK};
	
	/**
	 * Char literals give the same ints as the virtual key codes above, since '1' is 49 and so is
	 * KeyEvent.VK_1.
	 */
	public final int DEF_HOST_KEY_KEY_CODE_BID001[]=
		{
		'1',
		'2',
		'3',
		'4',
		'5',
		'6',
		'7',
	  };
	public final int DEF_HOST_KEY_MODIFIER_BID001[]=
		{
		InputEvent.CTRL_MASK,
		InputEvent.CTRL_MASK,
		InputEvent.CTRL_MASK,
		InputEvent.CTRL_MASK,
		InputEvent.CTRL_MASK,
		InputEvent.CTRL_MASK,
		InputEvent.CTRL_MASK,
	  };
	
}
