package com.pelveVex.Platform.dto.chat;

/**
 * Marker interface for any data returned in the chat response.
 */
public interface ChatDataResponse {
    // No methods needed, just acts as a type constraint
    
}
