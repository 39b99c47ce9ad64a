/* Reads a value from the settings file that the Java property "stubs.settings" names
 * (key=value lines), so that no address or pass stands in the code. */
#ifndef SETTINGS_H
#define SETTINGS_H
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jstring read_setting(JNIEnv *env, const char *key) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "stubs.settings");
    jstring path = (jstring) (*env)->CallStaticObjectMethod(env, system, get, name);
    if (path == NULL) {
        return NULL;
    }
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) {
        return NULL;
    }
    char line[1024];
    size_t len = strlen(key);
    jstring result = NULL;
    while (fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, key, len) == 0 && line[len] == '=') {
            char *value = line + len + 1;
            value[strcspn(value, "\r\n")] = 0;
            result = (*env)->NewStringUTF(env, value);
            break;
        }
    }
    fclose(f);
    return result;
}
#endif
