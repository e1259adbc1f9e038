/*
 * Builds a salt and signature pair that Gson serialises under the keys "salt" and "sign". The
 * signature is the lowercase MD5 hex of AppConfig.vendorKey followed by the salt.
 */
package obnotix.app.hdwallpaper.utils;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class RequestSignature {
    @Expose
    @SerializedName("salt")
    private String salt;
    @Expose
    @SerializedName("sign")
    private String sign;

    public RequestSignature() {
        String vendorKey = AppConfig.vendorKey;
        // Each new instance gets a fresh salt and a matching sign, so create one instance per
        // request.
        this.salt = "" + randomSalt();
        this.sign = md5Hex(vendorKey + this.salt);
    }

    private int randomSalt() {
        // Returns 0 to 899. For example, a salt of 417 gives sign = md5Hex(vendorKey + "417").
        return new Random().nextInt(900);
    }

    public static String md5Hex(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform's default charset, so non-ASCII input depends on that
            // charset.
            messageDigest.update(str.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x zero-pads each byte to two hex digits and prints negative bytes unsigned
                // (-1 becomes "ff"), so the 16-byte digest yields 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String base64Encode(String str) {
        // Base64.DEFAULT does not set NO_WRAP, so the output includes line breaks.
        byte[] encode = Base64.encode(str.getBytes(), Base64.DEFAULT);
        return new String(encode);
    }
}
