/*
 * Notification payload that carries nothing but an id.
 */
package com.pelveVex.Platform.dto.chat;

import lombok.Data;

@Data
public class NotificationsDto {
    private Long id;
}
