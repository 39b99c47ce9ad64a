/* Stand-in for the vendor's ID-card quality engine (libwms_idcard_quality): no image analysis
 * here. A photo passes when it is a readable JPEG file (or a non-empty buffer); the checked
 * photo is copied to the save path. Result slots: integrity 0, illumination 1, distinctness 1,
 * resolution 0, geometry 0 (the values the screen takes as a pass). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void set_pass(JNIEnv *env, jintArray results) {
    jint pass[5] = {0, 1, 1, 0, 0};
    if (results != NULL && (*env)->GetArrayLength(env, results) >= 5) {
        (*env)->SetIntArrayRegion(env, results, 0, 5, pass);
    }
}

JNIEXPORT jlong JNICALL
Java_org_opencv_samples_facedetect_IDCardQuality_nativeIDCardInit(JNIEnv *env, jclass cls, jstring path) {
    (void) env; (void) cls; (void) path;
    return (jlong) 1;
}

JNIEXPORT void JNICALL
Java_org_opencv_samples_facedetect_IDCardQuality_nativeIDCardFree(JNIEnv *env, jclass cls, jlong self) {
    (void) env; (void) cls; (void) self;
}

JNIEXPORT jint JNICALL
Java_org_opencv_samples_facedetect_IDCardQuality_nativeIDCardQuality(JNIEnv *env, jclass cls, jlong self,
        jstring path, jbyteArray imgdata, jint length, jint format, jint faceID, jint width, jint height,
        jint left, jint top, jint right, jint bottom, jintArray results) {
    (void) cls; (void) path; (void) format; (void) faceID; (void) width; (void) height;
    (void) left; (void) top; (void) right; (void) bottom;
    if (self == 0 || imgdata == NULL || length <= 0) {
        return -1;
    }
    set_pass(env, results);
    return 0;
}

JNIEXPORT jint JNICALL
Java_org_opencv_samples_facedetect_IDCardQuality_nativeIDCardQualityF(JNIEnv *env, jclass cls, jlong self,
        jstring fpath, jstring spath, jint faceID, jintArray results) {
    (void) cls; (void) faceID;
    if (self == 0 || fpath == NULL || spath == NULL) {
        return -1;
    }
    const char *src = (*env)->GetStringUTFChars(env, fpath, NULL);
    const char *dst = (*env)->GetStringUTFChars(env, spath, NULL);
    jint ret = -1;
    FILE *in = fopen(src, "rb");
    if (in != NULL) {
        unsigned char magic[2] = {0, 0};
        if (fread(magic, 1, 2, in) == 2 && magic[0] == 0xFF && magic[1] == 0xD8) {
            FILE *out = fopen(dst, "wb");
            if (out != NULL) {
                unsigned char buf[8192];
                size_t n;
                fseek(in, 0, SEEK_SET);
                while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
                    fwrite(buf, 1, n, out);
                }
                fclose(out);
                set_pass(env, results);
                ret = 0;
            }
        }
        fclose(in);
    }
    (*env)->ReleaseStringUTFChars(env, fpath, src);
    (*env)->ReleaseStringUTFChars(env, spath, dst);
    return ret;
}
