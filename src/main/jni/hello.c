/* The app's server addresses, read from the settings. */
#include "settings.h"

JNIEXPORT jstring JNICALL Java_com_o2o_customer_MyApplication_getHostUrl(JNIEnv *env, jobject self) {
    return read_setting(env, "hostUrl");
}

JNIEXPORT jstring JNICALL Java_com_o2o_customer_MyApplication_getProductUrl(JNIEnv *env, jobject self) {
    return read_setting(env, "productUrl");
}

JNIEXPORT jstring JNICALL Java_com_o2o_customer_MyApplication_getChatUrl(JNIEnv *env, jobject self) {
    return read_setting(env, "chatUrl");
}
