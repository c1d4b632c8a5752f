/*
 * Contract for listing reports by a user id and filing a report, both as ReportedUsersDto.
 */
package com.pelveVex.Platform.services.chat;

import com.pelveVex.Platform.dto.chat.ReportedUsersDto;

import java.util.List;

public interface ReportedUserService {
    List<ReportedUsersDto> getAllReportedUsersById(Long id);

    ReportedUsersDto reportUserToId(ReportedUsersDto reportedUser);
}
