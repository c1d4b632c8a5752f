/*
 * Creates application feedback from a DTO and returns the resulting DTO.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.ApplicationFeedbackDto;

public interface ApplicationFeedbackService {
    ApplicationFeedbackDto createFeedBack(ApplicationFeedbackDto applicationFeedbackDto);
}
