/*
 * Logs in with a chosen account and checks the screen the viewer shows. It then opens TLS
 * connections with SSLSocketClient at two strengths and once against a certificate outside the
 * trust store.
 */
package tw.com.evvelio.ikvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.net.ssl.SSLHandshakeException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tw.com.evvelio.ikvm.ui.Viewer;
import tw.com.evvelio.ssl.SSLSocketClient;

class LoginTest {

	@Test
	void loginShowsTheBmcScreenInTheViewer() throws Exception {
		int port = BmcFixture.startBmc("--user", "admin:secret");
		Viewer viewer = BmcFixture.login(port, "admin", "secret");
		assertTrue(viewer.isVisible());
		BufferedImage screen = BmcFixture.screen(viewer);
		// Width 800 is the BMC's screen width; the colour check below masks getRGB with 0xFFFFFF
		// to drop its alpha byte.
		assertEquals(800, screen.getWidth());
		// the stand-in's background colour
		assertEquals(0x002864, screen.getRGB(700, 300) & 0xFFFFFF);
	}

	@Test
	void sslSocketClientReportsTheNegotiatedStrengthOfATrustedBmc(@TempDir Path dir) throws Exception {
		String store = dir.resolve("bmc.p12").toString();
		int port = BmcFixture.startBmc("--tls", store);
		// These system properties stay set for the rest of the JVM, later tests included.
		System.setProperty("javax.net.ssl.trustStore", store);
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		// The third argument picks the strength: 1 is expected to negotiate an AES-128 suite, 2 an
		// AES-256 one, and getSecType gives it back.
		SSLSocketClient aes128 = new SSLSocketClient("127.0.0.1", port, 1);
		assertEquals(1, aes128.getSecType());
		assertTrue(aes128.getSecName().contains("AES_128"));
		SSLSocketClient aes256 = new SSLSocketClient("127.0.0.1", port, 2);
		assertEquals(2, aes256.getSecType());
		assertTrue(aes256.getSecName().contains("AES_256"));
		// a certificate that the trust store does not hold is refused
		int other = BmcFixture.startBmc("--tls", dir.resolve("other.p12").toString());
		assertThrows(SSLHandshakeException.class, () -> new SSLSocketClient("127.0.0.1", other, 1));
	}
}
