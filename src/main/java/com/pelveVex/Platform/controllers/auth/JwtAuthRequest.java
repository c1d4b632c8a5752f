package com.pelveVex.Platform.controllers.auth;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The login body: the credentials and the device the login comes from, stored with the token.
 */
@Data
@NoArgsConstructor
public class JwtAuthRequest {
    private String username;
    private String password;
    private String ip;
    private String deviceName;
    private String deviceToken;
    private String deviceType;
    private String countryName;
}
