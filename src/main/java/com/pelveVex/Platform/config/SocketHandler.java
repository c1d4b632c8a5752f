/*
 * Relays text signalling lines between all open WebSocket connections. Each connection is a key in
 * one shared concurrent map whose value is the name it joined with, or empty until it sends a JOIN
 * line. Incoming text is routed by prefix. SDP and ICE lines go unchanged to every other session,
 * and a JOIN line records the name and goes to all sessions, including the sender. A newly
 * connected session first receives one JOIN line per already named peer. All relayed text passes
 * through send, which serialises writes per recipient.
 */
package com.pelveVex.Platform.config;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;

@Component
public class SocketHandler extends TextWebSocketHandler {

    /**
     * Keys are live sessions and values are their joined names. A ConcurrentHashMap lets a
     * broadcast iterate while other connections join or leave, without a
     * ConcurrentModificationException.
     */
    private Map<WebSocketSession, String> sessions = new ConcurrentHashMap<>();


    /**
     * Checks run in this order, and a payload matching none of the three prefixes is dropped
     * silently. No space is required after the prefix, so "SDPx" also counts as SDP.
     */
    public void handleTextMessage(WebSocketSession session, TextMessage message) throws InterruptedException, IOException {
        String payload = message.getPayload();

        if(payload.startsWith("SDP")){
            handleSdpMessage(session, payload);
        }

        else if(payload.startsWith("ICE")){
            handleIceMessage(session, payload);
        }
        else if(payload.startsWith("JOIN")){
            handleJoinMessage(session, payload);
        }
    }

    private void handleSdpMessage(WebSocketSession session, String message) throws IOException {
        for(WebSocketSession recipientSession : sessions.keySet()){
            if (!session.getId().equals(recipientSession.getId())) {
                send(recipientSession, message);
            }
        }
    }

    private void handleIceMessage(WebSocketSession session, String message) throws IOException {
        for(WebSocketSession recipientSession : sessions.keySet()){
            if (!session.getId().equals(recipientSession.getId())) {
                send(recipientSession, message);
            }
        }
    }

    @Override
    public void afterConnectionEstablished(WebSocketSession session) throws Exception {
        // This runs before the session is added to the map, so it is not sent its own blank entry
        // and no relay can reach it during these direct sends. Empty values belong to peers that
        // connected but never joined.
        for (String username : sessions.values()) {
            if (!username.isEmpty()) {
                session.sendMessage(new TextMessage("JOIN " + username));
            }
        }
        // ConcurrentHashMap rejects null values, so an empty name marks a session that has not joined yet
        sessions.put(session, "");
    }

    public void handleJoinMessage(WebSocketSession session, String message) throws IOException {
        // The name is everything after the five-character "JOIN " prefix, trimmed, so "JOIN  u1 "
        // yields "u1". The whole original line is what gets broadcast.
        String username = message.substring("JOIN ".length()).trim();
        sessions.put(session, username);
        for (WebSocketSession recipientSession : sessions.keySet()) {
            send(recipientSession, message);
        }
    }


    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) throws Exception {
        sessions.remove(session);
    }

    // Method to send ICE candidate to all other clients
    public void sendIceCandidate(WebSocketSession session, String candidate) throws IOException {
        String message = "ICE " + candidate;
        for (WebSocketSession recipientSession : sessions.keySet()) {
            if (!session.getId().equals(recipientSession.getId())) {
                send(recipientSession, message);
            }
        }
    }
    // Method to relay SDP offers or answers to all other clients
    public void handleSdpOfferOrAnswer(WebSocketSession session, String sdp) throws IOException {
        String message = "SDP " + sdp;
        for (WebSocketSession recipientSession : sessions.keySet()) {
            if (!session.getId().equals(recipientSession.getId())) {
                send(recipientSession, message);
            }
        }
    }
    /**
     * Unlike sendIceCandidate, a failed send is only printed and the loop goes on, so one broken
     * recipient does not stop delivery to the rest.
     */
    public void handleReceivedIceCandidate(WebSocketSession session, String candidate) {
        String message = "ICE " + candidate;
        for (WebSocketSession recipientSession : sessions.keySet()) {
            if (!session.getId().equals(recipientSession.getId())) {
                try {
                    send(recipientSession, message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void handleReceivedSdpMessage(WebSocketSession session, String sdp) {
        String message = "SDP " + sdp;
        for (WebSocketSession recipientSession : sessions.keySet()) {
            if (!session.getId().equals(recipientSession.getId())) {
                try {
                    send(recipientSession, message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** A session sends one message at a time: relays from several senders to it take turns. */
    private static void send(WebSocketSession recipientSession, String message) throws IOException {
        synchronized (recipientSession) {
            recipientSession.sendMessage(new TextMessage(message));
        }
    }
}
