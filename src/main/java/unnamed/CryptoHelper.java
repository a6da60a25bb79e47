/*
 * Encrypts and decrypts strings with AES under a key built from the application's package name,
 * and carries the ciphertext as Base64 text. The name is cut or repeated to 16 characters, and
 * getCipherKeyBytes then doubles it to 32 bytes; both encrypt and decrypt use that 32-byte key.
 * One shared instance is kept.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    Context context;
    private int maxSize = 5 * 1024 * 1024;
    private static CryptoHelper instance;

    private CryptoHelper(Context context) {

        this.context = context;
    }

    /**
     * Reuses the single instance but swaps in the caller's context, so key derivation uses
     * whichever context was passed most recently.
     */
    public static CryptoHelper getInstance(Context context)
            throws NoSuchAlgorithmException {
        if (instance != null) {
            instance.context = context;
            return instance;
        } else {
            instance = new CryptoHelper(context);
            return instance;
        }
    }

    /**
     * Yields 16 bytes. A 5-character name gives a count of 3; it doubles to 10 and then 20
     * characters, stops because 20 is not below 16, and is cut to 16. The repeat count divides by
     * the name's length, so the name must be non-empty.
     */
    private byte[] getKeyBytes() {
        String packageName = context.getApplicationContext()
                .getPackageName();
        if (packageName.length() > 16) {
            packageName = packageName.substring(0, 16);
        } else if (packageName.length() < 16) {
            int count = 16 / packageName.length();
            for (int i = 0; (i < count && packageName.length() < 16); i++) {
                packageName = packageName + packageName;
            }
            if (packageName.length() > 16) {
                packageName = packageName.substring(0, 16);
            }
        }
        return packageName.getBytes();
    }

    public String encrypt(String s) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {

        byte[] input = s.getBytes();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, getCipherKey());

        // Base64.DEFAULT breaks long output into lines, and decrypt accepts these because it
        // decodes with the same flag.
        return Base64.encodeToString(cipher.doFinal(input), Base64.DEFAULT);
    }

    public Key getKey() {

        return new SecretKeySpec(getKeyBytes(), "AES");
    }

    public String decrypt(String s) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException {

        byte[] bytesEncoded = Base64.decode(s, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, getCipherKey());

        // Turns the plaintext bytes back into text with the platform default charset, the same one
        // getBytes used in encrypt.
        return new String(cipher.doFinal(bytesEncoded));
    }

    public Key getCipherKey() {

        return new SecretKeySpec(getCipherKeyBytes(), "AES");
    }

    /**
     * Does the same 16-character step as getKeyBytes, then joins the result to itself, so 16
     * characters become a 32-byte, 256-bit key.
     */
    public byte[] getCipherKeyBytes() {
        String packageName = context.getApplicationContext()
                .getPackageName();

        if (packageName.length() > 16) {
            packageName = packageName.substring(0, 16);
        } else if (packageName.length() < 16) {
            int count = 16 / packageName.length();
            for (int i = 0; (i < count && packageName.length() < 16); i++) {
                packageName = packageName + packageName;
            }
            if (packageName.length() > 16) {
                packageName = packageName.substring(0, 16);
            }
        }
        packageName = packageName + packageName;
        return packageName.getBytes();
    }
}
