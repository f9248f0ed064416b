package tw.com.evvelio.ssl;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The TLS connection to the BMC's KVM port; the KVM session runs over it.
 */
public class SSLSocketClient {

	/**
	 * Static, so each new client replaces the socket getKVMSocket returns.
	 */
	private static SSLSocket kvmSocket;
	private int secType;
	private String secName;

	public SSLSocketClient(String host, int port, int secType) throws Exception {
		// AES-256 where asked for and the JVM allows it, else AES-128
		String strength = (secType == 2 && Cipher.getMaxAllowedKeyLength("AES") >= 256) ? "_AES_256_" : "_AES_128_";
		SSLSocket socket = (SSLSocket) createContext().getSocketFactory().createSocket(host, port);
		List<String> suites = new ArrayList<String>();
		// Only suites naming the chosen AES strength are enabled. If none match, the handshake
		// cannot succeed.
		for (String suite : socket.getSupportedCipherSuites()) {
			if (suite.contains(strength))
				suites.add(suite);
		}
		socket.setEnabledCipherSuites(suites.toArray(new String[0]));
		// the certificate must name the host that was asked for
		SSLParameters parameters = socket.getSSLParameters();
		parameters.setEndpointIdentificationAlgorithm("HTTPS");
		socket.setSSLParameters(parameters);
		// Handshake runs here, so failures surface from the constructor.
		socket.startHandshake();
		this.secName = socket.getSession().getCipherSuite();
		// Taken from the negotiated suite: 2 for AES-256, else 1.
		this.secType = secName.contains("_AES_256_") ? 2 : 1;
		kvmSocket = socket;
	}

	/** The BMC's certificate is checked against the JVM's trust store (javax.net.ssl.trustStore). */
	static SSLContext createContext() throws Exception {
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init((KeyStore) null);
		SSLContext context = SSLContext.getInstance("TLS");
		// No key managers, so the client presents no certificate.
		context.init(null, trust.getTrustManagers(), new SecureRandom());
		return context;
	}

	/** The connection the native KVM code runs the session over. */
	public static SSLSocket getKVMSocket() {
		return kvmSocket;
	}

	public int getSecType() {
		return secType;
	}

	public String getSecName() {
		return secName;
	}
}
