/*
 * Stand-in for the live-streaming library behind com.cymevia.service.Video (not in the repo; streaming
 * to a media server is not rebuilt): it takes the stream's address and the PCM frames it is handed and
 * sends nothing; every call succeeds.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_cymevia_service_Video_streamAAcInit(JNIEnv *env, jobject self, jstring address, jint sample_rate, jint bit_rate) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cymevia_service_Video_streamAAcSetFrame(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cymevia_service_Video_streamAAcTest(JNIEnv *env, jobject self, jbyteArray data, jint size) {
    return size;
}

JNIEXPORT jint JNICALL Java_com_cymevia_service_Video_streamAAcDataEnd(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cymevia_service_Video_streamAAcCleanMem(JNIEnv *env, jobject self) {
    return 0;
}
