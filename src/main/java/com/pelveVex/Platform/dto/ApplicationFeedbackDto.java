/*
 * A feedback text with its own id and a user id.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;

@Data
public class ApplicationFeedbackDto {
    private Integer id;
    private String feedback;
    private Integer userId;
}
