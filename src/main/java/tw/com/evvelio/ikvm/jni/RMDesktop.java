/*
 * Declares the native calls for a desktop session: startDesktop takes a Callback object, and the
 * send methods pass key, mouse, command and privilege values to native code. The int constants
 * give named values for those calls' arguments.
 */
package tw.com.evvelio.ikvm.jni;

public class RMDesktop {

	/* commands sent with sendCommand */
	public static final int CMD_MOUSE_MODE = 1;
	public static final int CMD_UI_LANG = 2;
	public static final int CMD_QOS = 3;
	public static final int CMD_IMAGE = 4;
	public static final int CMD_REFRESH = 5;
	public static final int CMD_FPS = 6;

	/* mouse report types */
	public static final int MOUSE_ABSOLUTE = 0;
	public static final int MOUSE_RELATIVE = 1;

	/** What the native side hands up while the desktop session runs. */
	public interface Callback {
		void onFrame(int width, int height, int[] pixels);
		void onLEDStatus(int led);
		void onKMEnabled(boolean enabled);
		void onUserJoin(int session, String user, String ip);
		void onUserLeave(int session);
		void onPrivilegeCtrl(int session, int cmd);
	}

	public static native int getPlatformVer();
	public static native boolean startDesktop(Callback callback);
	public static native void stopDesktop();
	public static native void sendKey(int hidCode, boolean pressed);
	/**
	 * The type argument takes MOUSE_ABSOLUTE or MOUSE_RELATIVE.
	 */
	public static native void sendMouse(int type, int x, int y, int buttons, int wheel);
	/**
	 * The command argument takes one of the CMD_ constants.
	 */
	public static native void sendCommand(int command, int arg0, int arg1, int arg2);
	public static native void sendPrivilegeCtrl(int session, int cmd, byte[] data);
}
