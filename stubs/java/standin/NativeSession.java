/*
 * Stand-in for the vendor's native KVM library (libiKVM64): the C entry points in stubs/native
 * hand each RMConnection and RMDesktop call here. It speaks to the BMC over TCP, or over the TLS
 * connection of SSLSocketClient when the KVM sec type is above 0, in the BMC stand-in's protocol.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.imageio.ImageIO;

import tw.com.evvelio.bean.ConnInfo;
import tw.com.evvelio.bean.UserInfo;
import tw.com.evvelio.ikvm.jni.RMDesktop;
import tw.com.evvelio.ssl.SSLSocketClient;

public class NativeSession {

	private static Socket socket;
	private static DataInputStream in;
	private static DataOutputStream out;
	private static String sessionId;
	private static int platformVer = -1;

	static boolean init(Class<?> client, Class<?> callBack) {
		return true;
	}

	static boolean keepActive(ConnInfo conn) {
		try {
			socket = conn.getKVMSecType() > 0 ? SSLSocketClient.getKVMSocket() : new Socket(conn.getIp(), conn.getPort());
			if (socket == null)
				return false;
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static synchronized int checkValidUser(UserInfo user) {
		try {
			out.writeByte('L');
			out.writeUTF(user.getUserName());
			out.writeUTF(user.getPassword());
			out.flush();
			in.readByte();
			int code = in.readInt();
			sessionId = in.readUTF();
			platformVer = in.readInt();
			return code;
		} catch (IOException e) {
			return -6;
		}
	}

	static String getKVMSessionID() {
		return sessionId;
	}

	static int getPlatformVer() {
		return platformVer;
	}

	static synchronized boolean startDesktop(final RMDesktop.Callback callback) {
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					while (true)
						dispatch(in.readByte(), callback);
				} catch (IOException e) {
					System.out.println("KVM session closed: " + e.getMessage());
				}
			}
		}, "KVM session");
		reader.setDaemon(true);
		reader.start();
		return send('S');
	}

	private static void dispatch(byte type, RMDesktop.Callback callback) throws IOException {
		switch (type) {
		case 'F':
			int width = in.readInt(), height = in.readInt();
			byte[] png = new byte[in.readInt()];
			in.readFully(png);
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
			callback.onFrame(width, height, image.getRGB(0, 0, width, height, null, 0, width));
			break;
		case 'E':
			callback.onLEDStatus(in.readInt());
			break;
		case 'O':
			callback.onKMEnabled(in.readBoolean());
			break;
		case 'U':
			callback.onUserJoin(in.readInt(), in.readUTF(), in.readUTF());
			break;
		case 'D':
			callback.onUserLeave(in.readInt());
			break;
		case 'P':
			callback.onPrivilegeCtrl(in.readInt(), in.readInt());
			break;
		default:
			throw new IOException("unknown message " + type);
		}
	}

	static synchronized void stopDesktop() {
		send('Q');
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static boolean send(int type, int... values) {
		try {
			out.writeByte(type);
			for (int value : values)
				out.writeInt(value);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static synchronized void sendKey(int hidCode, boolean pressed) {
		send('K', hidCode, pressed ? 1 : 0);
	}

	static synchronized void sendMouse(int type, int x, int y, int buttons, int wheel) {
		send('M', type, x, y, buttons, wheel);
	}

	static synchronized void sendCommand(int command, int arg0, int arg1, int arg2) {
		send('C', command, arg0, arg1, arg2);
	}

	static synchronized void sendPrivilegeCtrl(int session, int cmd, byte[] data) {
		send('P', session, cmd);
	}
}
