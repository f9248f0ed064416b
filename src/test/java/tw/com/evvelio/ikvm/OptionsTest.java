/*
 * Exercises the AST2050 preference frame of one shared viewer: OK applies scale, quality and
 * session timeout to OptionInfo, the video pane and the BMC; an FPS of 0 is refused with a dialog;
 * export and import round-trip a setting; tabs keep their titles; and a language switch relabels
 * open dialogs. The tests share the viewer, its OptionInfo and the dialog, so each leaves the
 * dialog closed and the language English for the next.
 */
package tw.com.evvelio.ikvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tw.com.evvelio.bean.InfoRepository;
import tw.com.evvelio.ikvm.bean.OptionInfo;
import tw.com.evvelio.ikvm.ui.AST2050OptionFrame;
import tw.com.evvelio.ikvm.ui.RemoteVideo;
import tw.com.evvelio.ikvm.ui.SettingPanel;
import tw.com.evvelio.ikvm.ui.Viewer;

class OptionsTest {

	static Viewer viewer;
	static RemoteVideo video;
	static OptionInfo optionInfo;

	@BeforeAll
	static void login() throws Exception {
		viewer = BmcFixture.login(BmcFixture.startBmc("--platform", "AST2050"), "admin", "admin");
		video = viewer.getVideoPane();
		optionInfo = BmcFixture.optionInfo(viewer);
		// Opening and hiding the dialog once makes video.optionDialog exist for tests that use it
		// without opening it, such as the export, browse and language tests.
		BmcFixture.clickMenuItem(viewer.menuOption, "op.pe.dp.preference");
		SwingUtilities.invokeAndWait(() -> video.optionDialog.setVisible(false));
	}

