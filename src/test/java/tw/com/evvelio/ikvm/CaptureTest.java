/*
 * Drives the viewer's Capture menu and checks the files it writes: a JPEG snapshot compared with
 * the viewer's own screen, and an AVI recording started and stopped with one menu item. Both tests
 * share the viewer made once in login.
 */
package tw.com.evvelio.ikvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tw.com.evvelio.ikvm.ui.Viewer;

class CaptureTest {

	static Viewer viewer;

	@BeforeAll
	static void login() throws Exception {
		viewer = BmcFixture.login(BmcFixture.startBmc(), "admin", "admin");
	}

	/**
	 * Clicks on a thread of its own, so the test thread stays free to answer the file dialog
	 * through BmcFixture.chooseFile right after.
	 */
	static void clickCaptureItem(String key) throws Exception {
		new Thread(() -> {
			try {
				BmcFixture.clickMenuItem(viewer.menuCapture, key);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	@Test
	void captureWritesTheRemoteScreenAsJpeg(@TempDir Path dir) throws Exception {
		File file = dir.resolve("screen.jpg").toFile();
		clickCaptureItem("menu.capture");
		BmcFixture.chooseFile(file);
		assertTrue(BmcFixture.waitFor(file::exists));
		BufferedImage capture = ImageIO.read(file);
		BufferedImage screen = BmcFixture.screen(viewer);
		assertEquals(screen.getWidth(), capture.getWidth());
		// Compares red, green and blue (bits 16, 8 and 0) of one pixel and allows up to 11 per
		// channel for JPEG loss; a green of 40 on screen and 46 in the file passes.
		for (int shift : new int[] { 16, 8, 0 })
			assertTrue(Math.abs((screen.getRGB(700, 300) >> shift & 255) - (capture.getRGB(700, 300) >> shift & 255)) < 12);
	}

	@Test
	void recordingGivesAnAviWithFrames(@TempDir Path dir) throws Exception {
		File file = dir.resolve("screen.avi").toFile();
		clickCaptureItem("menu.startRecording");
		BmcFixture.chooseFile(file);
		assertTrue(BmcFixture.waitFor(() -> BmcFixture.optionInfoQuietly(viewer).isRecording()));
		Thread.sleep(1000);
		// The same item stops the recording it started.
		clickCaptureItem("menu.startRecording");
		assertTrue(BmcFixture.waitFor(() -> !BmcFixture.optionInfoQuietly(viewer).isRecording()));
		// ISO-8859-1 maps each byte to one char, so the binary AVI can be searched as text.
		String avi = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(avi.startsWith("RIFF"));
		assertTrue(avi.contains("AVI LIST"));
		// With limit -1 each "00dc" video chunk tag adds a piece, trailing ones included, so more
		// than 5 pieces means at least 5 frames.
		assertTrue(avi.split("00dc", -1).length > 5);
	}
}
