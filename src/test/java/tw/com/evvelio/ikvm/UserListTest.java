/*
 * Logs a second user in through raw socket messages next to the viewer's session and checks the
 * viewer's user list. It then checks the privilege request and its acceptance: the viewer's held
 * key is released, the viewer loses keyboard and mouse, and the second session is told it has
 * them.
 */
package tw.com.evvelio.ikvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import tw.com.evvelio.ikvm.ui.RemoteVideo;
import tw.com.evvelio.ikvm.ui.Viewer;

class UserListTest {

	/** Reads the stand-in's messages to a second session until it is handed keyboard and mouse. */
	static boolean readUntilGranted(DataInputStream in) throws Exception {
		// Reads until an 'O' message carrying true; an 'O' with false is skipped. It ends
		// otherwise only through the EOFException that readByte throws at end of stream.
		while (true) {
			byte type = in.readByte();
			// 'F' carries two ints, then a byte count and that many bytes, which are skipped.
			if (type == 'F') {
				in.readInt();
				in.readInt();
				in.skipBytes(in.readInt());
			} else if (type == 'O') {
				if (in.readBoolean())
					return true;
			} else if (type == 'U') {
				in.readInt();
				in.readUTF();
				in.readUTF();
			} else {
				// Every other type is read as one int, and 'P' as two; the loop relies on these
				// layouts.
				in.readInt();
				if (type == 'P')
					in.readInt();
			}
		}
	}

	@Test
	void twoSessionsShowAndThePrivilegeMovesOnAccept() throws Exception {
		int port = BmcFixture.startBmc("--user", "admin:admin", "--user", "bob:pw");
		Viewer viewer = BmcFixture.login(port, "admin", "admin");
		// the second session, in the stand-in's own protocol
		try (Socket socket = new Socket("127.0.0.1", port)) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// 'L' with user and password logs in, and 'S' then starts the session.
			out.writeByte('L');
			out.writeUTF("bob");
			out.writeUTF("pw");
			out.writeByte('S');
			out.flush();
			// The login reply: type, result code (0 when accepted), session id as text and
			// platform; messages sent after it stay buffered for readUntilGranted.
			in.readByte();
			assertEquals(0, in.readInt());
			in.readUTF();
			in.readInt();
			DefaultTableModel rows = BmcFixture.field(RemoteVideo.userListDialog, "model");
			assertTrue(BmcFixture.waitFor(() -> rows.getRowCount() == 2));
			// Row 1 is the second session; column 1 holds the user name.
			assertEquals("bob", rows.getValueAt(1, 1));

			// Asks for keyboard and mouse with target 0 and request code 9; the viewer's list then
			// shows Accept for bob in column 3.
			out.writeByte('P');
			out.writeInt(0);
			out.writeInt(9);
			out.flush();
			assertTrue(BmcFixture.waitFor(() -> "Accept".equals(rows.getValueAt(1, 3))));
			// a key held while the privilege moves is released on the host
			int held = BmcFixture.printed().length();
			BmcFixture.dispatch(viewer.getVideoPane(), BmcFixture.key(viewer.getVideoPane(), KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_A, KeyEvent.KEY_LOCATION_STANDARD));
			// Accepting row 1 hands keyboard and mouse to bob.
			SwingUtilities.invokeAndWait(() -> RemoteVideo.userListDialog.acceptRequestPrivilege(1));
			assertFalse(viewer.getVideoPane().getKMEnabled());
			assertTrue(BmcFixture.receivedInOrder(held, "key 4 down", "key 4 up"));
			assertTrue(readUntilGranted(in));

			// the view-only session's key sends nothing: the command after it arrives alone
			int mark = BmcFixture.printed().length();
			BmcFixture.dispatch(viewer.getVideoPane(), BmcFixture.key(viewer.getVideoPane(), KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_A, KeyEvent.KEY_LOCATION_STANDARD));
			SwingUtilities.invokeAndWait(viewer.absoluteMouseMenuItem::doClick);
			// The viewer logged in first, so its lines carry session 1; the command from the
			// absolute-mouse item arrives, and no key line of session 1 follows mark, so the A
			// press was dropped.
			assertTrue(BmcFixture.receivedInOrder(mark, "session 1 command 1 0 0 0"));
			assertFalse(BmcFixture.printedSince(mark).contains("session 1 key"));
		}
	}
}
