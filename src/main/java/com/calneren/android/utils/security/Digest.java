/*
 * One-shot hashing helpers over the JRE MessageDigest: each call builds a fresh SHA or MD5
 * digester, hashes the whole input and returns the raw bytes, or null when anything throws,
 * including a null input.
 */
package com.calneren.android.utils.security;

import java.security.MessageDigest;

/**
 * JRE提供的杂凑算法
 *
 */
public class Digest {

    /**
     * <p>
     * 采用SHA算法对数据生成杂凑值
     * </p>
     */
    public static byte[] MdigestSHA(String source) {
        MessageDigest messageDigest;
        byte[] bytBuf = null;
        try {
            // "SHA" is the JCA alias for SHA-1, giving 20 bytes, while MD5 gives 16. String input
            // is encoded as UTF-8 first, so "é" hashes as two bytes.
            messageDigest = MessageDigest.getInstance("SHA");
            bytBuf = messageDigest.digest(source.getBytes("UTF8"));
        } catch (Exception e) {

        }
        // Callers must check for null: every failure is swallowed and reported only through this
        // return value.
        return bytBuf;
    }

    /**
     * <p>
     * 采用SHA算法对数据生成杂凑值
     * </p>
     */
    public static byte[] MdigestSHA(byte[] source) {
        MessageDigest messageDigest;
        byte[] bytBuf = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA");
            bytBuf = messageDigest.digest(source);
        } catch (Exception e) {

        }
        return bytBuf;
    }

    /**
     * <p>
     * 采用MD5算法对数据生成杂凑值
     * </p>
     */
    public static byte[] MdigestMD5(String source) {
        MessageDigest messageDigest;
        byte[] bytBuf = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            bytBuf = messageDigest.digest(source.getBytes("UTF8"));
        } catch (Exception e) {

        }
        return bytBuf;
    }

    /**
     * <p>
     * 采用MD5算法对数据生成杂凑值
     * </p>
     */
    public static byte[] MdigestMD5(byte[] source) {
        MessageDigest messageDigest;
        byte[] bytBuf = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            bytBuf = messageDigest.digest(source);
        } catch (Exception e) {

        }
        return bytBuf;
    }

}
