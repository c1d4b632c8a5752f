package com.pelveVex.Platform.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Generated avatars for users without a photo: a URL of the avatar service named in the settings,
 * carrying the user's name, from which that service draws the initials.
 */
@Component
public class DefaultImage {

    private static String avatarUrl;

    @Value("${avatar-url}")
    public void setAvatarUrl(String avatarUrl) {
        DefaultImage.avatarUrl = avatarUrl;
    }

    public static String getUserImage(String name) {
        return avatarUrl + "?name=" + URLEncoder.encode(name == null ? "" : name, StandardCharsets.UTF_8);
    }
}
