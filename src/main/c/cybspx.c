/*
 * cybspx: this app's own JNI Speex encoder, the native half of
 * com.prilaren.speex.SpxEncoder, on libspeex (wideband, 16 kHz mono, 320-sample frames).
 *
 * Handles are indices 1..MAX_SLOTS into a static table of slots (0 means failure).
 * int returns: 0 = success, nonzero = failure (SpxEncoder throws on nonzero).
 *
 * Stream format (what RecordTask hands to CloudRecognizer as the "spx" cvs-vr-data file;
 * CloudRecognizer concatenates every byte[] it is given, so the framing must be in-band):
 *   - first the Speex header packet exactly as getHeader returns it (speex_header_to_packet,
 *     80 bytes; its header_size field gives its length), unframed;
 *   - then the audio packets: each 20 ms frame is one Speex packet, preceded by one byte
 *     giving that packet's length in bytes (1..255; wideband packets are at most ~106 bytes).
 *   A server splits the stream as: header, then repeatedly [len][len bytes], and decodes
 *   each packet with speex_bits_read_from + speex_decode_int (one frame per packet;
 *   the header says frames_per_packet = 1).
 *
 * addSample returns the framed packets for every whole frame completed so far (an empty
 * array when none) and keeps the remainder (< 320 samples) for the next call.
 * finish zero-pads the remainder to a full frame, encodes it and keeps that framed packet;
 * the next addSample returns it ahead of its own packets, and start discards it. RecordTask
 * calls finish after its last addSample and then closes the upload, so there the last
 * partial frame (under 20 ms, normally the silence after the end of speech) is not sent; every
 * byte that is sent is a whole, framed packet, so the stream stays complete and decodable.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <speex/speex.h>
#include <speex/speex_header.h>

#define MAX_SLOTS 8
#define FRAME 320 /* samples per wideband frame */
#define MAX_PACKET 255

typedef struct {
    int used;
    void *enc;
    SpeexBits bits;
    spx_int16_t frame[FRAME];
    int fill;                        /* samples waiting in frame[] */
    unsigned char pending[1 + MAX_PACKET]; /* packet made by finish, not yet returned */
    int pendingLen;
} Slot;

static Slot slots[MAX_SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Slot *get(jint handle)
{
    if (handle < 1 || handle > MAX_SLOTS || !slots[handle - 1].used)
        return NULL;
    return &slots[handle - 1];
}

/* Encodes the full frame[] as one packet into out (length byte + packet); returns bytes written. */
static int encodeFrame(Slot *s, unsigned char *out)
{
    int n;
    speex_bits_reset(&s->bits);
    speex_encode_int(s->enc, s->frame, &s->bits);
    n = speex_bits_write(&s->bits, (char *)out + 1, MAX_PACKET);
    out[0] = (unsigned char)n;
    s->fill = 0;
    return 1 + n;
}

JNIEXPORT jint JNICALL Java_com_prilaren_speex_SpxEncoder_createHandle(JNIEnv *env, jobject self, jint rate)
{
    int i, handle = 0;
    (void)env; (void)self; (void)rate; /* always 16 kHz wideband */
    pthread_mutex_lock(&lock);
    for (i = 0; i < MAX_SLOTS; i++) {
        if (!slots[i].used) {
            Slot *s = &slots[i];
            memset(s, 0, sizeof *s);
            s->enc = speex_encoder_init(&speex_wb_mode);
            if (s->enc) {
                speex_bits_init(&s->bits);
                s->used = 1;
                handle = i + 1;
            }
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT jint JNICALL Java_com_prilaren_speex_SpxEncoder_start(JNIEnv *env, jobject self, jint handle)
{
    Slot *s = get(handle);
    void *enc;
    (void)env; (void)self;
    if (!s)
        return -1;
    /* a new encoder rather than SPEEX_RESET_STATE: the reset leaves some state behind */
    enc = speex_encoder_init(&speex_wb_mode);
    if (!enc)
        return -1;
    speex_encoder_destroy(s->enc);
    s->enc = enc;
    speex_bits_reset(&s->bits);
    s->fill = 0;
    s->pendingLen = 0;
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_prilaren_speex_SpxEncoder_addSample(JNIEnv *env, jobject self,
        jint handle, jshortArray samples, jint count)
{
    Slot *s = get(handle);
    jshort *in;
    unsigned char *out;
    int len, frames, pos = 0, i = 0;
    jbyteArray result;
    (void)self;
    if (!s || !samples)
        return NULL;
    len = (*env)->GetArrayLength(env, samples);
    if (count < 0)
        count = 0;
    if (count > len)
        count = len;
    frames = (s->fill + count) / FRAME;
    out = malloc(s->pendingLen + frames * (1 + MAX_PACKET) + 1);
    if (!out)
        return NULL;
    memcpy(out, s->pending, s->pendingLen);
    pos = s->pendingLen;
    s->pendingLen = 0;
    in = (*env)->GetShortArrayElements(env, samples, NULL);
    if (!in) {
        free(out);
        return NULL;
    }
    while (i < count) {
        int take = FRAME - s->fill;
        if (take > count - i)
            take = count - i;
        memcpy(s->frame + s->fill, in + i, take * sizeof(jshort));
        s->fill += take;
        i += take;
        if (s->fill == FRAME)
            pos += encodeFrame(s, out + pos);
    }
    (*env)->ReleaseShortArrayElements(env, samples, in, JNI_ABORT);
    result = (*env)->NewByteArray(env, pos);
    if (result)
        (*env)->SetByteArrayRegion(env, result, 0, pos, (const jbyte *)out);
    free(out);
    return result;
}

JNIEXPORT jint JNICALL Java_com_prilaren_speex_SpxEncoder_finish(JNIEnv *env, jobject self, jint handle)
{
    Slot *s = get(handle);
    (void)env; (void)self;
    if (!s)
        return -1;
    if (s->fill > 0 && s->pendingLen == 0) {
        memset(s->frame + s->fill, 0, (FRAME - s->fill) * sizeof(spx_int16_t));
        s->pendingLen = encodeFrame(s, s->pending);
    }
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_prilaren_speex_SpxEncoder_getHeader(JNIEnv *env, jobject self, jint handle)
{
    SpeexHeader h;
    char *packet;
    int size = 0;
    jbyteArray result;
    (void)self;
    if (!get(handle))
        return NULL;
    speex_init_header(&h, 16000, 1, &speex_wb_mode);
    h.frames_per_packet = 1; /* speex_init_header leaves 0; each packet here is one frame */
    packet = speex_header_to_packet(&h, &size);
    if (!packet)
        return NULL;
    result = (*env)->NewByteArray(env, size);
    if (result)
        (*env)->SetByteArrayRegion(env, result, 0, size, (const jbyte *)packet);
    speex_header_free(packet);
    return result;
}

JNIEXPORT jint JNICALL Java_com_prilaren_speex_SpxEncoder_destroy(JNIEnv *env, jobject self, jint handle)
{
    Slot *s;
    int rc = -1;
    (void)env; (void)self;
    pthread_mutex_lock(&lock);
    s = get(handle);
    if (s) {
        speex_encoder_destroy(s->enc);
        speex_bits_destroy(&s->bits);
        memset(s, 0, sizeof *s);
        rc = 0;
    }
    pthread_mutex_unlock(&lock);
    return rc;
}
