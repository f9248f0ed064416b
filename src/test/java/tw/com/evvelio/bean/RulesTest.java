/*
 * Checks two bean rules. KeymacrosInfo keeps only macros whose key string parses into a key and
 * modifiers, and ConnInfo maps each name from InfoRepository.getLangType to a code and index,
 * falling back for unknown names.
 */
package tw.com.evvelio.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

class RulesTest {

	@Test
	void keymacroTakesKeyAndModifiersAndRefusesUnknownKeys() {
		KeymacrosInfo macros = new KeymacrosInfo();
		macros.add("CAD", "CTRL+ALT+DEL");
		macros.add("bad", "CTRL+NOKEY");
		// CTRL+NOKEY is refused, so only CAD remains, at index 0.
		assertEquals(1, macros.size());
		assertEquals(KeyEvent.VK_DELETE, macros.getKeyMacro(0).getKeyCode());
		assertEquals(InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, macros.getKeyMacro(0).getModifier());
	}

	@Test
	void connInfoMapsLanguageNamesAndFallsBack() {
		ConnInfo info = new ConnInfo();
		String[] names = new InfoRepository().getLangType();
		String[] codes = { "ENG", "JPN", "GER", "FRN", "SPN", "KOR", "ITA", "CHN" };
		for (int i = 0; i < names.length; i++) {
			info.setLangStr(names[i]);
			assertEquals(codes[i], info.getLangStr());
			assertEquals(i, info.getLangEnum());
		}
		info.setLangStr("Klingon");
		assertEquals("NONE", info.getLangStr());
		// An unknown name gives the code NONE but index 0, the same index as the first language.
		assertEquals(0, info.getLangEnum());
	}
}
