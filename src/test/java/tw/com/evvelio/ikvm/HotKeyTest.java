/*
 * Assigns F2 to one action through the hot-key frame and checks that a fresh OptionInfo sees it.
 * It then checks that F2 in the video pane runs the action without reaching the host while other
 * keys still do, and that Default restores every saved and live hot key.
 */
package tw.com.evvelio.ikvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import tw.com.evvelio.ikvm.bean.HotKey;
import tw.com.evvelio.ikvm.bean.OptionInfo;
import tw.com.evvelio.ikvm.ui.HotKeyFrame;
import tw.com.evvelio.ikvm.ui.RemoteVideo;
import tw.com.evvelio.ikvm.ui.Viewer;

class HotKeyTest {

	/**
	 * Runs the named button's click on the event thread and waits for it to finish.
	 */
	static void click(HotKeyFrame frame, String button) throws Exception {
		JButton b = BmcFixture.field(frame, button);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	@Test
	void assignedHotKeyRunsItsActionAndIsSavedUntilDefault() throws Exception {
		Viewer viewer = BmcFixture.login(BmcFixture.startBmc(), "admin", "admin");
		RemoteVideo video = viewer.getVideoPane();
		BmcFixture.clickMenuItem(viewer.menuOption, "op.hk.hotkeySettings");
		HotKeyFrame frame = video.hotKeyDialog;
		assertTrue(frame.isVisible());

		// Toggle UI Display, assigned F2
		BmcFixture.onEdt(() -> {
			BmcFixture.<JList<?>>field(frame, "actionList").setSelectedIndex(6);
		});
		// Start, the key pressed on the monitor field, then Stop take F2 as the pending key;
		// Assign gives it to the selected action.
		click(frame, "startButton");
		JTextField monitor = BmcFixture.field(frame, "monitorTextField");
		SwingUtilities.invokeAndWait(() -> {
			monitor.dispatchEvent(new KeyEvent(monitor, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
			monitor.dispatchEvent(new KeyEvent(monitor, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED));
		});
		click(frame, "stopButton");
		click(frame, "assignButton");
		// A new OptionInfo reads the saved settings, so this shows the key is stored, not only
		// held by the open frame.
		assertEquals(KeyEvent.VK_F2, new OptionInfo().getHotKeys()[6].getKeyCode());

		int mark = BmcFixture.printed().length();
		BmcFixture.dispatch(video, BmcFixture.key(video, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_F2, KeyEvent.KEY_LOCATION_STANDARD));
		BmcFixture.dispatch(video, BmcFixture.key(video, KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_F2, KeyEvent.KEY_LOCATION_STANDARD));
		// F2 now runs the selected action, which hides the menu bar.
		assertFalse(viewer.menuBar.isVisible());
		BmcFixture.dispatch(video, BmcFixture.key(video, KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_A, KeyEvent.KEY_LOCATION_STANDARD));
		assertTrue(BmcFixture.receivedInOrder(mark, "key 4 down"));
		// 59 is F2's USB HID usage code; its absence shows the hot key is consumed rather than
		// passed on, while A (4) above still reaches the host.
		assertFalse(BmcFixture.printedSince(mark).contains("key 59 "));

		// Resetting here keeps F2 from staying assigned in the saved options that a new OptionInfo
		// reads.
		click(frame, "defaultButton");
		HotKey[] saved = new OptionInfo().getHotKeys();
		for (int i = 0; i < saved.length; i++) {
			assertEquals(KVMParam.DEFAULT_HOST_KEY_KEY_CODE[i], saved[i].getKeyCode());
			assertEquals(KVMParam.DEFAULT_HOST_KEY_MODIFIER[i], saved[i].getModifier());
			assertEquals(KVMParam.DEFAULT_HOST_KEY_KEY_CODE[i], BmcFixture.optionInfo(viewer).getHotKeys()[i].getKeyCode());
		}
	}
}
