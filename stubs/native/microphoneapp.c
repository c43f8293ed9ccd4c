/*
 * Stand-in for the native library microphoneapp (an OpenSL ES echo engine that plays the
 * microphone back through the speaker), with the seven JNI methods that
 * welrezo.app.microphone.MainActivity declares. It keeps the engine's state between calls and
 * plays no audio.
 */
#include <jni.h>

static jboolean engineMade;
static jint engineRate;
static jint engineFrames;
static jboolean playerMade;
static jboolean recorderMade;
static jboolean playing;

JNIEXPORT void JNICALL
Java_welrezo_app_microphone_MainActivity_createSLEngine(JNIEnv *env, jclass clazz, jint rate, jint frames) {
    engineMade = JNI_TRUE;
    engineRate = rate;
    engineFrames = frames;
}

JNIEXPORT void JNICALL
Java_welrezo_app_microphone_MainActivity_deleteSLEngine(JNIEnv *env, jclass clazz) {
    engineMade = playerMade = recorderMade = playing = JNI_FALSE;
    engineRate = engineFrames = 0;
}

/* Fails without an engine. */
JNIEXPORT jboolean JNICALL
Java_welrezo_app_microphone_MainActivity_createSLBufferQueueAudioPlayer(JNIEnv *env, jclass clazz) {
    if (!engineMade) {
        return JNI_FALSE;
    }
    playerMade = JNI_TRUE;
    return JNI_TRUE;
}

/* Playback stops with the player. */
JNIEXPORT void JNICALL
Java_welrezo_app_microphone_MainActivity_deleteSLBufferQueueAudioPlayer(JNIEnv *env, jclass clazz) {
    playerMade = playing = JNI_FALSE;
}

/* Fails without an engine. */
JNIEXPORT jboolean JNICALL
Java_welrezo_app_microphone_MainActivity_createAudioRecorder(JNIEnv *env, jclass clazz) {
    if (!engineMade) {
        return JNI_FALSE;
    }
    recorderMade = JNI_TRUE;
    return JNI_TRUE;
}

/* Plays only when both ends of the echo exist. */
JNIEXPORT void JNICALL
Java_welrezo_app_microphone_MainActivity_startPlay(JNIEnv *env, jclass clazz) {
    playing = playerMade && recorderMade;
}

JNIEXPORT void JNICALL
Java_welrezo_app_microphone_MainActivity_stopPlay(JNIEnv *env, jclass clazz) {
    playing = JNI_FALSE;
}
