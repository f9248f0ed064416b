/*
 * Declares static native methods whose bodies come from a loaded native library; the class holds
 * no Java state or logic.
 */
package tw.com.evvelio.ikvm.jni;

import tw.com.evvelio.bean.ConnInfo;
import tw.com.evvelio.bean.UserInfo;

public class RMConnection {
	
	public static native boolean init(Class<?> client, Class<?> callBack);
	public static native boolean keepActive(ConnInfo conn);
	public static native int checkValidUser(UserInfo user);
	public static native String getKVMSessionID();
}
