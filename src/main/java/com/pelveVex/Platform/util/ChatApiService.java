package com.pelveVex.Platform.util;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Client of the chat server.
 */
@Service
public class ChatApiService {

    @Value("${chat-server-url}")
    private String chatServerUrl;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * Tells the chat server the new comma-separated store list of the user with this username
     * (the chat user's email). Throws when the chat server cannot be reached or answers an error.
     */
    public void sendStoreUpdate(String username, String storeId) {
        Map<String, String> body = new HashMap<>();
        body.put("email", username);
        body.put("store_id", storeId);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        restTemplate.postForEntity(chatServerUrl + "/api/store-update", new HttpEntity<>(body, headers), String.class);
    }
}
