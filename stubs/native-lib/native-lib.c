/*
 * Stand-in for the app's native library "native-lib" (System.loadLibrary in connectmanager/BaseSocketThread.kt and
 * DeocdeJni.kt), which is not part of the project. Built for this machine by build.sh (Maven, compile phase) into
 * target/native/libnative-lib.so with OpenSSL's libcrypto. Only the functions the Kotlin code calls are here.
 *
 * Handshake (SRP-6a, client side), H = SHA-256, PAD(x) = x big-endian, left-padded to the length of N:
 *   A = g^a mod N (calc_A, returned padded);
 *   k = H(N | PAD(g)), u = H(PAD(A) | PAD(B)), x = H(salt | H(lower(username) ":" password)),
 *   S = (B - k * g^x)^(a + u * x) mod N, session key K = H(PAD(S)) (createNewSessionKey).
 * Messages after it (encrypMessage/decrypMessage): ChaCha20-Poly1305 with K; an encrypted message is the ciphertext
 * followed by its 16-byte tag. Each direction has its own 12-byte nonce: it starts at that direction's IV (sending:
 * encryptIv, which the client sends in SrpClientKeyExchange.iv; receiving: decryptIv, the server's
 * SrpServerKeyExchange.iv) and is counted up by one, little-endian, after each message.
 * Relay offer (createOfferEncryptor/encrypSecret): a new X25519 key pair; the key is SHA-256 of X25519(own private
 * key, the relay's public key); the secret is sealed with ChaCha20-Poly1305 under that key and the offer's IV; the
 * new public key goes to the relay.
 * Keys are kept per calling BaseSocketThread (the router and the relay thread each have their own).
 *
 * Video: the codec is a plain stand-in (see stubs/vpx). A video packet's data is 3 bytes R, G, B: the whole frame in
 * that colour. decodeVideoToRGB takes such a packet, decodeImg the frame handle of the VPX stand-in
 * (0x1_00RRGGBB); both return videoWidth x videoHeight pixels of 4 bytes R, G, B, A (255).
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/bn.h>
#include <openssl/evp.h>
#include <openssl/rand.h>

#define SESSIONS 16

typedef struct {
    jweak owner;
    int has_key;
    unsigned char key[32], enc_nonce[12], dec_nonce[12], offer_key[32], offer_iv[12];
} session_t;

static session_t sessions[SESSIONS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* The session of this object, made on first use (in the slot of an object that is gone, if need be). Under lock. */
static session_t *session_of(JNIEnv *env, jobject self) {
    session_t *free_slot = NULL;
    for (int i = 0; i < SESSIONS; i++) {
        session_t *s = &sessions[i];
        if (s->owner && (*env)->IsSameObject(env, s->owner, self)) return s;
        if (!free_slot && (!s->owner || (*env)->IsSameObject(env, s->owner, NULL))) free_slot = s;
    }
    if (!free_slot) return NULL;
    if (free_slot->owner) (*env)->DeleteWeakGlobalRef(env, free_slot->owner);
    memset(free_slot, 0, sizeof *free_slot);
    free_slot->owner = (*env)->NewWeakGlobalRef(env, self);
    return free_slot;
}

static unsigned char *bytes_of(JNIEnv *env, jbyteArray array, int *len) {
    *len = (*env)->GetArrayLength(env, array);
    unsigned char *p = malloc(*len + 1);
    (*env)->GetByteArrayRegion(env, array, 0, *len, (jbyte *) p);
    return p;
}

static jbyteArray to_java(JNIEnv *env, const unsigned char *p, int len) {
    jbyteArray array = (*env)->NewByteArray(env, len);
    if (len > 0) (*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) p);
    return array;
}

static BIGNUM *bn_of(JNIEnv *env, jbyteArray array) {
    int len;
    unsigned char *p = bytes_of(env, array, &len);
    BIGNUM *n = BN_bin2bn(p, len, NULL);
    free(p);
    return n;
}

static unsigned char *pad(const BIGNUM *n, int len) {
    unsigned char *p = malloc(len);
    BN_bn2binpad(n, p, len);
    return p;
}

