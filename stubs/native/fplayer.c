/* Stand-in for the fplayer native library (not served by any registry): GiftThread's SWF gift player, which plays nothing. */
#include <jni.h>

/*
 * org.libsdl.app.GiftThread (luxury gifts). LoadSwfFile returns at once, as if the animation had
 * ended, so GiftThread goes on to drop the gift from its queue and call onGiftPlayOver.
 */

JNIEXPORT void JNICALL Java_org_libsdl_app_GiftThread_NativeInit(JNIEnv *env, jclass cls, jint width, jint height, jint fps)
{
}

JNIEXPORT void JNICALL Java_org_libsdl_app_GiftThread_LoadSwfFile(JNIEnv *env, jclass cls, jstring filename, jint rendertype)
{
}

JNIEXPORT void JNICALL Java_org_libsdl_app_GiftThread_NativeStop(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_org_libsdl_app_GiftThread_NativeDeInit(JNIEnv *env, jclass cls)
{
}
