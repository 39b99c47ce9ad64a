/* The key of the encrypted calls, read from the settings that the backend shares. */
#include "settings.h"

JNIEXPORT jstring JNICALL Java_com_o2o_customer_utils_JniManager_getVerificationPass(JNIEnv *env, jobject self) {
    return read_setting(env, "verificationPass");
}
