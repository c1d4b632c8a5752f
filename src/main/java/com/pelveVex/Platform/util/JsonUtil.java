package com.pelveVex.Platform.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.util.TimeZone;

public class JsonUtil {

    // Dates are written in the system zone, the zone in which LastConversationsServiceImp reads
    // them back.
    private static final ObjectMapper objectMapper = JsonMapper.builder()
            .findAndAddModules()
            .defaultTimeZone(TimeZone.getDefault())
            .build();

    public static String convertToJson(Object object) {
        try {
            return objectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to convert to JSON", e);
        }
    }
}
