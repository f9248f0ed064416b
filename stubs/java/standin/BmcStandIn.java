/*
 * BMC stand-in: a plain replacement for the server's baseboard management controller, which is a
 * device. It listens on a loopback port, logs sessions in, draws its own screen from what it
 * receives and sends it as frames. It prints each command it receives.
 *
 * Usage: BmcStandIn [--port N] [--user NAME:PASSWORD]... [--max-sessions N] [--no-duplicate]
 *                   [--platform AST2050|AST2100|WPCM450|N] [--tls STORE]
 * With --tls it writes its self-signed certificate to the PKCS12 file STORE (password "standin"),
 * which the viewer is given as its trust store (javax.net.ssl.trustStore).
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import tw.com.evvelio.bean.PlatformInfo;
import tw.com.evvelio.ikvm.bean.MouseMode;
import tw.com.evvelio.ikvm.jni.RMDesktop;

public class BmcStandIn {

	static final int WIDTH = 800;
	static final int HEIGHT = 600;
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz1234567890";
	private static final String SHIFTED_DIGITS = "!@#$%^&*()";
	private static final String PUNCTUATION = "-=[]\\#;'`,./";
	private static final String SHIFTED_PUNCTUATION = "_+{}|~:\"~<>?";

	private final Map<String, String> accounts = new LinkedHashMap<String, String>();
	private int maxSessions = 4;
	private boolean duplicateAllowed = true;
	private int platform = PlatformInfo.WPCM450;
	private final List<Session> sessions = new ArrayList<Session>();
	private int nextSessionId = 1;
	private Session owner;

	/* what the screen shows */
	private final StringBuilder text = new StringBuilder();
	private final TreeSet<Integer> heldKeys = new TreeSet<Integer>();
	private int pointerX = WIDTH / 2;
	private int pointerY = HEIGHT / 2;
	private int led = 0;
	private final Map<String, String> status = new LinkedHashMap<String, String>();
	private int frameInterval = 100;
	private boolean dirty = true;
	private byte[] frame;

	class Session {
		final int id;
		final String user;
		final String ip;
		final DataOutputStream out;

		Session(int id, String user, String ip, DataOutputStream out) {
			this.id = id;
			this.user = user;
			this.ip = ip;
			this.out = out;
		}

		void send(int type, Object... values) {
			try {
				synchronized (out) {
					out.writeByte(type);
					for (Object value : values) {
						if (value instanceof Integer)
							out.writeInt((Integer) value);
						else if (value instanceof Boolean)
							out.writeBoolean((Boolean) value);
						else if (value instanceof String)
							out.writeUTF((String) value);
						else
							out.write((byte[]) value);
					}
					out.flush();
				}
			} catch (IOException e) {
				// the session's own reader sees it leave
			}
		}
	}

	public static void main(String[] args) throws Exception {
		BmcStandIn bmc = new BmcStandIn();
		int port = 5900;
		String tlsStore = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--port"))
				port = Integer.parseInt(args[++i]);
			else if (args[i].equals("--user")) {
				String[] account = args[++i].split(":", 2);
				bmc.accounts.put(account[0], account[1]);
			} else if (args[i].equals("--max-sessions"))
				bmc.maxSessions = Integer.parseInt(args[++i]);
			else if (args[i].equals("--no-duplicate"))
				bmc.duplicateAllowed = false;
			else if (args[i].equals("--platform"))
				bmc.platform = platformOf(args[++i]);
			else if (args[i].equals("--tls"))
				tlsStore = args[++i];
		}
		if (bmc.accounts.isEmpty())
			bmc.accounts.put("admin", "admin");
		ServerSocket server = tlsStore != null ? tlsContext(new File(tlsStore)).getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress())
				: new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		bmc.serve(server);
	}

	private static int platformOf(String name) {
		if (name.equals("AST2050"))
			return PlatformInfo.AST2050;
		if (name.equals("AST2100"))
			return PlatformInfo.AST2100;
		if (name.equals("WPCM450"))
			return PlatformInfo.WPCM450;
		return Integer.decode(name);
	}

	/** A self-signed certificate for this machine's loopback address, made at start by the JDK's keytool. */
	private static SSLContext tlsContext(File store) throws Exception {
		store.delete();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "bmc", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=BMC stand-in", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "standin").inheritIO().start();
		if (process.waitFor() != 0)
			throw new IOException("keytool failed");
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keyStore.load(in, "standin".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, "standin".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	void serve(ServerSocket server) throws IOException {
		System.out.println("BMC stand-in listening on " + server.getLocalSocketAddress());
		Thread sender = new Thread(new Runnable() {
			public void run() {
				sendFrames();
			}
		}, "frames");
		sender.setDaemon(true);
		sender.start();
		while (true) {
			final Socket socket = server.accept();
			new Thread(new Runnable() {
				public void run() {
					handle(socket);
				}
			}).start();
		}
	}

	private void handle(Socket socket) {
		Session session = null;
		try {
			if (socket instanceof SSLSocket) {
				((SSLSocket) socket).startHandshake();
				System.out.println("TLS " + ((SSLSocket) socket).getSession().getCipherSuite());
			}
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				byte type = in.readByte();
				if (type == 'L') {
					session = login(in.readUTF(), in.readUTF(), socket, out);
					if (session == null)
						break;
				} else if (type == 'S' && session != null) {
					start(session);
				} else if (type == 'Q') {
					break;
				} else if (session != null) {
					receive(session, type, in);
				}
			}
		} catch (IOException e) {
			// the viewer left
		} finally {
			if (session != null)
				leave(session);
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private synchronized Session login(String user, String password, Socket socket, DataOutputStream out) {
		int code = 0;
		boolean duplicate = false;
		for (Session s : sessions)
			duplicate |= s.user.equals(user);
		if (!password.equals(accounts.get(user)))
			code = -2;
		else if (sessions.size() >= maxSessions)
			code = -5;
		else if (duplicate && !duplicateAllowed)
			code = -4;
		Session session = code == 0 ? new Session(nextSessionId++, user, socket.getInetAddress().getHostAddress(), out) : null;
		System.out.println("login " + user + ": " + code);
		new Session(0, user, "", out).send('L', code, session != null ? Integer.toString(session.id) : "", platform);
		return session;
	}

	private synchronized void start(Session session) {
		for (Session s : sessions)
			session.send('U', s.id, s.user, s.ip);
		sessions.add(session);
		for (Session s : sessions)
			s.send('U', session.id, session.user, session.ip);
		if (owner == null)
			owner = session;
		session.send('O', owner == session);
		session.send('E', led);
		if (frame != null)
			session.send('F', WIDTH, HEIGHT, frame.length, frame);
		System.out.println("session " + session.id + " (" + session.user + ") started, keyboard and mouse: " + (owner == session));
	}

	private synchronized void leave(Session session) {
		if (!sessions.remove(session))
			return;
		System.out.println("session " + session.id + " left");
		for (Session s : sessions)
			s.send('D', session.id);
		if (owner == session) {
			owner = sessions.isEmpty() ? null : sessions.get(0);
			if (owner != null)
				owner.send('O', true);
		}
	}

	private void receive(Session session, byte type, DataInputStream in) throws IOException {
		if (type == 'K') {
			int hidCode = in.readInt();
			boolean pressed = in.readInt() != 0;
			System.out.println("session " + session.id + " key " + hidCode + (pressed ? " down" : " up"));
			if (session == owner)
				key(hidCode, pressed);
		} else if (type == 'M') {
			int kind = in.readInt(), x = in.readInt(), y = in.readInt(), buttons = in.readInt(), wheel = in.readInt();
			System.out.println("session " + session.id + " mouse " + (kind == RMDesktop.MOUSE_ABSOLUTE ? "absolute " : "relative ")
					+ x + "," + y + " buttons " + buttons + " wheel " + wheel);
			if (session == owner)
				mouse(kind, x, y, buttons);
		} else if (type == 'C') {
			int command = in.readInt(), arg0 = in.readInt(), arg1 = in.readInt(), arg2 = in.readInt();
			System.out.println("session " + session.id + " command " + command + " " + arg0 + " " + arg1 + " " + arg2);
			command(command, arg0, arg1, arg2);
		} else if (type == 'P') {
			int target = in.readInt(), cmd = in.readInt();
			System.out.println("session " + session.id + " privilege " + cmd + " for session " + target);
			privilege(session, target, cmd);
		} else {
			throw new IOException("unknown message " + type);
		}
	}

	private synchronized void key(int hidCode, boolean pressed) {
		if (!pressed) {
			heldKeys.remove(hidCode);
		} else {
			heldKeys.add(hidCode);
			boolean shift = heldKeys.contains(225) || heldKeys.contains(229);
			if (hidCode >= 4 && hidCode <= 29) {
				char c = LETTERS.charAt(hidCode - 4);
				text.append(shift ^ (led & 2) != 0 ? Character.toUpperCase(c) : c);
			} else if (hidCode >= 30 && hidCode <= 39) {
				text.append(shift ? SHIFTED_DIGITS.charAt(hidCode - 30) : LETTERS.charAt(hidCode - 4));
			} else if (hidCode >= 45 && hidCode <= 56) {
				text.append(shift ? SHIFTED_PUNCTUATION.charAt(hidCode - 45) : PUNCTUATION.charAt(hidCode - 45));
			} else if (hidCode == 40 || hidCode == 88) {
				text.append('\n');
			} else if (hidCode == 42 && text.length() > 0) {
				text.setLength(text.length() - 1);
			} else if (hidCode == 43 || hidCode == 44) {
				text.append(' ');
			} else if (hidCode == 83 || hidCode == 57 || hidCode == 71) {
				led ^= hidCode == 83 ? 1 : hidCode == 57 ? 2 : 4;
				for (Session s : sessions)
					s.send('E', led);
			}
		}
		dirty = true;
	}

	private synchronized void mouse(int kind, int x, int y, int buttons) {
		if (kind == RMDesktop.MOUSE_ABSOLUTE) {
			pointerX = x;
			pointerY = y;
		} else {
			pointerX += x;
			pointerY += y;
		}
		pointerX = Math.max(0, Math.min(WIDTH - 1, pointerX));
		pointerY = Math.max(0, Math.min(HEIGHT - 1, pointerY));
		status.put("buttons", Integer.toString(buttons));
		dirty = true;
	}

	private synchronized void command(int command, int arg0, int arg1, int arg2) {
		switch (command) {
		case RMDesktop.CMD_MOUSE_MODE:
			status.put("mouse", MouseMode.values()[arg0].name());
			break;
		case RMDesktop.CMD_UI_LANG:
			status.put("lang", Integer.toString(arg0));
			status.put("kb", Integer.toString(arg1));
			status.put("timeout", Integer.toString(arg2));
			break;
		case RMDesktop.CMD_QOS:
			status.put("QoS", Integer.toString(arg0));
			break;
		case RMDesktop.CMD_IMAGE:
			status.put("quality", arg0 + (arg1 == 0 ? " YUV420" : " YUV444"));
			break;
		case RMDesktop.CMD_FPS:
			status.put("fps", arg0 != 0 ? Integer.toString(arg1) : "off");
			frameInterval = arg0 != 0 && arg1 > 0 ? 1000 / arg1 : 100;
			break;
		default:
			break;
		}
		dirty = true;
	}

	private synchronized void privilege(Session from, int target, int cmd) {
		if (cmd == 9 && owner != null) {
			owner.send('P', from.id, 9);
		} else if (cmd == 10 && from == owner) {
			for (Session s : sessions) {
				if (s.id == target) {
					owner = s;
					from.send('O', false);
					s.send('O', true);
				}
			}
		}
	}

	private synchronized byte[] draw() throws IOException {
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0, 40, 100));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 18));
		FontMetrics metrics = g.getFontMetrics();
		g.drawString("BMC stand-in host screen", 20, 30);
		int y = 70;
		for (String line : (text.toString() + "_").split("\n", -1)) {
			g.drawString(line, 20, y);
			y += metrics.getHeight();
		}
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		StringBuilder keys = new StringBuilder("held keys:");
		for (Integer hidCode : heldKeys)
			keys.append(' ').append(hidCode);
		g.drawString(keys + "   LED:" + ((led & 1) != 0 ? " Num" : "") + ((led & 2) != 0 ? " Caps" : "")
				+ ((led & 4) != 0 ? " Scroll" : ""), 10, HEIGHT - 30);
		g.drawString("pointer " + pointerX + "," + pointerY + "  " + status.toString(), 10, HEIGHT - 10);
		g.setColor(Color.YELLOW);
		g.fillPolygon(new Polygon(new int[] { pointerX, pointerX, pointerX + 10 }, new int[] { pointerY, pointerY + 16, pointerY + 12 }, 3));
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private void sendFrames() {
		while (true) {
			try {
				Thread.sleep(frameInterval);
				if (!dirty)
					continue;
				dirty = false;
				byte[] png = draw();
				synchronized (this) {
					frame = png;
					for (Session s : sessions)
						s.send('F', WIDTH, HEIGHT, png.length, png);
				}
			} catch (Exception e) {
				System.err.println("frames: " + e);
			}
		}
	}
}
