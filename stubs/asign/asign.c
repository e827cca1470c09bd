/*
 * Stand-in for the native library "asign" that tv.sync.remoteacr.asign.AsignJNI loads (the audio
 * fingerprinting engine is a device library that can't be had). It computes from its input: an
 * audio hash is one 32-bit value per quarter second of 16-bit PCM, each bit telling whether the
 * energy rises from one 33rd of that quarter to the next; an index keeps hashes by id and looks up
 * the id sharing the most values with a query, its share being the confidence. Built by the POM
 * with gcc and the JDK's JNI headers.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define BANDS 33

typedef struct { int rate; int channels; } AudioHash;
typedef struct { int id; jint *hash; int size; } Entry;
typedef struct { Entry *entries; int count; } AudioIndex;
typedef struct { int id; float conf; } LookupResult;

static int frame_length(const AudioHash *h) {
    int length = h->rate / 4;
    return length < BANDS ? BANDS : length;
}

static int hash_size(const AudioHash *h, jsize bytes) {
    return bytes / 2 / h->channels / frame_length(h);
}

JNIEXPORT jlong JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_new_1AudioHash(JNIEnv *env, jobject self, jint rate, jint channels) {
    AudioHash *h = malloc(sizeof(AudioHash));
    h->rate = rate > 0 ? rate : 1;
    h->channels = channels > 0 ? channels : 1;
    return (jlong) (intptr_t) h;
}

JNIEXPORT void JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_delete_1audioHash(JNIEnv *env, jobject self, jlong ptr) {
    free((void *) (intptr_t) ptr);
}

JNIEXPORT jint JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_AudioHash_1getHashSize(JNIEnv *env, jobject self, jlong ptr, jobject obj, jbyteArray data) {
    return hash_size((AudioHash *) (intptr_t) ptr, (*env)->GetArrayLength(env, data));
}

JNIEXPORT void JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_AudioHash_1getHash(JNIEnv *env, jobject self, jlong ptr, jobject obj, jbyteArray data, jintArray hash, jint size) {
    AudioHash *h = (AudioHash *) (intptr_t) ptr;
    jsize bytes = (*env)->GetArrayLength(env, data);
    int frames = hash_size(h, bytes), length = frame_length(h), band = length / BANDS;
    if (size < frames) frames = size;
    if ((*env)->GetArrayLength(env, hash) < frames) frames = (*env)->GetArrayLength(env, hash);
    jbyte *pcm = (*env)->GetByteArrayElements(env, data, NULL);
    jint *out = (*env)->GetIntArrayElements(env, hash, NULL);
    for (int f = 0; f < frames; f++) {
        int64_t energy[BANDS];
        for (int b = 0; b < BANDS; b++) {
            energy[b] = 0;
            for (int i = 0; i < band; i++) {
                int64_t sum = 0;
                long at = ((long) f * length + (long) b * band + i) * h->channels;
                for (int c = 0; c < h->channels; c++) {
                    long byte = (at + c) * 2;
                    sum += (int16_t) ((uint8_t) pcm[byte] | ((uint8_t) pcm[byte + 1] << 8));
                }
                energy[b] += sum * sum;
            }
        }
        uint32_t bits = 0;
        for (int b = 0; b < BANDS - 1; b++)
            if (energy[b + 1] > energy[b]) bits |= 1u << b;
        out[f] = (jint) bits;
    }
    (*env)->ReleaseIntArrayElements(env, hash, out, 0);
    (*env)->ReleaseByteArrayElements(env, data, pcm, JNI_ABORT);
}

JNIEXPORT jlong JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_new_1AudioIndex(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) calloc(1, sizeof(AudioIndex));
}

JNIEXPORT void JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_delete_1AudioIndex(JNIEnv *env, jobject self, jlong ptr) {
    AudioIndex *index = (AudioIndex *) (intptr_t) ptr;
    for (int i = 0; i < index->count; i++) free(index->entries[i].hash);
    free(index->entries);
    free(index);
}

JNIEXPORT void JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_AudioIndex_1insert(JNIEnv *env, jobject self, jlong ptr, jobject obj, jint id, jintArray hash, jint size) {
    AudioIndex *index = (AudioIndex *) (intptr_t) ptr;
    index->entries = realloc(index->entries, (index->count + 1) * sizeof(Entry));
    Entry *entry = &index->entries[index->count++];
    entry->id = id;
    entry->size = size;
    entry->hash = malloc(size * sizeof(jint));
    (*env)->GetIntArrayRegion(env, hash, 0, size, entry->hash);
}

JNIEXPORT jlong JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_new_1LookupResult(JNIEnv *env, jobject self, jint id, jfloat conf) {
    LookupResult *result = malloc(sizeof(LookupResult));
    result->id = id;
    result->conf = conf;
    return (jlong) (intptr_t) result;
}

JNIEXPORT jlong JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_AudioIndex_1lookup(JNIEnv *env, jobject self, jlong ptr, jobject obj, jintArray hash, jint size) {
    AudioIndex *index = (AudioIndex *) (intptr_t) ptr;
    jint *query = (*env)->GetIntArrayElements(env, hash, NULL);
    int best = -1, bestShared = 0;
    for (int e = 0; e < index->count; e++) {
        int shared = 0;
        for (int q = 0; q < size; q++)
            for (int i = 0; i < index->entries[e].size; i++)
                if (index->entries[e].hash[i] == query[q]) { shared++; break; }
        if (shared > bestShared) { best = e; bestShared = shared; }
    }
    (*env)->ReleaseIntArrayElements(env, hash, query, JNI_ABORT);
    if (best < 0) return 0;
    return Java_tv_sync_remoteacr_asign_AsignJNI_new_1LookupResult(env, self, index->entries[best].id, (jfloat) bestShared / size);
}

JNIEXPORT void JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_LookupResult_1id_1set(JNIEnv *env, jobject self, jlong ptr, jobject obj, jint id) {
    ((LookupResult *) (intptr_t) ptr)->id = id;
}

JNIEXPORT jint JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_LookupResult_1id_1get(JNIEnv *env, jobject self, jlong ptr, jobject obj) {
    return ((LookupResult *) (intptr_t) ptr)->id;
}

JNIEXPORT void JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_LookupResult_1conf_1set(JNIEnv *env, jobject self, jlong ptr, jobject obj, jfloat conf) {
    ((LookupResult *) (intptr_t) ptr)->conf = conf;
}

JNIEXPORT jfloat JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_LookupResult_1conf_1get(JNIEnv *env, jobject self, jlong ptr, jobject obj) {
    return ((LookupResult *) (intptr_t) ptr)->conf;
}

JNIEXPORT void JNICALL Java_tv_sync_remoteacr_asign_AsignJNI_delete_1LookupResult(JNIEnv *env, jobject self, jlong ptr) {
    free((void *) (intptr_t) ptr);
}
