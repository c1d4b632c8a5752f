package com.pelveVex.Platform.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class HashUtil {

    /**
     * MD5 of the UTF-8 bytes of the input as 32 lower-case hex characters; null stays null.
     */
    public static String md5Hash(String input) {
        if (input == null) {
            return null;
        }
        return DigestUtils.md5DigestAsHex(input.getBytes(StandardCharsets.UTF_8));
    }
}
