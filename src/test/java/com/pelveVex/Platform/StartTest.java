/*
 * Runs end-to-end checks against the server listening on the injected port: HTTP requests go
 * through the inherited call and login helpers, and a WebSocket relay is driven by three client
 * sessions. The socket test opens sessions with connect. Its handler puts each text frame a
 * session receives into that session's own queue. The test then polls those queues with a timeout,
 * so a missing message fails as null rather than hanging.
 */
package com.pelveVex.Platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

class StartTest extends ApiTestBase {

    @LocalServerPort
    private int port;

    @Test
    void homeAnswersHello() {
        // No token is passed, and the body must be exactly Hello.
        assertEquals("Hello", call(HttpMethod.GET, "/home", null, null).getBody());
    }

    @Test
    void loginGivesATokenThatOpensProtectedEndpoints() throws Exception {
        // login yields the parsed body, which holds the user record and the token that is passed
        // to call below.
        JsonNode login = login(ADMIN, ADMIN_PASSWORD);
        assertEquals(ADMIN, login.get("user").get("username").asText());
        String token = login.get("token").asText();

        assertTrue(call(HttpMethod.GET, "/api/admin/users/list", null, token).getStatusCode().is2xxSuccessful());
        // The same endpoint refuses with 401 when the token is missing or malformed, so the
        // success above came from the token.
        assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.GET, "/api/admin/users/list", null, null).getStatusCode());
        assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.GET, "/api/admin/users/list", null, "not-a-token").getStatusCode());
        // A wrong password makes login yield null.
        assertNull(login(ADMIN, "wrong-password"));
    }

    @Test
    void cacheClearSucceeds() throws Exception {
        assertEquals("success", JSON.readTree(call(HttpMethod.GET, "/api/auth/cache-clear", null, null).getBody())
                .get("result").asText());
    }

    @Test
    void locationsAreFilteredByTheIdGiven() throws Exception {
        JsonNode countries = JSON.readTree(call(HttpMethod.GET, "/api/auth/location/country", null, null).getBody());
        assertTrue(countries.size() >= 2);
        JsonNode allStates = JSON.readTree(call(HttpMethod.GET, "/api/auth/location/states", null, null).getBody());
        JsonNode canadaStates = JSON.readTree(call(HttpMethod.GET, "/api/auth/location/states/1", null, null).getBody());
        // Filtering by id 1 must keep at least two states but fewer than all of them, so the id is
        // neither ignored nor allowed to empty the list; cities are checked the same way below.
        assertTrue(canadaStates.size() >= 2 && canadaStates.size() < allStates.size());
        JsonNode allCities = JSON.readTree(call(HttpMethod.GET, "/api/auth/location/cities", null, null).getBody());
        JsonNode ontarioCities = JSON.readTree(call(HttpMethod.GET, "/api/auth/location/cities/1", null, null).getBody());
        assertTrue(ontarioCities.size() >= 2 && ontarioCities.size() < allCities.size());
        // No city listed for id 1 may mention Montreal anywhere in its JSON text.
        ontarioCities.forEach(city -> assertFalse(city.toString().contains("Montreal")));
    }

    @Test
    void templatesAreServed() {
        assertTrue(call(HttpMethod.GET, "/api/auth/templates/privacy-policy", null, null).getBody().contains("Privacy Policy"));
        assertTrue(call(HttpMethod.GET, "/api/auth/templates/terms-and-conditions", null, null).getBody().contains("Terms and Conditions"));
    }

    @Test
    void socketRelaysJoinSdpAndIceAndTellsLateComersWhoJoined() throws Exception {
        BlockingQueue<String> toAlice = new LinkedBlockingQueue<>();
        BlockingQueue<String> toBob = new LinkedBlockingQueue<>();
        BlockingQueue<String> toCarol = new LinkedBlockingQueue<>();
        WebSocketSession alice = connect(toAlice);
        WebSocketSession bob = connect(toBob);

        alice.sendMessage(new TextMessage("JOIN alice"));
        // Each poll waits up to five seconds and returns null on timeout, which fails the
        // assertion instead of blocking.
        assertEquals("JOIN alice", toBob.poll(5, TimeUnit.SECONDS));
        alice.sendMessage(new TextMessage("SDP offer"));
        assertEquals("SDP offer", toBob.poll(5, TimeUnit.SECONDS));
        alice.sendMessage(new TextMessage("ICE candidate"));
        assertEquals("ICE candidate", toBob.poll(5, TimeUnit.SECONDS));

        WebSocketSession carol = connect(toCarol);
        // Carol connected after the join, yet her first message must be Alice's JOIN, so the
        // server has to replay it to sessions that connect later.
        assertEquals("JOIN alice", toCarol.poll(5, TimeUnit.SECONDS));

        // Alice and Bob send at the same time: Carol gets every message of both.
        String candidate = "ICE " + "c".repeat(4000);
        // Bob sends on a pool thread while Alice sends on this one, so each session is written by
        // a single thread only; join waits until all of Bob's sends have returned.
        CompletableFuture<Void> fromBob = CompletableFuture.runAsync(() -> sendAll(bob, candidate));
        sendAll(alice, candidate);
        fromBob.join();
        // 600 is the 300 frames from each of the two senders. Every frame carries the same
        // payload, so the interleaving does not matter; only a lost or altered frame fails the
        // test.
        for (int i = 0; i < 600; i++) {
            assertEquals(candidate, toCarol.poll(5, TimeUnit.SECONDS));
        }
        for (WebSocketSession session : new WebSocketSession[] {alice, bob, carol}) {
            session.close();
        }
    }

    /**
     * Wraps the checked IOException as an unchecked one so the method can run inside the Runnable
     * given to runAsync.
     */
    private static void sendAll(WebSocketSession session, String message) {
        try {
            for (int i = 0; i < 300; i++) {
                session.sendMessage(new TextMessage(message));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Waits at most ten seconds for the handshake; the returned session is also the one the test
     * sends on.
     */
    private WebSocketSession connect(BlockingQueue<String> received) throws Exception {
        return new StandardWebSocketClient().execute(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                // Runs on the client's receiving thread; the thread-safe LinkedBlockingQueue hands
                // each payload over to the test thread's poll.
                received.add(message.getPayload());
            }
        }, "ws://127.0.0.1:" + port + "/socket").get(10, TimeUnit.SECONDS);
    }
}
