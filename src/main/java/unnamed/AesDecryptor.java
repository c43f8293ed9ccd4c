/*
 * Decodes a Base64 payload whose text is a string of hex digits, turns those digits into bytes and
 * decrypts them with AES under a key derived from a seed. decrypt runs the steps in order:
 * hexToBytes, then deriveKey, then aesDecrypt. decryptWithBuiltInKey supplies a fixed seed and
 * turns any failure into null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    /**
     * Every exception from decoding, key derivation or decryption is swallowed, so callers must
     * treat a null result as failure.
     */
    public static String decryptWithBuiltInKey(String encryptedData) {
        try {
            String seed = "AES_SEED_PLACEHOLDER";
            String decrypted = decrypt(seed, encryptedData);
            return decrypted;
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        // getBytes() uses the platform default charset, so the key bytes depend on that charset
        // for non-ASCII seeds.
        byte[] rawKey = seed.getBytes();
        // The decoded bytes are read back as text because they hold hex digits, two for each
        // ciphertext byte.
        String base64Decoded = new String(Base64.decode(encrypted, Base64.DEFAULT));
        byte[] enc = hexToBytes(base64Decoded);
        byte[] result = aesDecrypt(deriveKey(rawKey), enc);
        return new String(result);
    }

    /**
     * Seeds a SHA1PRNG SecureRandom with the raw bytes and lets KeyGenerator draw a 128-bit key
     * from it, returning the key's encoded bytes; on API 17 and later the "Crypto" provider is
     * asked for by name.
     */
    @SuppressLint("TrulyRandom")
    private static byte[] deriveKey(byte[] rawKey) throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        SecureRandom sr = null;
        if (Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        sr.setSeed(rawKey);
        try {
            keyGen.init(128, sr);
        } catch (Exception e) {
            // ignored
        }
        SecretKey key = keyGen.generateKey();
        byte[] derivedKey = key.getEncoded();
        return derivedKey;
    }

    private static byte[] aesDecrypt(byte[] key, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * Reads two hex characters per byte; an odd trailing character is dropped by the integer
     * halving, and a non-hex pair throws NumberFormatException. Example: "0aff" gives {10, -1},
     * because 0xff is 255 and the byte cast wraps it to -1.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i]
                    = (byte)
                    Integer.valueOf(
                            str.substring(2 * i, 2 * i + 2),
                            16)
                            .intValue();
        }
        return bytes;
    }
}
