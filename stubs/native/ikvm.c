/*
 * Stand-in for the vendor's native KVM library (libiKVM64.so): the entry points of
 * RMConnection's and RMDesktop's natives. Each hands its call to standin.NativeSession,
 * Java code in stubs/java that speaks to the BMC.
 */
#include <jni.h>

#define BRIDGE "standin/NativeSession"

static jmethodID bridge(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
	*cls = (*env)->FindClass(env, BRIDGE);
	if (*cls == NULL)
		return NULL;
	return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

JNIEXPORT jboolean JNICALL Java_tw_com_evvelio_ikvm_jni_RMConnection_init(JNIEnv *env, jclass c, jclass client, jclass callBack)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "init", "(Ljava/lang/Class;Ljava/lang/Class;)Z");
	return m ? (*env)->CallStaticBooleanMethod(env, cls, m, client, callBack) : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_tw_com_evvelio_ikvm_jni_RMConnection_keepActive(JNIEnv *env, jclass c, jobject conn)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "keepActive", "(Ltw/com/evvelio/bean/ConnInfo;)Z");
	return m ? (*env)->CallStaticBooleanMethod(env, cls, m, conn) : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_tw_com_evvelio_ikvm_jni_RMConnection_checkValidUser(JNIEnv *env, jclass c, jobject user)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "checkValidUser", "(Ltw/com/evvelio/bean/UserInfo;)I");
	return m ? (*env)->CallStaticIntMethod(env, cls, m, user) : -6;
}

JNIEXPORT jstring JNICALL Java_tw_com_evvelio_ikvm_jni_RMConnection_getKVMSessionID(JNIEnv *env, jclass c)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "getKVMSessionID", "()Ljava/lang/String;");
	return m ? (jstring) (*env)->CallStaticObjectMethod(env, cls, m) : NULL;
}

JNIEXPORT jint JNICALL Java_tw_com_evvelio_ikvm_jni_RMDesktop_getPlatformVer(JNIEnv *env, jclass c)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "getPlatformVer", "()I");
	return m ? (*env)->CallStaticIntMethod(env, cls, m) : -1;
}

JNIEXPORT jboolean JNICALL Java_tw_com_evvelio_ikvm_jni_RMDesktop_startDesktop(JNIEnv *env, jclass c, jobject callback)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "startDesktop", "(Ltw/com/evvelio/ikvm/jni/RMDesktop$Callback;)Z");
	return m ? (*env)->CallStaticBooleanMethod(env, cls, m, callback) : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_tw_com_evvelio_ikvm_jni_RMDesktop_stopDesktop(JNIEnv *env, jclass c)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "stopDesktop", "()V");
	if (m)
		(*env)->CallStaticVoidMethod(env, cls, m);
}

JNIEXPORT void JNICALL Java_tw_com_evvelio_ikvm_jni_RMDesktop_sendKey(JNIEnv *env, jclass c, jint hidCode, jboolean pressed)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "sendKey", "(IZ)V");
	if (m)
		(*env)->CallStaticVoidMethod(env, cls, m, hidCode, pressed);
}

JNIEXPORT void JNICALL Java_tw_com_evvelio_ikvm_jni_RMDesktop_sendMouse(JNIEnv *env, jclass c, jint type, jint x, jint y, jint buttons, jint wheel)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "sendMouse", "(IIIII)V");
	if (m)
		(*env)->CallStaticVoidMethod(env, cls, m, type, x, y, buttons, wheel);
}

JNIEXPORT void JNICALL Java_tw_com_evvelio_ikvm_jni_RMDesktop_sendCommand(JNIEnv *env, jclass c, jint command, jint arg0, jint arg1, jint arg2)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "sendCommand", "(IIII)V");
	if (m)
		(*env)->CallStaticVoidMethod(env, cls, m, command, arg0, arg1, arg2);
}

JNIEXPORT void JNICALL Java_tw_com_evvelio_ikvm_jni_RMDesktop_sendPrivilegeCtrl(JNIEnv *env, jclass c, jint session, jint cmd, jbyteArray data)
{
	jclass cls;
	jmethodID m = bridge(env, &cls, "sendPrivilegeCtrl", "(II[B)V");
	if (m)
		(*env)->CallStaticVoidMethod(env, cls, m, session, cmd, data);
}
