/* Stand-in for the RTMP/chat native library behind com.welvidor.librtmpwrapper.RtmpWrapper (not served by any registry): a chat session without network or streams. */
#include <jni.h>
#include <pthread.h>
#include <string.h>

/*
 * Loaded as "rtmpwrapper" (librtmpwrapper.so). Everything it reports goes through RtmpWrapper's
 * own static callbacks, synchronously, on the thread of the call:
 * - ivp_rtmp_init gives a handle (1..MAX_SESSIONS), ivp_rtmp_release frees it.
 * - ivp_rtmp_connect_red5 / ivp_rtmp_connect_chatfms connect at once: red5_conn_callback /
 *   chatfms_conn_callback with result 1 (0x01, success; 0 for a bad handle).
 * - ivp_rtmp_sendmsg hands the message back as the chat server relays it to the room:
 *   chatservice_notify("sendMsg", {msgInfo}), the text unchanged.
 * - no streams: ivp_rtmp_getstreaminfo, _read and _write do nothing and return 0.
 * - stubs.rtmp.ChatRelay.relay(roomId, method, params) lets Java (a test, the stub server, from any
 *   class loader) push a server message into a connected session: the first connect registers
 *   ChatRelay's hook (ChatRelay.register, found through RtmpWrapper's class loader), whose native
 *   deliver below hands the message to chatservice_notify(method, params).
 * Natives return 0 on success and -1 on a bad or unconnected handle.
 */

#define MAX_SESSIONS 256

struct session {
	int used;
	int connected;
	int room_id;
};

