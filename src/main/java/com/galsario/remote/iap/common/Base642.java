package com.galsario.remote.iap.common;

import android.util.Base64;

/**
 * Base64 encoding and decoding for the billing code, handed on to android.util.Base64.
 * Decoding failures are reported as Base64DecoderException.
 */
public class Base642 {

    /** Encodes bytes as Base64 text on one line. */
    public static String encode(byte[] source) {
        return Base64.encodeToString(source, Base64.NO_WRAP);
    }

    /**
     * Decodes Base64 text.
     *
     * @throws Base64DecoderException if the text is not valid Base64
     */
    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
