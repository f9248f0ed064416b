/*
 * Sends key, focus and mouse events and menu clicks to one shared viewer and checks the lines
 * received in order. Key numbers are USB HID usage codes: 4 A, 224 left Ctrl, 225 left Shift, 226
 * left Alt, 76 Delete. The tests share the viewer's state, so each one leaves the mouse mode and
 * scale as it found them.
 */
package tw.com.evvelio.ikvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tw.com.evvelio.ikvm.bean.MouseMode;
import tw.com.evvelio.ikvm.ui.RemoteVideo;
import tw.com.evvelio.ikvm.ui.Viewer;

class KeyboardMouseTest {

	static Viewer viewer;
	static RemoteVideo video;

	@BeforeAll
	static void login() throws Exception {
		// The extra argument defines the CAD macro that macroItemSendsModifiersAndKey finds as the
		// first item of the macro menu.
		viewer = BmcFixture.login(BmcFixture.startBmc(), "admin", "admin", "macro:CAD:CTRL+ALT+DEL");
		video = viewer.getVideoPane();
	}

	static void dispatch(AWTEvent event) throws Exception {
		BmcFixture.dispatch(video, event);
	}

	static KeyEvent key(int id, int modifiers, int keyCode, int location) {
		return BmcFixture.key(video, id, modifiers, keyCode, location);
	}

	@Test
	void typedKeyReachesTheHostDownThenUp() throws Exception {
		int mark = BmcFixture.printed().length();
		dispatch(key(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_A, KeyEvent.KEY_LOCATION_STANDARD));
		dispatch(key(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_A, KeyEvent.KEY_LOCATION_STANDARD));
		assertTrue(BmcFixture.receivedInOrder(mark, "key 4 down", "key 4 up"));
	}

	@Test
	void macroItemSendsModifiersAndKey() throws Exception {
		int mark = BmcFixture.printed().length();
		JMenuItem item = viewer.menuActionMacro.getItem(0);
		assertEquals("CAD", item.getText());
		SwingUtilities.invokeAndWait(item::doClick);
		// Modifiers go down in the order written, Delete goes down and up, then the modifiers come
		// up in reverse.
		assertTrue(BmcFixture.receivedInOrder(mark, "key 224 down", "key 226 down", "key 76 down", "key 76 up", "key 226 up", "key 224 up"));
	}

	@Test
	void mouseModeItemChangesTheOptionAndTheBmcMode() throws Exception {
		int mark = BmcFixture.printed().length();
		SwingUtilities.invokeAndWait(viewer.relativeMouseMenuItem::doClick);
		// The first argument of this command is the MouseMode ordinal.
		assertTrue(BmcFixture.receivedInOrder(mark, "command 1 " + MouseMode.NORMAL.ordinal() + " 0 0"));
		assertEquals(MouseMode.NORMAL, BmcFixture.optionInfo(viewer).getMouseMode());
		// Switches back to absolute, which absoluteCoordinatesTakeTheScaleOut waits for, since the
		// tests share the viewer.
		SwingUtilities.invokeAndWait(viewer.absoluteMouseMenuItem::doClick);
		assertTrue(BmcFixture.waitFor(() -> viewer.absoluteMouseMenuItem.isSelected()));
	}

	@Test
	void absoluteCoordinatesTakeTheScaleOut() throws Exception {
		// Waits for absolute mode in case a switch made by another test has not settled yet.
		BmcFixture.waitFor(() -> viewer.absoluteMouseMenuItem.isSelected());
		BmcFixture.optionInfo(viewer).setImageScale(50);
		int mark = BmcFixture.printed().length();
		// At 50% scale, view point (100,50) becomes host point (200,100): each coordinate is
		// divided by 0.5.
		dispatch(new MouseEvent(video, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 100, 50, 0, false));
		// Reset before the assertion, so a failure does not leave the shared viewer at half scale.
		BmcFixture.optionInfo(viewer).setImageScale(100);
		assertTrue(BmcFixture.receivedInOrder(mark, "mouse absolute 200,100 buttons 0 wheel 0"));
	}

	@Test
	void heldKeysAreReleasedWhenFocusIsLost() throws Exception {
		int mark = BmcFixture.printed().length();
		dispatch(key(KeyEvent.KEY_PRESSED, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.KEY_LOCATION_LEFT));
		// Losing focus while left Shift (225) is down must send its release, so the host does not
		// keep it held.
		dispatch(new FocusEvent(video, FocusEvent.FOCUS_LOST));
		assertTrue(BmcFixture.receivedInOrder(mark, "key 225 down", "key 225 up"));
	}
}
