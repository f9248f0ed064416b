package tw.com.evvelio.ikvm;

import java.awt.Frame;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import java.lang.reflect.Field;

import standin.BmcStandIn;
import tw.com.evvelio.ikvm.bean.OptionInfo;
import tw.com.evvelio.ikvm.ui.RemoteVideo;
import tw.com.evvelio.ikvm.ui.Viewer;

/** Starts the BMC stand-in on a free loopback port and logs a viewer in, as KVMMain.main joins them. */
public class BmcFixture {

	/**
	 * StringBuffer, because it is appended from whichever thread prints.
	 */
	private static final StringBuffer printed = new StringBuffer();
	private static boolean captured = false;

	/** What the BMC stand-in printed of the commands it received. */
	public static String printed() {
		return printed.toString();
	}

	/** The lines printed since the mark. */
	public static String printedSince(int mark) {
		return printed.substring(mark);
	}

	/** The stand-in prints each command it receives: keep a copy. */
	private static void capture() {
		// System.out is wrapped only once. Later calls keep the same copy.
		captured = true;
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				console.write(b);
				// Each byte becomes one char, so only single-byte output reads back as written.
				printed.append((char) b);
			}
		}, true));
	}

	public static int startBmc(String... options) throws Exception {
		if (!captured)
			capture();
		// Java2D set up before the stand-in draws on its own thread: set up on two threads at once, it can deadlock
		GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().drawString("", 0, 0);
		int port;
		// A free port is found by binding port 0, then closed for BmcStandIn to use.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		final String[] args = new String[options.length + 2];
		args[0] = "--port";
		args[1] = Integer.toString(port);
		System.arraycopy(options, 0, args, 2, options.length);
		Thread bmc = new Thread(() -> {
			try {
				BmcStandIn.main(args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// Daemon, so this thread does not keep the JVM alive after the tests.
		bmc.setDaemon(true);
		bmc.start();
		// Polls up to 100 times, 100 ms apart: about ten seconds for the port to accept.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return port;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IOException("BMC stand-in did not start");
	}

	/** Logs in through new KVMMain(args) and run(), then returns the Viewer once a frame is shown. */
	public static Viewer login(int port, String user, String password, String... macros) throws Exception {
		// Thirteen fixed arguments in KVMMain's order, then one per key macro. The port goes
		// ninth.
		String[] args = new String[13 + macros.length];
		String[] fixed = { "127.0.0.1", "NULL", user, password, "NULL", "0", "0", "0", Integer.toString(port), "623", "0", "0", "ENG" };
		System.arraycopy(fixed, 0, args, 0, fixed.length);
		System.arraycopy(macros, 0, args, 13, macros.length);
		KVMMain main = new KVMMain(args);
		// KVMMain runs on the event thread, where its Swing setup belongs.
		SwingUtilities.invokeAndWait(main);
		Viewer viewer = null;
		for (Frame frame : Frame.getFrames())
			if (frame instanceof Viewer)
				viewer = (Viewer) frame;
		// Waits up to ten seconds for an 800-pixel-wide frame.
		for (int i = 0; i < 100 && screen(viewer).getWidth() != 800; i++)
			Thread.sleep(100);
		return viewer;
	}

	/** The host screen as the Viewer's RemoteVideo holds it. */
	public static BufferedImage screen(Viewer viewer) throws Exception {
		return field(viewer.getVideoPane(), "screen");
	}

	/** The options in force, as the Viewer's RemoteVideo holds them. */
	public static OptionInfo optionInfo(Viewer viewer) throws Exception {
		return field(viewer.getVideoPane(), "optionInfo");
	}

	public static OptionInfo optionInfoQuietly(Viewer viewer) {
		try {
			return optionInfo(viewer);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A control or value a dialog keeps to itself. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// Searches from the runtime class upward, so private fields of superclasses are found.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Answers the file chooser that a menu item opened with the file. */
	public static void chooseFile(File file) throws Exception {
		JFileChooser[] chooser = new JFileChooser[1];
		// Looks for a visible dialog holding a JFileChooser, for up to five seconds.
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window.isVisible() && window instanceof JDialog)
					for (Component c : ((JDialog) window).getContentPane().getComponents())
						if (c instanceof JFileChooser)
							chooser[0] = (JFileChooser) c;
			return chooser[0] != null;
		});
		// Selection and approval happen on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
		});
	}

	/** Clicks the item of the menu whose action command is the UILang key. */
	public static void clickMenuItem(javax.swing.JMenu menu, String key) throws Exception {
		// Every item with the key is clicked.
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && key.equals(menu.getItem(i).getActionCommand()))
				SwingUtilities.invokeAndWait(menu.getItem(i)::doClick);
	}

	/** What a test does on the event dispatch thread. */
	public interface EdtAction {
		void run() throws Exception;
	}

	public static void onEdt(EdtAction action) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				// Checked exceptions leave wrapped in RuntimeException, which invokeAndWait passes
				// on inside an InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
	}

	public static void dispatch(Component target, AWTEvent event) throws Exception {
		SwingUtilities.invokeAndWait(() -> target.dispatchEvent(event));
	}

	public static KeyEvent key(Component source, int id, int modifiers, int keyCode, int location) {
		return new KeyEvent(source, id, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED, location);
	}

	/** Whether the lines stand in the stand-in's output after the mark, in this order. */
	public static boolean receivedInOrder(int mark, String... lines) throws InterruptedException {
		return waitFor(() -> {
			String since = printedSince(mark);
			int at = 0;
			for (String line : lines) {
				// Each line must end with a newline. The search goes on from where the previous
				// line was found.
				at = since.indexOf(line + "\n", at);
				if (at < 0)
					return false;
			}
			return true;
		});
	}

	/** Whether a dialog, such as an option frame's error message, shows within five seconds. */
	public static boolean dialogShown() throws InterruptedException {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible())
					return true;
			return false;
		});
	}

	/** Waits until the condition holds, up to five seconds. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		// Checked once more after the last wait, so a late change still counts.
		return condition.getAsBoolean();
	}
}
