/*
 * Stand-in for the native pub/sub library behind com.cymevia.dtts.service.Connect (not in the repo):
 * each native method hands on to the Java client pubsub.PubSubClient, with the Connect that called it.
 */
#include <jni.h>

static jint call(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass cls = (*env)->FindClass(env, "pubsub/PubSubClient");
    if (cls == NULL) {
        return -1;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (method == NULL) {
        return -1;
    }
    va_list args;
    va_start(args, sig);
    jint result = (*env)->CallStaticIntMethodV(env, cls, method, args);
    va_end(args);
    return result;
}

JNIEXPORT jint JNICALL Java_com_cymevia_dtts_service_Connect_subObjectConnectServer(JNIEnv *env, jobject self, jobject para, jint topic_sum, jobjectArray topics) {
    return call(env, "connect", "(Ljava/lang/Object;Ljava/lang/Object;I[Ljava/lang/String;)I", self, para, topic_sum, topics);
}

JNIEXPORT jint JNICALL Java_com_cymevia_dtts_service_Connect_pubObjectSendMsg(JNIEnv *env, jobject self, jobject para) {
    return call(env, "publish", "(Ljava/lang/Object;Ljava/lang/Object;)I", self, para);
}

JNIEXPORT jint JNICALL Java_com_cymevia_dtts_service_Connect_subChangeTopic(JNIEnv *env, jobject self, jstring topic_old, jstring topic_new) {
    jint result = call(env, "unsubscribe", "(Ljava/lang/Object;Ljava/lang/String;)I", self, topic_old);
    return result == 0 ? call(env, "subscribe", "(Ljava/lang/Object;Ljava/lang/String;)I", self, topic_new) : result;
}

JNIEXPORT jint JNICALL Java_com_cymevia_dtts_service_Connect_subQuitChannel(JNIEnv *env, jobject self, jstring topic) {
    return call(env, "unsubscribe", "(Ljava/lang/Object;Ljava/lang/String;)I", self, topic);
}

JNIEXPORT jint JNICALL Java_com_cymevia_dtts_service_Connect_subEnterChannel(JNIEnv *env, jobject self, jstring topic, jint flag) {
    return call(env, "subscribe", "(Ljava/lang/Object;Ljava/lang/String;)I", self, topic);
}
