/*
 * Maps one login record: who signed in (user name and id), the token issued, and the client's IP,
 * device name, push token, device type and country, plus a creation time. No lifecycle callback
 * fills createdAt, so the caller sets it before saving.
 */
package com.pelveVex.Platform.entities;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row per login: the token handed out and the device it was handed to. The all-args
 * constructor takes the fields in declaration order.
 */
@Entity
@Table(name = "login_tokens")
@Data
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(GlobalEntityListener.class)
public class LoginTokens {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "user_name", length = 191)
    private String userName;

    @Column(name = "user_id")
    private Long userId;

    /**
     * TEXT, because a token may be longer than the 255-character varchar a plain String column
     * gets by default.
     */
    @Column(name = "token", columnDefinition = "TEXT")
    private String token;

    @Column(name = "ip")
    private String ip;

    @Column(name = "device_name")
    private String deviceName;

    /**
     * 512 characters, wider than the other device columns, which keep the default length of 255.
     */
    @Column(name = "device_token", length = 512)
    private String deviceToken;

    @Column(name = "device_type")
    private String deviceType;

    @Column(name = "country_name")
    private String countryName;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at")
    private Date createdAt;
}
