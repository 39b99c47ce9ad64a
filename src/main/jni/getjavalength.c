/* The byte length of a string, used for the chat frame length. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_o2o_customer_utils_JavaInteractiveC_javaStringtoInt(JNIEnv *env, jobject self, jstring s) {
    return s == NULL ? 0 : (*env)->GetStringUTFLength(env, s);
}
