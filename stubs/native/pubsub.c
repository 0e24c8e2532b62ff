/*
 * Stand-in for the native pub/sub library behind com.cymevia.dtts.service.Connect and the older
 * com.cymevia.service.CoreService (not in the repo): each native method hands on to a Java client,
 * pubsub.PubSubClient for Connect and pubsub.CoreClient for CoreService, with the object that called it.
 */
#include <jni.h>

static jint callClass(JNIEnv *env, const char *class, const char *name, const char *sig, va_list args) {
    jclass cls = (*env)->FindClass(env, class);
    if (cls == NULL) {
        return -1;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (method == NULL) {
        return -1;
    }
    return (*env)->CallStaticIntMethodV(env, cls, method, args);
}

static jint call(JNIEnv *env, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    jint result = callClass(env, "pubsub/PubSubClient", name, sig, args);
    va_end(args);
    return result;
}

static jint core(JNIEnv *env, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    jint result = callClass(env, "pubsub/CoreClient", name, sig, args);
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

#define CORE(name) Java_com_cymevia_service_CoreService_##name

JNIEXPORT jint JNICALL CORE(subObjectDistributeServer)(JNIEnv *env, jobject self, jobject para) {
    return core(env, "distribute", "(Ljava/lang/Object;Ljava/lang/Object;)I", self, para);
}

JNIEXPORT jint JNICALL CORE(subObjectLocalCnsOrUms)(JNIEnv *env, jobject self, jobject para) {
    return core(env, "hold", "(Ljava/lang/Object;)I", para);
}

JNIEXPORT jint JNICALL CORE(subObjectConnectServer)(JNIEnv *env, jobject self, jobject para) {
    return core(env, "hold", "(Ljava/lang/Object;)I", para);
}

JNIEXPORT jint JNICALL CORE(subObjectUserManageServer)(JNIEnv *env, jobject self, jobject para) {
    return core(env, "hold", "(Ljava/lang/Object;)I", para);
}

JNIEXPORT jint JNICALL CORE(subQuitCds)(JNIEnv *env, jobject self) {
    return core(env, "quit", "()I");
}

JNIEXPORT jint JNICALL CORE(subChangeTopic)(JNIEnv *env, jobject self, jint mode, jstring topic) {
    return core(env, "changeTopic", "(ILjava/lang/String;)I", mode, topic);
}

JNIEXPORT jint JNICALL CORE(pubObjectSendAudio)(JNIEnv *env, jobject self, jobject para) {
    return core(env, "publish", "(Ljava/lang/String;Ljava/lang/Object;)I", (*env)->NewStringUTF(env, "audio"), para);
}

JNIEXPORT jint JNICALL CORE(pubObjectSendOnline)(JNIEnv *env, jobject self, jobject para) {
    return core(env, "publish", "(Ljava/lang/String;Ljava/lang/Object;)I", (*env)->NewStringUTF(env, "online"), para);
}

JNIEXPORT jint JNICALL CORE(pubSendLonAndLat)(JNIEnv *env, jobject self, jobject para) {
    return core(env, "publish", "(Ljava/lang/String;Ljava/lang/Object;)I", (*env)->NewStringUTF(env, "lonlat"), para);
}

JNIEXPORT jint JNICALL CORE(pubSendPraiseNew)(JNIEnv *env, jobject self, jobject para) {
    return core(env, "publish", "(Ljava/lang/String;Ljava/lang/Object;)I", (*env)->NewStringUTF(env, "praise"), para);
}
