package app.login.auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (GCM) with the key's UTF-8 bytes (16, 24 or 32) as the key and a fresh random 12-byte IV
 * for each message, sent ahead of the cipher text; the two travel as Base64 without line breaks.
 */
public final class AesUtil {

    private static final int IV_BYTES = 12;

    public static String encrypt(String plain, String key) {
        byte[] iv = new byte[IV_BYTES];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = run(Cipher.ENCRYPT_MODE, key, iv, plain.getBytes(StandardCharsets.UTF_8));
        byte[] message = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, message, iv.length, sealed.length);
        return Base64.encodeToString(message, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) {
        byte[] message = Base64.decode(cipherText, Base64.NO_WRAP);
        return new String(run(Cipher.DECRYPT_MODE, key, Arrays.copyOf(message, IV_BYTES), Arrays.copyOfRange(message, IV_BYTES, message.length)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String key, byte[] iv, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, iv));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
