/*
 * An email recipient's address plus first and last name.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;

@Data
public class TicketsEmailNotificationDto {
    private String email;
    private String firstName;
    private String lastName;
}
