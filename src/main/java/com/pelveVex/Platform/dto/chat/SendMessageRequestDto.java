/*
 * Carries the fields of one outgoing chat message, and Lombok @Data generates its getters,
 * setters, equals, hashCode and toString.
 */
package com.pelveVex.Platform.dto.chat;

import lombok.Data;

@Data
public class SendMessageRequestDto {
    private String toId;
    /**
     * Boxed Integer, so it can hold null as well as a number.
     */
    private Integer isArchiveChat;
    private String message;
    private Integer messageType;
    private Integer isMyContact;
    private Integer isGroup;
    private String time;

    private String fileName;

    private String senderName;
    private String senderImage;
    private String randomMessageId;
    private String replyMessage;

    private String receiverName;

    private Long replyTo;
}