static void hash2(unsigned char out[32], const void *a, size_t alen, const void *b, size_t blen) {
    EVP_MD_CTX *c = EVP_MD_CTX_new();
    EVP_DigestInit_ex(c, EVP_sha256(), NULL);
    EVP_DigestUpdate(c, a, alen);
    EVP_DigestUpdate(c, b, blen);
    EVP_DigestFinal_ex(c, out, NULL);
    EVP_MD_CTX_free(c);
}

static BIGNUM *bn_hash2(const void *a, size_t alen, const void *b, size_t blen) {
    unsigned char h[32];
    hash2(h, a, alen, b, blen);
    return BN_bin2bn(h, 32, NULL);
}

/* ChaCha20-Poly1305. Sealing writes n bytes and the tag (n + 16); opening reads n bytes of which the last 16 are
 * the tag and writes n - 16. */
static int aead(int seal, const unsigned char *key, const unsigned char *nonce, const unsigned char *in, int n,
                unsigned char *out) {
    EVP_CIPHER_CTX *c = EVP_CIPHER_CTX_new();
    int len, body = seal ? n : n - 16;
    int ok = body >= 0 && EVP_CipherInit_ex(c, EVP_chacha20_poly1305(), NULL, NULL, NULL, seal)
        && EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_AEAD_SET_IVLEN, 12, NULL)
        && EVP_CipherInit_ex(c, NULL, NULL, key, nonce, seal);
    if (ok && !seal) ok = EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_AEAD_SET_TAG, 16, (void *) (in + body));
    ok = ok && EVP_CipherUpdate(c, out, &len, in, body) && EVP_CipherFinal_ex(c, out + len, &len);
    if (ok && seal) ok = EVP_CIPHER_CTX_ctrl(c, EVP_CTRL_AEAD_GET_TAG, 16, out + body);
    EVP_CIPHER_CTX_free(c);
    return ok;
}

static void next_nonce(unsigned char nonce[12]) {
    for (int i = 0; i < 12 && ++nonce[i] == 0; i++) {
    }
}

#define SOCKET(name) Java_com_dalmefen_cloudpc_connectmanager_BaseSocketThread_##name

JNIEXPORT jbyteArray JNICALL SOCKET(calc_1A)(JNIEnv *env, jobject self, jbyteArray ka, jbyteArray kN, jbyteArray kg) {
    BN_CTX *ctx = BN_CTX_new();
    BIGNUM *a = bn_of(env, ka), *N = bn_of(env, kN), *g = bn_of(env, kg), *A = BN_new();
    BN_mod_exp(A, g, a, N, ctx);
    int nlen = BN_num_bytes(N);
    unsigned char *p = pad(A, nlen);
    jbyteArray result = to_java(env, p, nlen);
    free(p);
    BN_free(a); BN_free(N); BN_free(g); BN_free(A); BN_CTX_free(ctx);
    return result;
}

