package tw.com.evvelio.ikvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import tw.com.evvelio.ikvm.ui.Viewer;
import tw.com.evvelio.ssl.SSLSocketClient;

class LoginTest {

	@Test
	void loginShowsTheBmcScreenInTheViewer() throws Exception {
		int port = BmcFixture.startBmc("--user", "admin:secret");
		Viewer viewer = BmcFixture.login(port, "admin", "secret");
		assertTrue(viewer.isVisible());
		BufferedImage screen = BmcFixture.screen(viewer);
		assertEquals(800, screen.getWidth());
		// the stand-in's background colour
		assertEquals(0x002864, screen.getRGB(700, 300) & 0xFFFFFF);
	}

	@Test
	void sslSocketClientReportsTheNegotiatedStrength() throws Exception {
		int port = BmcFixture.startBmc("--tls");
		SSLSocketClient aes128 = new SSLSocketClient("127.0.0.1", port, 1);
		assertEquals(1, aes128.getSecType());
		assertTrue(aes128.getSecName().contains("AES_128"));
		SSLSocketClient aes256 = new SSLSocketClient("127.0.0.1", port, 2);
		assertEquals(2, aes256.getSecType());
		assertTrue(aes256.getSecName().contains("AES_256"));
	}
}
