/*
 * Stand-in for the game's native engine, libapp_lib (its logic, OpenGL drawing and string table
 * are not part of this project). It implements the JNI methods that DGunsSPF, shdGLRenderer and
 * SndNvIf declare and nothing else: the string calls answer a placeholder naming the call and the
 * index, never a hidden text; nv01 answers 0 when the app folder exists and 1 when it does not;
 * the sound command table it hands over is always empty; every other call accepts its arguments
 * and does nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <sys/stat.h>

#define ENGINE(cls, name) Java_jp_elritec_DGunsSPF_##cls##_##name

static jstring placeholder(JNIEnv *env, const char *call, jint index)
{
	char buf[32];
	snprintf(buf, sizeof buf, "%s:%d", call, (int)index);
	return (*env)->NewStringUTF(env, buf);
}

/* DGunsSPF */
JNIEXPORT void JNICALL ENGINE(DGunsSPF, nv00)(JNIEnv *env, jclass cls, jstring localeFlag,
	jint devTabflag, jint v_code, jstring v_name, jlong sn_val, jint SDKint) {}

JNIEXPORT jint JNICALL ENGINE(DGunsSPF, nv01)(JNIEnv *env, jclass cls, jstring app_path,
	jstring sd_path, jstring save_path)
{
	struct stat st;
	const char *path;
	jint err;
	if (app_path == NULL) return 1;
	path = (*env)->GetStringUTFChars(env, app_path, NULL);
	err = (stat(path, &st) == 0 && S_ISDIR(st.st_mode)) ? 0 : 1;
	(*env)->ReleaseStringUTFChars(env, app_path, path);
	return err;
}

JNIEXPORT void JNICALL ENGINE(DGunsSPF, nv02)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL ENGINE(DGunsSPF, nv03)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL ENGINE(DGunsSPF, nv04)(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL ENGINE(DGunsSPF, nv05)(JNIEnv *env, jclass cls) {}

JNIEXPORT jstring JNICALL ENGINE(DGunsSPF, nv07)(JNIEnv *env, jclass cls, jint index)
{
	return placeholder(env, "nv07", index);
}

JNIEXPORT jstring JNICALL ENGINE(DGunsSPF, nv08)(JNIEnv *env, jclass cls, jint index)
{
	return placeholder(env, "nv08", index);
}

/* shdGLRenderer */
JNIEXPORT void JNICALL ENGINE(shdGLRenderer, nv10)(JNIEnv *env, jobject self, jstring dirname,
	jint hot_start) {}
JNIEXPORT void JNICALL ENGINE(shdGLRenderer, nv11)(JNIEnv *env, jobject self, jint width,
	jint height) {}
JNIEXPORT void JNICALL ENGINE(shdGLRenderer, nv12)(JNIEnv *env, jobject self, jint focus_f,
	jint keyD_, jint tap_typ0, jint tappos_x0, jint tappos_y0, jint tap_typ1, jint tappos_x1,
	jint tappos_y1, jint se_loadings) {}

/* SndNvIf: the command table is word 0 (its size) and nothing after it */
JNIEXPORT void JNICALL ENGINE(SndNvIf, NvSendMsg)(JNIEnv *env, jclass cls, jint MsgId,
	jint iParam) {}

JNIEXPORT void JNICALL ENGINE(SndNvIf, NvGetCmdListNum)(JNIEnv *env, jclass cls, jintArray list)
{
	jint size = 0;
	if (list != NULL && (*env)->GetArrayLength(env, list) > 0)
		(*env)->SetIntArrayRegion(env, list, 0, 1, &size);
}

JNIEXPORT jint JNICALL ENGINE(SndNvIf, NvGetCmdNum)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL ENGINE(SndNvIf, NvInitCmdLst)(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL ENGINE(SndNvIf, NvTest)(JNIEnv *env, jclass cls, jint iGetcmd,
	jint iParam) { return 0; }
