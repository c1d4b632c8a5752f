/*
 * Chat API reply envelope: a success flag, message text and a ChatDataResponse payload.
 */
package com.pelveVex.Platform.dto.chat;

import lombok.Data;

@Data
public class ChatApiResponseDto {
    private Boolean success;
    private String message;
    private ChatDataResponse data;
}
