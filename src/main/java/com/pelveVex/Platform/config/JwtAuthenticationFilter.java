/*
 * Turns a Bearer header into an authenticated request for the rest of the chain. JwtTokenHelper
 * checks the signature and expiry, and then the token must still be among the user's stored login
 * tokens. Only then are the tenant, user and chat user ids put in TenantContext and the security
 * context given an authentication with no authorities. Otherwise the request goes on
 * unauthenticated and the path rules in SecurityConfig decide.
 */
package com.pelveVex.Platform.config;

import com.pelveVex.Platform.services.admin.LoginTokenService;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Collections;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Reads the Bearer token of each request and sets TenantContext from it. A token that logout
 * removed from the login tokens opens nothing. It runs inside the security filter chain only.
 */
public class JwtAuthenticationFilter extends OncePerRequestFilter {

    private final JwtTokenHelper jwtTokenHelper;

    private final LoginTokenService loginTokenService;

    public JwtAuthenticationFilter(JwtTokenHelper jwtTokenHelper, LoginTokenService loginTokenService) {
        this.jwtTokenHelper = jwtTokenHelper;
        this.loginTokenService = loginTokenService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        String header = request.getHeader("Authorization");
        if (header != null && header.startsWith("Bearer ")) {
            // 7 is the length of "Bearer ", so token is the text after the prefix.
            String token = header.substring(7);
            try {
                Claims claims = jwtTokenHelper.getClaims(token);
                String username = claims.getSubject();
                // A well-signed, unexpired token still fails here once its stored row is gone; the
                // check walks every stored token of that user name.
                boolean loggedIn = loginTokenService.getAllByUserName(username).stream()
                        .anyMatch(loginToken -> token.equals(loginToken.getToken()));
                if (loggedIn) {
                    // Typed claims.get converts the stored number; a claim absent from the token
                    // gives null.
                    TenantContext.setTenantId(claims.get("tenantId", Integer.class));
                    TenantContext.setUserId(claims.get("userId", Long.class));
                    TenantContext.setChatUserId(claims.get("chatUserId", Long.class));
                    SecurityContextHolder.getContext().setAuthentication(
                            new UsernamePasswordAuthenticationToken(username, null, Collections.emptyList()));
                }
            } catch (JwtException | IllegalArgumentException e) {
                // A bad token is only printed, and the request still goes on without
                // authentication, so a protected path then answers 401.
                System.out.println("Invalid token: " + e.getMessage());
            }
        }
        try {
            filterChain.doFilter(request, response);
        } finally {
            // Running in finally clears the ids set above whether the chain returns or throws, so
            // they do not outlive this request.
            TenantContext.clear();
        }
    }
}
