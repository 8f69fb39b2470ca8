package org.libsodium.jni;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.crypto.digests.Blake2bDigest;
import org.bouncycastle.crypto.engines.Salsa20Engine;
import org.bouncycastle.crypto.engines.XSalsa20Engine;
import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.Argon2Parameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.math.ec.rfc7748.X25519;
import org.bouncycastle.util.Pack;

/**
 * Stand-in for libsodium-jni's SodiumJNI, whose native libraries are Android's and do not load on
 * this JVM. Only the members the app calls, with libsodium's signatures, buffer conventions and
 * outputs, handing the cryptography on to BouncyCastle: X25519 boxes sealed with
 * XSalsa20-Poly1305, Argon2 password hashing and BLAKE2b. Functions return 0 on success, -1 on
 * failure, as libsodium does.
 */
public final class SodiumJNI {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int ALG_ARGON2I13 = 1;

    private SodiumJNI() {
    }

    public static void randombytes_buf(byte[] buf, int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        System.arraycopy(bytes, 0, buf, 0, size);
    }

    public static int crypto_box_publickeybytes() {
        return 32;
    }

    public static int crypto_box_secretkeybytes() {
        return 32;
    }

    /** An ephemeral public key and a Poly1305 tag. */
    public static int crypto_box_sealbytes() {
        return 32 + 16;
    }

    public static int crypto_box_keypair(byte[] pk, byte[] sk) {
        randombytes_buf(sk, 32);
        X25519.scalarMultBase(sk, 0, pk, 0);
        return 0;
    }

    /** The secret key is the first half of SHA-512 of the seed. */
    public static int crypto_box_seed_keypair(byte[] pk, byte[] sk, byte[] seed) {
        System.arraycopy(digest("SHA-512", Arrays.copyOf(seed, 32)), 0, sk, 0, 32);
        X25519.scalarMultBase(sk, 0, pk, 0);
        return 0;
    }

    /** c = ephemeral pk || crypto_box(m) with the nonce BLAKE2b-192(ephemeral pk || pk). */
    public static int crypto_box_seal(byte[] c, byte[] m, int mlen, byte[] pk) {
        byte[] epk = new byte[32];
        byte[] esk = new byte[32];
        crypto_box_keypair(epk, esk);
        byte[] box = secretbox(true, Arrays.copyOf(m, mlen), sealNonce(epk, pk), boxKey(pk, esk));
        System.arraycopy(epk, 0, c, 0, 32);
        System.arraycopy(box, 0, c, 32, box.length);
        return 0;
    }

    public static int crypto_box_seal_open(byte[] m, byte[] c, int clen, byte[] pk, byte[] sk) {
        if (clen < crypto_box_sealbytes()) return -1;
        byte[] epk = Arrays.copyOf(c, 32);
        byte[] plain = secretbox(false, Arrays.copyOfRange(c, 32, clen), sealNonce(epk, pk), boxKey(epk, sk));
        if (plain == null) return -1;
        System.arraycopy(plain, 0, m, 0, plain.length);
        return 0;
    }

    /** Argon2id (algorithm 2) or Argon2i (algorithm 1), version 1.3, one lane, memlimit in bytes. */
    public static int crypto_pwhash(byte[] out, int outlen, byte[] passwd, int passwdlen, byte[] salt,
                                    int opslimit, int memlimit, int alg) {
        // Any alg other than 1 runs as Argon2id, and neither the limits nor outlen are checked, so
        // no -1 comes back; libsodium returns -1 for an unknown algorithm or for limits out of its
        // range.
        byte[] hash = argon2(alg == ALG_ARGON2I13 ? Argon2Parameters.ARGON2_i : Argon2Parameters.ARGON2_id,
                Arrays.copyOf(passwd, passwdlen), Arrays.copyOf(salt, 16), opslimit, memlimit, outlen);
        System.arraycopy(hash, 0, out, 0, outlen);
        return 0;
    }

    public static int crypto_pwhash_strbytes() {
        return 128;
    }

    public static int crypto_pwhash_opslimit_interactive() {
        return 2;
    }

    public static int crypto_pwhash_memlimit_interactive() {
        return 64 * 1024 * 1024;
    }

