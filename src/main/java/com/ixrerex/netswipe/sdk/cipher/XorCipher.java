/*
 * Recovers a UTF-8 string by XORing each byte with a mask that java.util.Random, seeded with seed,
 * generates; equal seeds give equal masks.
 */
package com.ixrerex.netswipe.sdk.cipher;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class XorCipher {

    public static String decrypt(byte[] data, long seed) throws UnsupportedEncodingException {
        byte[] mask = new byte[data.length];
        Random r = new Random(seed);
        r.nextBytes(mask);
        for (int i = 0; i < data.length; i++) {
            mask[i] ^= data[i];
        }
        return new String(mask, "UTF8");
    }

}