	/**
	 * Clicks a button of the option dialog on the event thread and waits for the click to finish.
	 */
	static void click(String button) throws Exception {
		JButton b = BmcFixture.field(video.optionDialog, button);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	@Test
	void okReachesOptionInfoTheViewAndTheBmc() throws Exception {
		BmcFixture.clickMenuItem(viewer.menuOption, "op.pe.dp.preference");
		assertTrue(video.optionDialog instanceof AST2050OptionFrame);
		int mark = BmcFixture.printed().length();
		BmcFixture.onEdt(() -> {
			BmcFixture.<JSlider>field(video.optionDialog, "scaleSlider").setValue(50);
			BmcFixture.<JSlider>field(video.optionDialog, "qualitySlider").setValue(5);
			BmcFixture.<JTextField>field(video.optionDialog, "sessionTimeoutTextField").setText("15");
		});
		click("okButton");
		assertEquals(50, optionInfo.getImageScale());
		assertEquals(15, optionInfo.getSessionTimeOut());
		// The 800-pixel-wide screen at 50% gives a preferred width of 400.
		assertEquals(400, video.getPreferredSize().width);
		assertTrue(BmcFixture.receivedInOrder(mark, "command 2 0 0 15", "command 4 5 0 0"));
	}

	@Test
	void fpsZeroShowsItsErrorAndKeepsTheOldValues() throws Exception {
		BmcFixture.clickMenuItem(viewer.menuOption, "op.pe.dp.preference");
		int fps = optionInfo.getFps();
		BmcFixture.onEdt(() -> {
			BmcFixture.<JTextField>field(video.optionDialog, "fpsTextField").setText("0");
			BmcFixture.<JSlider>field(video.optionDialog, "scaleSlider").setValue(75);
		});
		JButton ok = BmcFixture.field(video.optionDialog, "okButton");
		// Queued instead of awaited, since the error dialog may keep the click from returning
		// until it closes.
		SwingUtilities.invokeLater(ok::doClick);
		assertTrue(BmcFixture.dialogShown());
		// Closes the error dialog by disposing every JDialog that exists.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog)
				SwingUtilities.invokeAndWait(w::dispose);
		assertEquals(fps, optionInfo.getFps());
		assertTrue(video.optionDialog.isVisible());
		// The slider's 75 was not applied either: the refused FPS stops every change made with it.
		assertTrue(optionInfo.getImageScale() != 75);
		BmcFixture.onEdt(() -> {
			// Restores the FPS text and cancels, so the shared dialog is closed and holds no bad
			// value for later tests.
			BmcFixture.<JTextField>field(video.optionDialog, "fpsTextField").setText(Integer.toString(fps));
		});
		click("cancelButton");
	}

	@Test
	void exportThenImportRestoresTheOptions(@TempDir Path dir) throws Exception {
		SettingPanel settings = video.optionDialog.getSettingPane();
		JFileChooser chooser = BmcFixture.field(settings, "fileChooser");
		File file = dir.resolve("settings.properties").toFile();
		// Halving the brightness between export and import gives a change to undo: 60 becomes 30,
		// and importing the file then applying brings back 60.
		int brightness = optionInfo.getBrightnessScale();
		BmcFixture.onEdt(() -> {
			// The chooser is approved in the same event-thread task as the click, so the click
			// returns before a file is chosen.
			BmcFixture.<JButton>field(settings, "exportButton").doClick();
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			optionInfo.setBrightnessScale(brightness / 2);
			BmcFixture.<JButton>field(settings, "importButton").doClick();
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			BmcFixture.<JButton>field(settings, "applyButton").doClick();
		});
		assertEquals(brightness, optionInfo.getBrightnessScale());
	}

	@Test
	void browseOpensTheFileChooserOutsideTheViewerToo() throws Exception {
		// A SettingPanel with its own JFrame and a new OptionInfo, apart from the viewer, checks
		// that export still shows the chooser.
		SettingPanel settings = new SettingPanel(new JFrame(), video.optionDialog, new OptionInfo());
		BmcFixture.onEdt(() -> BmcFixture.<JButton>field(settings, "exportButton").doClick());
		assertTrue(settings.isFrameVisible());
		// Cancelling closes the chooser so it does not stay open for other tests.
		BmcFixture.onEdt(() -> BmcFixture.<JFileChooser>field(settings, "fileChooser").cancelSelection());
	}

	@Test
	void frameWithoutVideoAdjustmentTitlesItsTabsInOrder() throws Exception {
		InfoRepository infoRepository = BmcFixture.field(video, "infoRepository");
		BmcFixture.onEdt(() -> {
			// With false the frame is made without video adjustment; its first tabs are Input and
			// Window, and Debug Log sits at index 4.
			AST2050OptionFrame frame = new AST2050OptionFrame(viewer, infoRepository, optionInfo, false, video);
			assertEquals("Input", frame.getTabbedPane().getTitleAt(0));
			assertEquals("Window", frame.getTabbedPane().getTitleAt(1));
			// changeUILanguage must keep the tab order, not only relabel the tabs.
			frame.changeUILanguage();
			assertEquals("Input", frame.getTabbedPane().getTitleAt(0));
			assertEquals("Debug Log", frame.getTabbedPane().getTitleAt(4));
			// Disposed on the event thread so no extra frame outlives the test.
			frame.dispose();
		});
	}

	@Test
	void languageItemRelabelsAnOpenDialogAndReachesTheBmc() throws Exception {
		int mark = BmcFixture.printed().length();
		JPanel actions = BmcFixture.field(video.hotKeyDialog, "actionPanel");
		assertEquals("Actions", ((TitledBorder) actions.getBorder()).getTitle());
		JComboBox<?> logLevel = BmcFixture.field(video.optionDialog, "logLevelBox");
		// The selected log level must survive the language switch below.
		SwingUtilities.invokeAndWait(() -> logLevel.setSelectedIndex(7));
		SwingUtilities.invokeAndWait(viewer.chineseMenuItem::doClick);
		assertEquals(7, logLevel.getSelectedIndex());
		// Read again after the switch, so a panel rebuilt by it is also seen.
		actions = BmcFixture.field(video.hotKeyDialog, "actionPanel");
		assertEquals("Action", ((TitledBorder) actions.getBorder()).getTitle());
		assertTrue(BmcFixture.receivedInOrder(mark, "command 2 7 0 30"));
		// Back to English so later tests that expect English titles, such as "Input", still find
		// them.
		SwingUtilities.invokeAndWait(viewer.englishMenuItem::doClick);
	}
}
