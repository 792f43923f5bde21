/*
 * Provides the shared empty-string check and a password-based AES-GCM pair. generateKeyAES turns a
 * password into a 16-byte key. encryptAES and decryptAES must get that same key, and decryptAES
 * expects exactly the byte layout encryptAES writes. The only shared state is the SecureRandom
 * that supplies every IV.
 */
package com.obranor.engine.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String helpers of the engine: the empty check used everywhere, and the AES used by SerializableDB
 * to keep its JSON records unreadable in SharedPreferences.
 *
 * <p>Stored text is Base64 (no line breaks) of a random 12-byte IV followed by the AES-GCM output,
 * so it is safe for {@code SharedPreferences.putString}.
 */
public final class StringUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String AES_MODE = "AES/GCM/NoPadding";
    /**
     * 12 bytes is the IV length GCM takes directly. decryptAES reads the first IV_LENGTH decoded
     * bytes back as the IV, so both methods depend on this value.
     */
    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends a tag of this size, so the sealed output is the plain length plus 16 bytes.
     */
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtil() {
    }

    /**
     * True for null and for "".
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Same password, same key: the first 16 bytes of SHA-256 over the UTF-8 password (AES-128).
     */
    public static byte[] generateKeyAES(String password) {
        try {
            // A null password throws NullPointerException here; the catch only handles a missing
            // algorithm.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(UTF_8));
            // Keeps bytes 0 to 15 of the 32-byte digest, the size of an AES-128 key.
            return Arrays.copyOf(digest, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    /**
     * Encrypts the UTF-8 text with the key; a fresh IV is drawn for every call.
     */
    public static String encryptAES(byte[] key, String plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(UTF_8));

            // Layout is the IV followed by ciphertext and tag. For a 5-byte UTF-8 text that is 12
            // + 5 + 16 = 33 bytes, which Base64 turns into 44 characters.
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure is rethrown as IllegalArgumentException, including a null text or a key
            // whose length AES rejects.
            throw new IllegalArgumentException("AES encryption failed", e);
        }
    }

    /**
     * Reverses encryptAES with the same key.
     */
    public static String decryptAES(byte[] key, String cipherText) {
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            // Only the bytes after the IV are decrypted. Input shorter than IV_LENGTH gives a
            // negative length here, which throws and ends in the catch below.
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, UTF_8);
        } catch (Exception e) {
            // Wrong key/damaged text -> "" (GCM's tag check never passes garbage): object() then makes a fresh record, no Gson crash.
            return "";
        }
    }
}
