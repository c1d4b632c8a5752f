package com.pelveVex.Platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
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

    /** Where maildev lists the mails it received. */
    private static final String MAILDEV = "http://127.0.0.1:1080/api/email";

    /** maildev and some other stand-ins speak HTTP/1.1 only. */
    private static final HttpClient STAND_INS = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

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

    // ---- the stand-ins and services next to the program -----------------------------------

    /** A request to a stand-in or service (maildev, DMS, file server, S3, Pusher, Firebase, Elasticsearch); json may be null. */
    protected static HttpResponse<String> standIn(String method, String url, String json) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        if (json != null) {
            request.header("Content-Type", "application/json");
        }
        request.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        try {
            return STAND_INS.send(request.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The JSON a stand-in answers to a GET. */
    protected static JsonNode standInJson(String url) {
        try {
            return JSON.readTree(standIn("GET", url, null).body());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every mail maildev holds, oldest first. */
    protected static List<JsonNode> mails() {
        List<JsonNode> list = new ArrayList<>();
        standInJson(MAILDEV).forEach(list::add);
        return list;
    }

    /** The newest mail the test wants, waiting up to 20 s for maildev to have it. */
    protected static JsonNode awaitMail(Predicate<JsonNode> wanted) throws InterruptedException {
        return awaitMail(wanted, "no such mail");
    }

    /** The newest mail whose first recipient is this address with this subject, waiting for maildev to have it. */
    protected static JsonNode mail(String to, String subject) throws InterruptedException {
        return awaitMail(m -> to.equals(m.get("to").get(0).get("address").asText()) && subject.equals(m.get("subject").asText()),
                "no mail '" + subject + "' to " + to);
    }

    private static JsonNode awaitMail(Predicate<JsonNode> wanted, String failure) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            JsonNode found = null;
            for (JsonNode mail : mails()) {
                if (wanted.test(mail)) {
                    found = mail;
                }
            }
            if (found != null) {
                return found;
            }
            Thread.sleep(200);
        }
        throw new AssertionError(failure);
    }

    // ---- search ----------------------------------------------------------------------------

    /** The answer of the program's search, with an optional JSON filter. */
    protected JsonNode search(String token, String query, String filter) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        Object body = filter == null ? null : new HttpEntity<>(filter, headers);
        String answer = call(HttpMethod.POST, "/api/elastic-search/search?query=" + query + "&page=0&size=10", body, token).getBody();
        return JSON.readTree(answer);
    }

    protected static List<String> modules(JsonNode result) {
        List<String> modules = new ArrayList<>();
        result.forEach(m -> modules.add(m.get("module").asText()));
        return modules;
    }

    /** The ids that a search answer holds for one module, in the answer's order. */
    protected static List<Integer> moduleIds(JsonNode result, String module) {
        List<Integer> ids = new ArrayList<>();
        result.forEach(m -> {
            if (m.get("module").asText().equals(module)) {
                m.get("data").forEach(d -> ids.add(d.get("id").asInt()));
            }
        });
        assertFalse(modules(result).isEmpty());
        return ids;
    }

    // ---- users with a password ----------------------------------------------------------------

    /** Sends an OTP to the user and reads the code of the mail; returns {token, code}. */
    protected String[] sendOtp(String username) throws Exception {
        ResponseEntity<String> sent = call(HttpMethod.GET, "/api/auth/otp/send?email=" + username, null, null);
        assertEquals(HttpStatus.OK, sent.getStatusCode());
        Matcher code = Pattern.compile("<b>(\\d{4})</b>").matcher(mail(username, "Your one-time code").get("html").asText());
        assertTrue(code.find());
        return new String[] {sent.getBody(), code.group(1)};
    }

    protected ResponseEntity<String> resetPassword(String token, String password) {
        return call(HttpMethod.POST, "/api/auth/otp/reset-password", Map.of("token", token, "newPassword", password), null);
    }

    /** A user the admin made, and its first login. */
    protected record NewUser(JsonNode created, JsonNode login) {

        public long id() {
            return created.get("id").asLong();
        }

        public String username() {
            return created.get("username").asText();
        }

        public String token() {
            return login.get("token").asText();
        }
    }

    /** A new portal user made by the admin from the body of /api/admin/users/create, with this password, logged in. */
    protected NewUser userWithPassword(Map<String, Object> body, String password) throws Exception {
        JsonNode created = admin(HttpMethod.POST, "/api/admin/users/create", body);
        return new NewUser(created, passwordAndLogin(created.get("username").asText(), password));
    }

    /** Sets a user's password through the OTP mail (code validated, password reset) and logs in; returns the login's JSON. */
    protected JsonNode passwordAndLogin(String username, String password) throws Exception {
        String[] otp = sendOtp(username);
        assertEquals("true", call(HttpMethod.GET, "/api/auth/otp/validate?token=" + otp[0] + "&otp=" + otp[1], null, null).getBody());
        assertEquals(HttpStatus.OK, resetPassword(otp[0], password).getStatusCode());
        JsonNode login = login(username, password);
        assertNotNull(login, "login of " + username);
        return login;
    }
}
