/*
 * Builds and reverses a self-describing ciphertext. encode picks a random eight-digit salt, cuts
 * an AES key from md5(secretKey + salt) and encrypts with AES-CBC. It then weaves the cut's start,
 * the salt and the cut's length into the hex output, so decode can cut the same key again. The
 * md5, key and hex helpers serve both directions, and readAllBytes and toInputStream let ApiClient
 * buffer response bodies.
 */
package com.rallarix.association.util;

import android.annotation.SuppressLint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static String secretKey = "YOUR_SIGN_KEY";

    /**
     * Null or empty input is returned unchanged; otherwise the key is a slice of the 32-character
     * md5 hex.
     */
    public static String encode(String clear) {
        String result = clear;
        if (clear == null || clear.length() == 0) {
            return result;
        }
        // Math.random() * 89999999 + 10000000 rounds to 10000000..99999999, so the salt has eight
        // digits.
        String salt = Integer.toString((int) Math.round(Math.random() * 89999999 + 10000000));
        String pre = CryptoUtils.md5(secretKey + salt);
        int a = Integer.parseInt(salt.substring(0, 1));
        int b = Integer.parseInt(salt.substring(1, 2));
        int c = Integer.parseInt(salt.substring(2, 3));
        // The slice starts at the sum of the first three salt digits and is 8 to 16 long. The
        // start is pulled back so the slice ends inside the digest: salt 99812345 gives 26, and
        // with length 12 the end would be 38, so the start becomes 20.
        int moveLength = a + b + c;
        int len = Math.round(Math.round(Math.random() * 8 + 8));
        if (moveLength + len > 32) {
            moveLength = 32 - len;
        }
        String midKey = pre.substring(moveLength, moveLength + len);
        try {
            String cipher = CryptoUtils.aesEncrypt(midKey, clear);
            // The marker is the two-digit start, the eight salt digits, then len - 5 as one
            // uppercase hex digit. Start 6, salt 12345678 and len 10 give "06123456785", which is
            // eleven characters, so last is "B06123456785".
            String lengthPart = String.format(Locale.ENGLISH, "%02d", moveLength);
            String otherPart = Integer.toHexString(len - 5).toUpperCase(Locale.ENGLISH);
            String append = lengthPart + salt + otherPart;
            result = cipher;
            String encryptedLengthStr = Integer.toHexString(append.length()).toUpperCase(Locale.ENGLISH);

            String last = encryptedLengthStr + append;
            // Marker character i goes in before the original ciphertext character at cipher.length
            // - i - 1. The markers alternate with the last ciphertext characters, and the length
            // prefix ends up second to last. One AES block is already 32 hex characters, longer
            // than the marker.
            for (int i = 0; i < last.length(); i++) {
                String item = last.substring(i, i + 1);
                int index = cipher.length() - i - 1;
                result = result.substring(0, index) + item + result.substring(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Input under 39 characters, or a length mark outside 8 to the string length, is returned
     * unchanged.
     */
    public static String decode(String rawData) {
        String result = rawData;
        if (rawData != null && rawData.length() >= 39) {
            int length = rawData.length();
            int lengthMark = Integer.valueOf(rawData.substring(length - 2, length - 1), 16);
            if (lengthMark < 8 || lengthMark > length) {
                return result;
            }
            String mid = rawData.substring(0, length - 2) + rawData.substring(length - 1);
            String append = "";
            for (int i = 0; i < lengthMark; i++) {
                // With the length mark removed, the next marker character sits third from the end.
                // Each removal leaves the next one two places further left, which undoes encode's
                // order.
                int index = mid.length() - i - 3;
                String item = mid.substring(index, index + 1);
                mid = mid.substring(0, index) + mid.substring(index + 1);
                append += item;
            }

            String lengthMoved = append.substring(0, 2);
            String lengthRaw = append.substring(append.length() - 1);
            String salt = append.substring(2, append.length() - 1);

            int lengthMoveInt = Integer.valueOf(lengthMoved);
            int lengthRawInt = Integer.valueOf(lengthRaw, 16);

            String realKey = CryptoUtils.md5(secretKey + salt);
            String key = realKey.substring(lengthMoveInt, lengthMoveInt + 5 + lengthRawInt);

            try {
                result = CryptoUtils.aesDecrypt(key, mid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Hashes the platform-default bytes of v to 32 lowercase hex characters. The >>> 4 & 0xf keeps
     * only the high nibble of a sign-extended byte, so 0xAB gives a, then b. Returns null if MD5
     * is unavailable.
     */
    public final static String md5(String v) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = v.getBytes();
            /** 获得MD5摘要算法的 MessageDigest 对象 */
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            /** 使用指定的字节更新摘要 */
            mdInst.update(btInput);
            /** 获得密文 */
            byte[] md = mdInst.digest();
            /** 把密文转换成十六进制的字符串形式 */
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("TrulyRandom")
    public static String aesEncrypt(String seed, String cleartext) throws NullPointerException {
        if (seed.length() == 0 || seed == null) {
            throw new NullPointerException("Please give Password");
        }
        if (cleartext.length() == 0 || cleartext == null) {
            throw new NullPointerException("Please give text");
        }
        String resultStr;
        try {
            SecretKeySpec key = buildAesKey(seed);
            byte[] clearBytes = cleartext.getBytes("UTF8");

            byte iv[] = new byte[16];
            Arrays.fill(iv, (byte) 0);
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);

            byte[] result = cipher.doFinal(clearBytes);
            resultStr = bytesToHex(result);
        } catch (Exception e) {
            resultStr = "";
            e.printStackTrace();
        }
        return resultStr;
    }

    public static String aesDecrypt(String seed, String ciphertext) throws NullPointerException {
        if (seed.length() == 0 || seed == null) {
            throw new NullPointerException("Please give Password");
        }
        if (ciphertext.length() == 0 || ciphertext == null) {
            throw new NullPointerException("Please give text");
        }
        String resultStr;
        try {
            SecretKeySpec key = buildAesKey(seed);

            byte iv[] = new byte[16];
            Arrays.fill(iv, (byte) 0);
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            byte[] cipherBytes = hexToBytes(ciphertext);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
            byte[] result = cipher.doFinal(cipherBytes);// 解密
            resultStr = new String(result);
        } catch (Exception e) {
            resultStr = "";
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Copies the seed's bytes into a zero-filled 16-byte key, cutting longer seeds and
     * zero-padding shorter ones; encode's 8 to 16 character slices fit without cutting.
     */
    private static SecretKeySpec buildAesKey(String seed) throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[16];
        Arrays.fill(keyBytes, (byte) 0);
        byte[] rawKey = seed.getBytes();
        int len = rawKey.length < keyBytes.length ? rawKey.length : keyBytes.length;
        System.arraycopy(rawKey, 0, keyBytes, 0, len);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        return key;
    }

    /**
     * Reads two hex characters per byte, so "FF" becomes -1; an odd trailing character is ignored.
     */
    private static byte[] hexToBytes(String hex) {
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer(data.length * 2);
            for (int i = 0; i < data.length; i++) {
                appendHex(sb, data[i]);
            }
            return sb.toString();
        }
    }

    private static void appendHex(StringBuffer sb, byte uBuf) {
        String HEX = "0123456789ABCDEF";
        sb.append(HEX.charAt((uBuf >> 4) & 0xF)).append(HEX.charAt(uBuf & 0xF));
    }

    public static final InputStream toInputStream(byte[] byteArray) {
        return new ByteArrayInputStream(byteArray);
    }

    public static final byte[] readAllBytes(InputStream inputStream) throws IOException {
        final int bufLen = 100;
        byte[] buf = new byte[bufLen];
        int readLen;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while ((readLen = inputStream.read(buf, 0, bufLen)) > 0) {
            outputStream.write(buf, 0, readLen);
        }
        return outputStream.toByteArray();
    }

}
