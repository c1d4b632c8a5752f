/*
 * Wires request security and the login beans. Each request first passes JwtAuthenticationFilter,
 * placed before the form-login filter, which may set an authentication. The path rules then let
 * the open paths through or demand that authentication, and a missing one gets a bare 401 instead
 * of a redirect or login page. The user details service, the AuthenticationManager Spring builds
 * from it and the BCrypt encoder serve the username and password check at login.
 */
package com.pelveVex.Platform.config;

import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.services.admin.LoginTokenService;

import jakarta.servlet.DispatcherType;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Without a token: /api/auth/**, /home and the /socket WebSocket; everything else needs the
 * Bearer token that JwtAuthenticationFilter reads.
 */
@Configuration
public class SecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, JwtTokenHelper jwtTokenHelper,
                                                   LoginTokenService loginTokenService)
            throws Exception {
        // CSRF is off and no session is made because each request carries its own token rather
        // than a session cookie. /error stays open so that the error dispatch of a failed request
        // is written out rather than replaced by a 401.
        http.csrf(csrf -> csrf.disable())
                .cors(cors -> { })
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .authorizeHttpRequests(auth -> auth
                        .requestMatchers("/api/auth/**", "/home", "/socket/**", "/error").permitAll()
                        // The dispatch that writes an async answer (CompletableFuture) of a request already let in
                        .dispatcherTypeMatchers(DispatcherType.ASYNC).permitAll()
                        .anyRequest().authenticated())
                .exceptionHandling(ex -> ex.authenticationEntryPoint(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED)))
                .addFilterBefore(new JwtAuthenticationFilter(jwtTokenHelper, loginTokenService), UsernamePasswordAuthenticationFilter.class);
        return http.build();
    }

    @Bean
    public UserDetailsService userDetailsService(UserRepository userRepository) {
        // Looks the user up by name only; an unknown name throws UsernameNotFoundException, which
        // Spring's login check reports as bad credentials.
        return username -> userRepository.findByUsername(username)
                .orElseThrow(() -> new UsernameNotFoundException("User not found: " + username));
    }

    @Bean
    public AuthenticationManager authenticationManager(AuthenticationConfiguration configuration) throws Exception {
        // Returns the manager Spring Boot builds from the user details service and password
        // encoder beans, for the login endpoint to authenticate with.
        return configuration.getAuthenticationManager();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // BCrypt stores a random salt in each hash, so the same password hashes differently each
        // time, and checks must go through matches().
        return new BCryptPasswordEncoder();
    }
}
