/*
 * Carries a port number and a security type as two int fields, both zero until set.
 */
package tw.com.evvelio.bean;

public class VirtualUsbInfo {

	private int port;
	private int secType;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getSecType() {
		return secType;
	}

	public void setSecType(int secType) {
		this.secType = secType;
	}
}
