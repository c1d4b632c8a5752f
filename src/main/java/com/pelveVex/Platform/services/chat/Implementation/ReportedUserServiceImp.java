/*
 * Records user reports and lists the reports a user has made. reportUserToId resolves both user
 * ids to ChatUsers through ChatUserService, saves the report, then tells BlockedUserService to
 * mark the reported user as blocked. toDto flattens each saved report back to the two user ids for
 * callers.
 */
package com.pelveVex.Platform.services.chat.Implementation;

import com.pelveVex.Platform.dto.chat.ReportedUsersDto;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.ReportedUsers;
import com.pelveVex.Platform.exceptions.ResourceNotFoundException;
import com.pelveVex.Platform.repoChat.ReportedUsersRepository;
import com.pelveVex.Platform.services.chat.BlockedUserService;
import com.pelveVex.Platform.services.chat.ChatUserService;
import com.pelveVex.Platform.services.chat.ReportedUserService;

import java.util.List;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReportedUserServiceImp implements ReportedUserService {
    @Autowired
    private ModelMapper modelMapper;
    @Autowired
    private ReportedUsersRepository reportedUsersRepository;
    @Autowired
    private ChatUserService chatUserService;
    @Autowired
    private BlockedUserService blockedUserService;

    @Override
    public List<ReportedUsersDto> getAllReportedUsersById(Long userId) {
        // The derived query filters on the reporter's id, so this lists the reports a user made,
        // not the reports against them.
        return this.reportedUsersRepository.findByReportedById(userId).stream()
                .map(this::toDto)
                .toList();
    }

    @Override
    public ReportedUsersDto reportUserToId(ReportedUsersDto reportedUserDto) {
        ReportedUsers reportedUsers = modelMapper.map(reportedUserDto, ReportedUsers.class);
        ChatUsers reportedByUser = chatUserService.getEntityUserById(reportedUserDto.getReportedBy());
        ChatUsers reportedToUser = chatUserService.getEntityUserById(reportedUserDto.getReportedTo());

        // If either lookup returns null, ResourceNotFoundException is thrown and nothing is saved
        // or blocked.
        if(reportedByUser != null && reportedToUser != null){
            reportedUsers.setReportedBy(reportedByUser);
            reportedUsers.setReportedTo(reportedToUser);
            // The save comes before the block and the method declares no transaction, so a failure
            // in markBlockOrUnblock leaves the saved report in place.
            ReportedUsers savedData = this.reportedUsersRepository.save(reportedUsers);
            blockedUserService.markBlockOrUnblock(true, reportedUserDto.getReportedTo());
            return toDto(savedData);
        }else {
            throw new ResourceNotFoundException("User Not Found", "", "");
        }
    }

    // The DTO carries the two users' ids, which ModelMapper cannot take from the ChatUsers.
    private ReportedUsersDto toDto(ReportedUsers reportedUsers) {
        ReportedUsersDto reportedUsersDto = new ReportedUsersDto();
        reportedUsersDto.setId(reportedUsers.getId());
        // Both users must be set on the entity; a report row missing either one throws
        // NullPointerException here.
        reportedUsersDto.setReportedBy(reportedUsers.getReportedBy().getId());
        reportedUsersDto.setReportedTo(reportedUsers.getReportedTo().getId());
        return reportedUsersDto;
    }
}
