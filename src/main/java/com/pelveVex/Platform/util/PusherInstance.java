/*
 * Builds one Pusher REST client after Spring has injected the app id, key, secret, host and
 * encryption flag, then hands that same instance out through getPusher.
 */
package com.pelveVex.Platform.util;

import com.pusher.rest.Pusher;

import jakarta.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The one Pusher client of the application, built from the settings.
 */
@Component
public class PusherInstance {

    @Value("${pusher.app-id}")
    private String appId;

    @Value("${pusher.key}")
    private String key;

    @Value("${pusher.secret}")
    private String secret;

    @Value("${pusher.host}")
    private String host;

    @Value("${pusher.encrypted}")
    private boolean encrypted;

    private Pusher pusher;

    @PostConstruct
    public void init() {
        pusher = new Pusher(appId, key, secret);
        pusher.setHost(host);
        pusher.setEncrypted(encrypted);
    }

    /**
     * Returns null until init has run, so a bean that reads it during its own construction gets no
     * client.
     */
    public Pusher getPusher() {
        return pusher;
    }
}
