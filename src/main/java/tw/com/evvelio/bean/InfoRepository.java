/*
 * Holds one instance each of the connection, user, virtual USB, platform and key macro info beans,
 * created with the repository and handed out by its getters, plus the fixed list of UI language
 * names.
 */
package tw.com.evvelio.bean;

public class InfoRepository {

	/* UI language names, indexed as ConnInfo numbers the languages */
	private static final String[] LANG_TYPE = { "English", "Japanese", "German", "French", "Spanish", "Korea", "Italian", "Chinese" };

	private ConnInfo connInfo = new ConnInfo();
	private UserInfo userInfo = new UserInfo();
	private VirtualUsbInfo virtualUsbInfo = new VirtualUsbInfo();
	private PlatformInfo platformInfo = new PlatformInfo();
	private KeymacrosInfo keymacroInfo = new KeymacrosInfo();

	public ConnInfo getConnInfo() {
		return connInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public VirtualUsbInfo getVirtualUsbInfo() {
		return virtualUsbInfo;
	}

	public PlatformInfo getPlatformInfo() {
		return platformInfo;
	}

	public KeymacrosInfo getKeymacroInfo() {
		return keymacroInfo;
	}

	/**
	 * Returns the shared static array itself, so a caller that writes into it changes it for every
	 * caller.
	 */
	public String[] getLangType() {
		return LANG_TYPE;
	}
}