JNIEXPORT jboolean JNICALL SOCKET(createNewSessionKey)(JNIEnv *env, jobject self, jbyteArray kA, jbyteArray ka,
        jbyteArray kB, jbyteArray ks, jbyteArray kN, jbyteArray kg, jbyteArray kUser, jbyteArray kPassword,
        jbyteArray encryptIv, jbyteArray decryptIv) {
    BN_CTX *ctx = BN_CTX_new();
    BIGNUM *A = bn_of(env, kA), *a = bn_of(env, ka), *B = bn_of(env, kB), *N = bn_of(env, kN), *g = bn_of(env, kg);
    BIGNUM *v = BN_new(), *t = BN_new(), *e = BN_new(), *S = BN_new();
    int nlen = BN_num_bytes(N), slen, ulen, plen, ok = 0;
    unsigned char *salt = bytes_of(env, ks, &slen), *user = bytes_of(env, kUser, &ulen);
    unsigned char *password = bytes_of(env, kPassword, &plen), inner[32], key[32];
    unsigned char *padA = pad(A, nlen), *padB = pad(B, nlen), *padg = pad(g, nlen), *nbytes = pad(N, nlen);
    unsigned char *identity = malloc(ulen + 1);
    memcpy(identity, user, ulen);
    identity[ulen] = ':';
    hash2(inner, identity, ulen + 1, password, plen);
    BIGNUM *k = bn_hash2(nbytes, nlen, padg, nlen), *u = bn_hash2(padA, nlen, padB, nlen);
    BIGNUM *x = bn_hash2(salt, slen, inner, 32);
    BN_mod(t, B, N, ctx);
    if (!BN_is_zero(t) && !BN_is_zero(u)) {
        BN_mod_exp(v, g, x, N, ctx);                           /* v = g^x */
        BN_mod_mul(t, k, v, N, ctx);                           /* k * v */
        BN_mod_sub(t, B, t, N, ctx);                           /* B - k * v */
        BN_mul(e, u, x, ctx);
        BN_add(e, e, a);                                       /* a + u * x */
        BN_mod_exp(S, t, e, N, ctx);
        unsigned char *padS = pad(S, nlen);
        hash2(key, padS, nlen, "", 0);
        free(padS);
        ok = (*env)->GetArrayLength(env, encryptIv) == 12 && (*env)->GetArrayLength(env, decryptIv) == 12;
    }
    pthread_mutex_lock(&lock);
    session_t *s = session_of(env, self);
    if (s) {
        s->has_key = ok;
        memcpy(s->key, key, 32);
        if (ok) {
            (*env)->GetByteArrayRegion(env, encryptIv, 0, 12, (jbyte *) s->enc_nonce);
            (*env)->GetByteArrayRegion(env, decryptIv, 0, 12, (jbyte *) s->dec_nonce);
        }
    }
    pthread_mutex_unlock(&lock);
    free(salt); free(user); free(password); free(identity); free(padA); free(padB); free(padg); free(nbytes);
    BN_free(A); BN_free(a); BN_free(B); BN_free(N); BN_free(g); BN_free(v); BN_free(t); BN_free(e); BN_free(S);
    BN_free(k); BN_free(u); BN_free(x); BN_CTX_free(ctx);
    return s && ok;
}

JNIEXPORT jbyteArray JNICALL SOCKET(encrypMessage)(JNIEnv *env, jobject self, jbyteArray message) {
    int len, ok = 0;
    unsigned char *in = bytes_of(env, message, &len), *out = malloc(len + 16);
    pthread_mutex_lock(&lock);
    session_t *s = session_of(env, self);
    if (s && s->has_key && (ok = aead(1, s->key, s->enc_nonce, in, len, out))) next_nonce(s->enc_nonce);
    pthread_mutex_unlock(&lock);
    jbyteArray result = to_java(env, out, ok ? len + 16 : 0);
    free(in); free(out);
    return result;
}