    /** The encoded Argon2id string with a random salt, NUL-terminated in out. */
    public static int crypto_pwhash_str(byte[] out, byte[] passwd, int passwdlen, int opslimit, int memlimit) {
        // The limits are not checked, so no -1 comes back, where libsodium returns -1 for limits
        // out of its range.
        byte[] salt = new byte[16];
        randombytes_buf(salt, 16);
        byte[] hash = argon2(Argon2Parameters.ARGON2_id, Arrays.copyOf(passwd, passwdlen), salt, opslimit, memlimit, 32);
        Base64.Encoder b64 = Base64.getEncoder().withoutPadding();
        String encoded = "$argon2id$v=19$m=" + (memlimit / 1024) + ",t=" + opslimit + ",p=1$"
                + b64.encodeToString(salt) + "$" + b64.encodeToString(hash);
        byte[] bytes = encoded.getBytes(StandardCharsets.US_ASCII);
        Arrays.fill(out, (byte) 0);
        System.arraycopy(bytes, 0, out, 0, bytes.length);
        return 0;
    }

    /** BLAKE2b of outlen bytes, keyed when keylen is not 0. */
    public static int crypto_generichash(byte[] out, int outlen, byte[] in, int inlen, byte[] key, int keylen) {
        // An outlen or keylen outside BLAKE2b's range throws from Blake2bDigest here, whereas
        // libsodium's crypto_generichash returns -1.
        Blake2bDigest blake = new Blake2bDigest(keylen == 0 ? null : Arrays.copyOf(key, keylen), outlen, null, null);
        blake.update(in, 0, inlen);
        blake.doFinal(out, 0);
        return 0;
    }

    private static byte[] argon2(int type, byte[] passwd, byte[] salt, int opslimit, int memlimit, int outlen) {
        Argon2BytesGenerator generator = new Argon2BytesGenerator();
        generator.init(new Argon2Parameters.Builder(type)
                .withVersion(Argon2Parameters.ARGON2_VERSION_13)
                .withIterations(opslimit)
                .withMemoryAsKB(memlimit / 1024)
                .withParallelism(1)
                .withSalt(salt)
                .build());
        byte[] hash = new byte[outlen];
        generator.generateBytes(passwd, hash);
        return hash;
    }

    private static byte[] sealNonce(byte[] epk, byte[] pk) {
        Blake2bDigest blake = new Blake2bDigest(null, 24, null, null);
        blake.update(epk, 0, 32);
        blake.update(pk, 0, 32);
        byte[] nonce = new byte[24];
        blake.doFinal(nonce, 0);
        return nonce;
    }

    /** crypto_box_beforenm: HSalsa20 of the X25519 shared secret with a zero input. */
    private static byte[] boxKey(byte[] pk, byte[] sk) {
        byte[] shared = new byte[32];
        X25519.scalarMult(sk, 0, pk, 0, shared, 0);
        int[] state = new int[16];
        int[] mixed = new int[16];
        state[0] = 0x61707865;
        state[5] = 0x3320646e;
        state[10] = 0x79622d32;
        state[15] = 0x6b206574;
        Pack.littleEndianToInt(shared, 0, state, 1, 4);
        Pack.littleEndianToInt(shared, 16, state, 11, 4);
        Salsa20Engine.salsaCore(20, state, mixed);
        byte[] key = new byte[32];
        int[] words = {0, 5, 10, 15, 6, 7, 8, 9};
        for (int i = 0; i < 8; i++) {
            Pack.intToLittleEndian(mixed[words[i]] - state[words[i]], key, 4 * i);
        }
        return key;
    }

    /** crypto_secretbox_easy (tag || ciphertext) or its open, which gives null for a bad tag. */
    private static byte[] secretbox(boolean seal, byte[] in, byte[] nonce, byte[] key) {
        if (!seal && in.length < 16) return null;
        XSalsa20Engine salsa = new XSalsa20Engine();
        salsa.init(seal, new ParametersWithIV(new KeyParameter(key), nonce));
        byte[] macKey = new byte[32];
        salsa.processBytes(new byte[32], 0, 32, macKey, 0);
        Poly1305 poly = new Poly1305();
        poly.init(new KeyParameter(macKey));
        byte[] tag = new byte[16];
        if (seal) {
            byte[] out = new byte[16 + in.length];
            salsa.processBytes(in, 0, in.length, out, 16);
            poly.update(out, 16, in.length);
            poly.doFinal(out, 0);
            return out;
        }
        poly.update(in, 16, in.length - 16);
        poly.doFinal(tag, 0);
        if (!MessageDigest.isEqual(tag, Arrays.copyOf(in, 16))) return null;
        byte[] out = new byte[in.length - 16];
        salsa.processBytes(in, 16, out.length, out, 0);
        return out;
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
