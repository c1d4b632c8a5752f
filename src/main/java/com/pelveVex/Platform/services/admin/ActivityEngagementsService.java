/*
 * Creates engagement records as DTOs and lists them, either all at once or filtered by an Integer
 * user id.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.ActivityEngagementsDto;

import java.util.List;

public interface ActivityEngagementsService {

    ActivityEngagementsDto createEngagements(ActivityEngagementsDto activityEngagementsDto);

    List<ActivityEngagementsDto> getAllEngagements();

    List<ActivityEngagementsDto> getAllEngagementsByUserId(Integer userId);

}