/* An empty array when the message does not open (wrong key, changed bytes, no key yet). */
JNIEXPORT jbyteArray JNICALL SOCKET(decrypMessage)(JNIEnv *env, jobject self, jbyteArray message, jint size) {
    int len, ok = 0;
    unsigned char *in = bytes_of(env, message, &len), *out = malloc(len + 1);
    if (size < len) len = size;
    pthread_mutex_lock(&lock);
    session_t *s = session_of(env, self);
    if (s && s->has_key && (ok = aead(0, s->key, s->dec_nonce, in, len, out))) next_nonce(s->dec_nonce);
    pthread_mutex_unlock(&lock);
    jbyteArray result = to_java(env, out, ok ? len - 16 : 0);
    free(in); free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL SOCKET(createOfferEncryptor)(JNIEnv *env, jobject self, jbyteArray publickey,
        jbyteArray iv) {
    int len;
    unsigned char *peer_key = bytes_of(env, publickey, &len), shared[32], own[32];
    size_t shared_len = 32, own_len = 32;
    EVP_PKEY *mine = NULL, *peer = len == 32 ? EVP_PKEY_new_raw_public_key(EVP_PKEY_X25519, NULL, peer_key, 32) : NULL;
    EVP_PKEY_CTX *gen = EVP_PKEY_CTX_new_id(EVP_PKEY_X25519, NULL), *derive = NULL;
    int ok = peer && (*env)->GetArrayLength(env, iv) == 12 && EVP_PKEY_keygen_init(gen) > 0
        && EVP_PKEY_keygen(gen, &mine) > 0 && (derive = EVP_PKEY_CTX_new(mine, NULL))
        && EVP_PKEY_derive_init(derive) > 0 && EVP_PKEY_derive_set_peer(derive, peer) > 0
        && EVP_PKEY_derive(derive, shared, &shared_len) > 0 && EVP_PKEY_get_raw_public_key(mine, own, &own_len) > 0;
    pthread_mutex_lock(&lock);
    session_t *s = session_of(env, self);
    if (s && ok) {
        hash2(s->offer_key, shared, 32, "", 0);
        (*env)->GetByteArrayRegion(env, iv, 0, 12, (jbyte *) s->offer_iv);
    }
    pthread_mutex_unlock(&lock);
    EVP_PKEY_CTX_free(gen); EVP_PKEY_CTX_free(derive); EVP_PKEY_free(mine); EVP_PKEY_free(peer);
    free(peer_key);
    return to_java(env, own, s && ok ? 32 : 0);
}

JNIEXPORT jbyteArray JNICALL SOCKET(encrypSecret)(JNIEnv *env, jobject self, jbyteArray secret) {
    int len, ok = 0;
    unsigned char *in = bytes_of(env, secret, &len), *out = malloc(len + 16);
    pthread_mutex_lock(&lock);
    session_t *s = session_of(env, self);
    if (s) ok = aead(1, s->offer_key, s->offer_iv, in, len, out);
    pthread_mutex_unlock(&lock);
    jbyteArray result = to_java(env, out, ok ? len + 16 : 0);
    free(in); free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL SOCKET(generateRandomBuffer)(JNIEnv *env, jobject self, jint size) {
    unsigned char *p = malloc(size + 1);
    RAND_bytes(p, size);
    jbyteArray result = to_java(env, p, size);
    free(p);
    return result;
}

/* The length prefix: 7 bits a byte, lowest first, the high bit set on every byte but the last. */
JNIEXPORT jbyteArray JNICALL SOCKET(variableSizeMessage)(JNIEnv *env, jobject self, jint size) {
    unsigned char p[5];
    unsigned int v = (unsigned int) size;
    int n = 0;
    do {
        p[n] = v & 0x7F;
        v >>= 7;
        if (v) p[n] |= 0x80;
        n++;
    } while (v);
    return to_java(env, p, n);
}

JNIEXPORT jbyteArray JNICALL SOCKET(stringHax)(JNIEnv *env, jobject self, jbyteArray message) {
    static const char digits[] = "0123456789abcdef";
    int len;
    unsigned char *in = bytes_of(env, message, &len), *out = malloc(2 * len + 1);
    for (int i = 0; i < len; i++) {
        out[2 * i] = digits[in[i] >> 4];
        out[2 * i + 1] = digits[in[i] & 0xF];
    }
    jbyteArray result = to_java(env, out, 2 * len);
    free(in); free(out);
    return result;
}

static jbyteArray fill(JNIEnv *env, int r, int g, int b, jint width, jint height) {
    if (width <= 0 || height <= 0) return (*env)->NewByteArray(env, 0);
    jbyteArray result = (*env)->NewByteArray(env, width * height * 4);
    unsigned char *p = (*env)->GetPrimitiveArrayCritical(env, result, NULL);
    for (long i = 0; i < (long) width * height; i++) {
        p[4 * i] = r; p[4 * i + 1] = g; p[4 * i + 2] = b; p[4 * i + 3] = 255;
    }
    (*env)->ReleasePrimitiveArrayCritical(env, result, p, 0);
    return result;
}

#define DECODER(name) Java_com_dalmefen_cloudpc_connectmanager_DeocdeJni_##name

JNIEXPORT jbyteArray JNICALL DECODER(decodeImg)(JNIEnv *env, jobject self, jlong img, jobject dirtyRects,
        jint dirtyRectCount, jint width, jint height, jboolean hasFormat) {
    if ((img >> 32) != 1) return (*env)->NewByteArray(env, 0);
    return fill(env, (img >> 16) & 0xFF, (img >> 8) & 0xFF, img & 0xFF, width, height);
}

JNIEXPORT jbyteArray JNICALL DECODER(decodeVideoToRGB)(JNIEnv *env, jobject self, jbyteArray data, jobject dirtyRects,
        jint dirtyRectCount, jint width, jint height, jboolean hasFormat) {
    jbyte rgb[3];
    if ((*env)->GetArrayLength(env, data) != 3) return (*env)->NewByteArray(env, 0);
    (*env)->GetByteArrayRegion(env, data, 0, 3, rgb);
    return fill(env, (unsigned char) rgb[0], (unsigned char) rgb[1], (unsigned char) rgb[2], width, height);
}
