/* Stand-in for the glesrender native library (not served by any registry): AlphaRenderer's JNI renderer, which draws nothing. */
#include <jni.h>

/* org.libsdl.app.AlphaRenderer: the luxury/egg renderer behind GLSurfaceView.Renderer. No frames are drawn. */

JNIEXPORT void JNICALL Java_org_libsdl_app_AlphaRenderer_nativeInit(JNIEnv *env, jclass cls, jint width, jint height)
{
}

JNIEXPORT void JNICALL Java_org_libsdl_app_AlphaRenderer_nativeResize(JNIEnv *env, jclass cls, jint w, jint h)
{
}

JNIEXPORT void JNICALL Java_org_libsdl_app_AlphaRenderer_nativeRender(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_org_libsdl_app_AlphaRenderer_nativeDone(JNIEnv *env, jclass cls)
{
}
