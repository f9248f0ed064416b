/*
 * Checks the WPCM450 preference frame: OK with a new scale stores it in the viewer's options and
 * sends two commands in order, and OK with an empty record length shows an error and keeps the
 * stored options.
 */
package tw.com.evvelio.ikvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import tw.com.evvelio.ikvm.ui.HermonOptionFrame;
import tw.com.evvelio.ikvm.ui.RemoteVideo;
import tw.com.evvelio.ikvm.ui.Viewer;

class HermonOptionsTest {

	@Test
	void okInTheHermonFrameReachesOptionInfoAndTheBmc() throws Exception {
		Viewer viewer = BmcFixture.login(BmcFixture.startBmc("--platform", "WPCM450"), "admin", "admin");
		RemoteVideo video = viewer.getVideoPane();
		BmcFixture.clickMenuItem(viewer.menuOption, "op.pe.dp.preference");
		assertTrue(video.optionDialog instanceof HermonOptionFrame);
		// The printed log's length before OK is passed as mark, so the check below looks only at
		// what comes after it.
		int mark = BmcFixture.printed().length();
		BmcFixture.onEdt(() -> {
			BmcFixture.<JSlider>field(video.optionDialog, "scaleSlider").setValue(50);
			BmcFixture.<JButton>field(video.optionDialog, "okButton").doClick();
		});
		assertEquals(50, BmcFixture.optionInfo(viewer).getImageScale());
		assertTrue(BmcFixture.receivedInOrder(mark, "command 2 0 0 30", "command 3 0 0 10"));

		// a cleared record length: its error, and the options stay
		BmcFixture.clickMenuItem(viewer.menuOption, "op.pe.dp.preference");
		BmcFixture.onEdt(() -> {
			BmcFixture.<JTextField>field(video.optionDialog, "recordLengthTextField").setText("");
			BmcFixture.<JSlider>field(video.optionDialog, "scaleSlider").setValue(75);
		});
		// Queued rather than awaited, since the error dialog that OK opens may keep the click from
		// returning until it closes; dialogShown then looks for it.
		SwingUtilities.invokeLater(BmcFixture.<JButton>field(video.optionDialog, "okButton")::doClick);
		assertTrue(BmcFixture.dialogShown());
		// The slider's 75 is not applied either: the refused field stops every change made with
		// it.
		assertEquals(50, BmcFixture.optionInfo(viewer).getImageScale());
	}
}
