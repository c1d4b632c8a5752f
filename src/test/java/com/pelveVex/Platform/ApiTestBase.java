package com.pelveVex.Platform;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Runs the whole program on a random port against the services that stubs/start-services.sh
 * starts, and calls it over HTTP as a client would.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ApiTestBase {

    public static final String ADMIN = "admin@platform.local";
    public static final String ADMIN_PASSWORD = "Admin@123";

    protected static final ObjectMapper JSON = new ObjectMapper();

    private static String adminToken;

    @Autowired
    protected TestRestTemplate rest;

    protected JsonNode login(String username, String password) throws Exception {
        ResponseEntity<String> response = call(HttpMethod.POST, "/api/auth/login",
                Map.of("username", username, "password", password), null);
        return response.getStatusCode().is2xxSuccessful() ? JSON.readTree(response.getBody()) : null;
    }

    protected String adminToken() throws Exception {
        if (adminToken == null) {
            adminToken = login(ADMIN, ADMIN_PASSWORD).get("token").asText();
        }
        return adminToken;
    }

    /** A JSON call; token may be null. */
    protected ResponseEntity<String> call(HttpMethod method, String path, Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        if (body != null && !(body instanceof HttpEntity)) {
            headers.setContentType(MediaType.APPLICATION_JSON);
        }
        if (token != null) {
            headers.setBearerAuth(token);
        }
        Object payload = body instanceof HttpEntity<?> entity ? entity.getBody() : body;
        if (body instanceof HttpEntity<?> entity) {
            headers.addAll(entity.getHeaders());
        }
        return rest.exchange(path, method, new HttpEntity<>(payload, headers), String.class);
    }

    /** A call as the seeded admin whose answer must be 2xx; returns its JSON. */
    protected JsonNode admin(HttpMethod method, String path, Object body) throws Exception {
        ResponseEntity<String> response = call(method, path, body, adminToken());
        if (!response.getStatusCode().is2xxSuccessful()) {
            throw new AssertionError(method + " " + path + " answered " + response.getStatusCode() + ": " + response.getBody());
        }
        String text = response.getBody();
        return text == null || text.isEmpty() ? JSON.nullNode() : JSON.readTree(text);
    }
}
