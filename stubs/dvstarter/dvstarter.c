/*
 * Stand-in for the maker's native dvstarter launcher, which carries the application's archive
 * and can't be had. This one reads the archive named by the environment variable DATAVIEWER_JAR,
 * defines the classes that DataViewer finds in it as they are, and starts the archive's
 * Main-Class.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Prints a pending exception to System.err and clears it; returns 1 if there was one. */
static int failed(JNIEnv *env)
{
    jthrowable e = (*env)->ExceptionOccurred(env);
    if (e == NULL) return 0;
    (*env)->ExceptionClear(env);
    (*env)->CallVoidMethod(env, e,
            (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Throwable"), "printStackTrace", "()V"));
    return 1;
}

JNIEXPORT jbyteArray JNICALL Java_DataViewer_getJarFileName(JNIEnv *env, jobject self)
{
    const char *name = getenv("DATAVIEWER_JAR");
    jclass ioe = (*env)->FindClass(env, "java/io/IOException");
    char msg[4200];
    FILE *f;
    long size;
    char *data;
    jbyteArray ans;

    if (name == NULL || *name == '\0') {
        (*env)->ThrowNew(env, ioe, "DATAVIEWER_JAR is not set: it names the application archive");
        return NULL;
    }
    f = fopen(name, "rb");
    data = NULL;
    if (f == NULL || fseek(f, 0, SEEK_END) != 0 || (size = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0
            || (data = malloc(size > 0 ? size : 1)) == NULL || fread(data, 1, size, f) != (size_t)size) {
        if (f != NULL) fclose(f);
        free(data);
        snprintf(msg, sizeof msg, "cannot read the application archive %s (DATAVIEWER_JAR)", name);
        (*env)->ThrowNew(env, ioe, msg);
        return NULL;
    }
    fclose(f);
    ans = (*env)->NewByteArray(env, (jsize)size);
    if (ans != NULL) (*env)->SetByteArrayRegion(env, ans, 0, (jsize)size, (const jbyte *)data);
    free(data);
    return ans;
}

JNIEXPORT jclass JNICALL Java_DataViewer_byteToClass(JNIEnv *env, jobject self, jbyteArray data, jstring name)
{
    const char *cname = (*env)->GetStringUTFChars(env, name, NULL);
    char *internal = strdup(cname);
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    jclass ans;
    char *p;

    (*env)->ReleaseStringUTFChars(env, name, cname);
    for (p = internal; *p; p++) {
        if (*p == '.') *p = '/';
    }
    ans = (*env)->DefineClass(env, internal, self, bytes, len);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    free(internal);
    return ans;
}

JNIEXPORT void JNICALL Java_DataViewer_runDV(JNIEnv *env, jclass cls, jobjectArray args)
{
    jobject dv, in, manifest, attributes;
    jstring mainName;
    jclass manifestClass, attributesClass, loaderClass, mainClass;
    jmethodID mainMethod;

    dv = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    if (failed(env)) return;

    in = (*env)->CallObjectMethod(env, dv,
            (*env)->GetMethodID(env, cls, "getResourceAsStream", "(Ljava/lang/String;)Ljava/io/InputStream;"),
            (*env)->NewStringUTF(env, "META-INF/MANIFEST.MF"));
    if (failed(env)) return;
    manifestClass = (*env)->FindClass(env, "java/util/jar/Manifest");
    manifest = (*env)->NewObject(env, manifestClass,
            (*env)->GetMethodID(env, manifestClass, "<init>", "(Ljava/io/InputStream;)V"), in);
    if (failed(env)) return;
    attributes = (*env)->CallObjectMethod(env, manifest,
            (*env)->GetMethodID(env, manifestClass, "getMainAttributes", "()Ljava/util/jar/Attributes;"));
    attributesClass = (*env)->FindClass(env, "java/util/jar/Attributes");
    mainName = (*env)->CallObjectMethod(env, attributes,
            (*env)->GetMethodID(env, attributesClass, "getValue", "(Ljava/lang/String;)Ljava/lang/String;"),
            (*env)->NewStringUTF(env, "Main-Class"));
    if (failed(env)) return;

    loaderClass = (*env)->FindClass(env, "java/lang/ClassLoader");
    mainClass = (*env)->CallObjectMethod(env, dv,
            (*env)->GetMethodID(env, loaderClass, "loadClass", "(Ljava/lang/String;)Ljava/lang/Class;"), mainName);
    if (failed(env)) return;
    mainMethod = (*env)->GetStaticMethodID(env, mainClass, "main", "([Ljava/lang/String;)V");
    if (failed(env)) return;
    (*env)->CallStaticVoidMethod(env, mainClass, mainMethod, args);
    failed(env);
}
