package tw.com.evvelio.ssl;

import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS set-up for the native virtual-storage code.
 */
public class SSLSocketVirtualStorageClient {

	private static SSLSocketFactory socketFactory;

	public static void initForNativeCode() throws Exception {
		socketFactory = SSLSocketClient.createContext().getSocketFactory();
	}

	public static SSLSocketFactory getSocketFactory() {
		return socketFactory;
	}
}
