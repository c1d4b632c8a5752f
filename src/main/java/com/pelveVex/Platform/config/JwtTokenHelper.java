package com.pelveVex.Platform.config;

import com.pelveVex.Platform.entities.Users;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Makes the Bearer token at login and reads it back on each request. The token carries the user
 * name as subject and the user id, tenant id and chat user id as claims, and a unique token id.
 */
@Component
public class JwtTokenHelper {

    public static final long JWT_TOKEN_VALIDITY = 7 * 24 * 60 * 60 * 1000L;

    @Value("${jwt.secretKey}")
    private String secretKey;

    public String generateToken(Users user, Integer tenantId, Long chatUserId) {
        Date now = new Date();
        return Jwts.builder()
                .setId(UUID.randomUUID().toString())
                .setSubject(user.getUsername())
                .claim("userId", user.getId())
                .claim("tenantId", tenantId)
                .claim("chatUserId", chatUserId)
                .setIssuedAt(now)
                .setExpiration(new Date(now.getTime() + JWT_TOKEN_VALIDITY))
                .signWith(SignatureAlgorithm.HS512, secretKey)
                .compact();
    }

    /**
     * Throws a JwtException when the token is malformed, expired or not signed with this key.
     */
    public Claims getClaims(String token) {
        return Jwts.parser().setSigningKey(secretKey).parseClaimsJws(token).getBody();
    }
}
