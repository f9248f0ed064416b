/*
 * Opens the on-screen keyboard and clicks its keys by pixel position, checking that a clicked
 * Shift waits for the next key and is released after it.
 */
package tw.com.evvelio.ikvm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import tw.com.evvelio.ikvm.ui.MyKeyboardPanel;
import tw.com.evvelio.ikvm.ui.Viewer;

class KeyboardOnScreenTest {

	/**
	 * Sends only a press of button 1 with one click; the positions used below depend on the
	 * panel's layout and must change with it.
	 */
	static void clickAt(MyKeyboardPanel panel, int x, int y) throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
				new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void clickedKeysReachTheHostAndAHeldModifierGoesWithTheNextKey() throws Exception {
		Viewer viewer = BmcFixture.login(BmcFixture.startBmc(), "admin", "admin");
		BmcFixture.clickMenuItem(viewer.menuVDevice, "vk.virtualKeyboard");
		assertTrue(viewer.getVideoPane().kb.isVisible());
		MyKeyboardPanel panel = viewer.getVideoPane().kb.mKeyboardPanel;
		int mark = BmcFixture.printed().length();
		// the A key, then the left Shift key and A again
		clickAt(panel, 85, 157);
		clickAt(panel, 20, 189);
		clickAt(panel, 85, 157);
		// Shift (225) goes down before the second A (4) and comes up only after it.
		assertTrue(BmcFixture.receivedInOrder(mark, "key 4 down", "key 4 up", "key 225 down", "key 4 down", "key 4 up", "key 225 up"));
	}
}
