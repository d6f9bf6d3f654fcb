package com.hpplay.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CryptoUtil {
    public static String decrypt(String enKey, String cipherHex, String iv) {
        String decryptedText;
        if (TextUtils.isEmpty(cipherHex)) {
            return cipherHex;
        }
        decryptedText = null;
        try {
            byte[] ivByte = iv.substring(0, iv.length() / 2).getBytes();
            byte[] encrypted = hexToBytes(cipherHex);
            decryptedText = new String(aesDecrypt(enKey, encrypted, ivByte));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return decryptedText;
    }

    public static byte[] hexToBytes(String data) {
        int length = data.length() / 2;
        byte[] key = null;
        if (data.length() < 1) {
            return null;
        }
        key = new byte[length];
        for (int i = 0; i < data.length() / 2; ++i) {
            key[i] = (byte) (Integer.parseInt(data.substring(i * 2, i * 2 + 1), 16) * 16 + Integer
                    .parseInt(data.substring(i * 2 + 1, i * 2 + 2), 16));
        }

        return key;
    }

    public static byte[] aesDecrypt(String enKey, byte[] input, byte[] ivByte) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = null;
        try {
            rawKey = enKey.getBytes("UTF-8");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        Logger.logDebug("AesEncryptionUtil", "1**********************IV=" + ivByte.length);
        for (int i = 0; i < ivByte.length; ++i) {
            Logger.logDebug("AesEncryptionUtil", "1***" + ivByte.length + "**" + String.format("%02x", ivByte[i]));
        }

        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivByte));
        return cipher.doFinal(input);
    }

    public static String md5Hex(String text) {
        MessageDigest md;
        try {
            Logger.logDebug("AesEncryptionUtil", "****test= " + text);
            md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(text.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer(array.length * 2);
            byte[] bytes = array;
            int j = array.length;

            for (int i = 0; i < j; ++i) {
                byte index = bytes[i];
                int currentByte = index & 255;
                if (currentByte < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(currentByte));
            }

            Logger.logDebug("AesEncryptionUtil", "MD5=" + sb.toString());
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }
}