static struct session sessions[MAX_SESSIONS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jclass wrapper_class; /* global ref to RtmpWrapper, taken on its first native call */
static int relay_registered;

static void remember_class(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	if (wrapper_class == NULL)
		wrapper_class = (*env)->NewGlobalRef(env, cls);
	pthread_mutex_unlock(&lock);
}

static struct session *session_of(jint handle)
{
	if (handle < 1 || handle > MAX_SESSIONS || !sessions[handle - 1].used)
		return NULL;
	return &sessions[handle - 1];
}

/* RtmpWrapper.<name>(int, String) */
static void conn_callback(JNIEnv *env, const char *name, jint result, const char *info)
{
	jmethodID m = (*env)->GetStaticMethodID(env, wrapper_class, name, "(ILjava/lang/String;)V");
	if (m == NULL)
		return;
	jstring s = (*env)->NewStringUTF(env, info);
	(*env)->CallStaticVoidMethod(env, wrapper_class, m, result, s);
	(*env)->DeleteLocalRef(env, s);
}

/* RtmpWrapper.chatservice_notify(String, String[]) */
static void notify_room(JNIEnv *env, jstring method, jobjectArray params)
{
	jmethodID m = (*env)->GetStaticMethodID(env, wrapper_class, "chatservice_notify",
			"(Ljava/lang/String;[Ljava/lang/String;)V");
	if (m != NULL)
		(*env)->CallStaticVoidMethod(env, wrapper_class, m, method, params);
}

static jint connect_session(JNIEnv *env, jclass cls, jint handle, jint room_id, const char *callback)
{
	remember_class(env, cls);
	pthread_mutex_lock(&lock);
	struct session *s = session_of(handle);
	if (s != NULL) {
		s->connected = 1;
		s->room_id = room_id;
	}
	pthread_mutex_unlock(&lock);
	if (s != NULL && !relay_registered) {
		/* stubs.rtmp.ChatRelay.register(), when that class is on RtmpWrapper's class path */
		jclass relay = (*env)->FindClass(env, "stubs/rtmp/ChatRelay");
		jmethodID m = relay != NULL ? (*env)->GetStaticMethodID(env, relay, "register", "()V") : NULL;
		if (m != NULL)
			(*env)->CallStaticVoidMethod(env, relay, m);
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
		else
			relay_registered = 1;
	}
	conn_callback(env, callback, s != NULL ? 1 : 0, s != NULL ? "connected" : "bad handle");
	return s != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_welvidor_librtmpwrapper_RtmpWrapper_ivp_1rtmp_1init(JNIEnv *env, jclass cls)
{
	int i;
	jint handle = -1;
	remember_class(env, cls);
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_SESSIONS; i++) {
		if (!sessions[i].used) {
			memset(&sessions[i], 0, sizeof sessions[i]);
			sessions[i].used = 1;
			handle = i + 1;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	return handle;
}

JNIEXPORT jint JNICALL Java_com_welvidor_librtmpwrapper_RtmpWrapper_ivp_1rtmp_1release(JNIEnv *env, jclass cls, jint handle)
{
	pthread_mutex_lock(&lock);
	struct session *s = session_of(handle);
	if (s != NULL)
		memset(s, 0, sizeof *s);
	pthread_mutex_unlock(&lock);
	return s != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_welvidor_librtmpwrapper_RtmpWrapper_ivp_1rtmp_1connect_1red5(JNIEnv *env, jclass cls,
		jint handle, jstring rtmpServer, jstring swfPath, jstring loginServer, jstring userId, jstring userName,
		jint roomId, jint userType, jstring token, jstring featureCode, jint versionType, jstring privacyStatus,
		jstring chatServer)
{
	return connect_session(env, cls, handle, roomId, "red5_conn_callback");
}

JNIEXPORT jint JNICALL Java_com_welvidor_librtmpwrapper_RtmpWrapper_ivp_1rtmp_1connect_1chatfms(JNIEnv *env, jclass cls,
		jint handle, jstring rtmpServer, jstring swfPath, jstring loginServer, jstring userId, jstring userName,
		jint roomId, jstring token, jint userType, jstring featureCode, jstring chatServer, jint versionType,
		jstring privacyStatus, jstring secureKey, jstring secureIv, jstring extraInfo)
{
	return connect_session(env, cls, handle, roomId, "chatfms_conn_callback");
}

JNIEXPORT jint JNICALL Java_com_welvidor_librtmpwrapper_RtmpWrapper_ivp_1rtmp_1write(JNIEnv *env, jclass cls, jint handle)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welvidor_librtmpwrapper_RtmpWrapper_ivp_1rtmp_1read(JNIEnv *env, jclass cls, jint handle)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welvidor_librtmpwrapper_RtmpWrapper_ivp_1rtmp_1getstreaminfo(JNIEnv *env, jclass cls,
		jint handle, jint gettype)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welvidor_librtmpwrapper_RtmpWrapper_ivp_1rtmp_1sendmsg(JNIEnv *env, jclass cls,
		jint handle, jstring toUserId, jstring msgInfo)
{
	remember_class(env, cls);
	pthread_mutex_lock(&lock);
	struct session *s = session_of(handle);
	int connected = s != NULL && s->connected;
	pthread_mutex_unlock(&lock);
	if (!connected || msgInfo == NULL)
		return -1;
	jclass string_class = (*env)->FindClass(env, "java/lang/String");
	jobjectArray params = (*env)->NewObjectArray(env, 1, string_class, msgInfo);
	jstring method = (*env)->NewStringUTF(env, "sendMsg");
	notify_room(env, method, params);
	(*env)->DeleteLocalRef(env, method);
	(*env)->DeleteLocalRef(env, params);
	(*env)->DeleteLocalRef(env, string_class);
	return 0;
}

/* stubs.rtmp.ChatRelay.deliver(int roomId, String method, String[] params): roomId <= 0 reaches any room. */
JNIEXPORT jboolean JNICALL Java_stubs_rtmp_ChatRelay_deliver(JNIEnv *env, jclass cls, jint roomId, jstring method,
		jobjectArray params)
{
	int i, reached = 0;
	pthread_mutex_lock(&lock);
	for (i = 0; i < MAX_SESSIONS; i++) {
		if (sessions[i].used && sessions[i].connected && (roomId <= 0 || sessions[i].room_id == roomId))
			reached = 1;
	}
	pthread_mutex_unlock(&lock);
	if (!reached || wrapper_class == NULL || method == NULL)
		return JNI_FALSE;
	notify_room(env, method, params);
	return JNI_TRUE;
}
