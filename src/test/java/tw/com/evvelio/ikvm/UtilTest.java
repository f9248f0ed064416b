/*
 * Unit checks of three helpers: KeyMap's virtual-key to USB HID table, a compress and decompress
 * round trip through ZipFile, and EncryptKeyFieldLimit's length cap.
 */
package tw.com.evvelio.ikvm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tw.com.evvelio.ikvm.util.EncryptKeyFieldLimit;
import tw.com.evvelio.ikvm.util.KeyMap;
import tw.com.evvelio.ikvm.util.ZipFile;

class UtilTest {

	@Test
	void keyMapGivesHidCodesByKeyLocation() {
		assertEquals(4, KeyMap.VKtoHID(KeyEvent.VK_A, KeyEvent.KEY_LOCATION_STANDARD));
		// End maps by key location: the numpad key gives 89 (keypad 1/End), the editing key gives
		// 77.
		assertEquals(89, KeyMap.VKtoHID(KeyEvent.VK_END, KeyEvent.KEY_LOCATION_NUMPAD));
		assertEquals(77, KeyMap.VKtoHID(KeyEvent.VK_END, KeyEvent.KEY_LOCATION_STANDARD));
		assertEquals(224, KeyMap.VKtoHID(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT));
		assertEquals(228, KeyMap.VKtoHID(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_RIGHT));
		// A key with no HID entry, such as F13, gives -1.
		assertEquals(-1, KeyMap.VKtoHID(KeyEvent.VK_F13, KeyEvent.KEY_LOCATION_STANDARD));
	}

	@Test
	void zipFileCompressesAndDecompressesToTheSameBytes(@TempDir Path dir) throws Exception {
		byte[] data = new byte[50000];
		// i*31 mod 251 gives a varied byte pattern, so a round trip that drops or reorders bytes
		// fails.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31 % 251);
		File source = dir.resolve("source").toFile();
		Files.write(source.toPath(), data);
		ZipFile.compressFileTo(source.getPath(), dir.resolve("packed.gz").toString());
		ZipFile.decompressFileTo(dir.resolve("packed.gz").toString(), dir.resolve("back").toString());
		assertArrayEquals(data, Files.readAllBytes(dir.resolve("back")));
	}

	@Test
	void encryptKeyFieldRefusesTextPastItsLimit() throws Exception {
		EncryptKeyFieldLimit field = new EncryptKeyFieldLimit(4);
		field.setText("abcd");
		// An insert that would go past 4 characters is refused whole, not cut down.
		field.getDocument().insertString(4, "e", null);
		assertEquals("abcd", new String(field.getPassword()));
		// setText replaces the text through the document, so the old text goes and the 5-character
		// insert is refused, leaving the field empty.
		field.setText("abcde");
		assertEquals("", new String(field.getPassword()));
	}
}
