/*
 * Serializable report of one user by another, both given as numeric ids; implementing
 * ChatDataResponse lets it fill ChatApiResponseDto.data.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReportedUsersDto implements ChatDataResponse, Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    @JsonProperty("reported_by")
    private Long reportedBy;

    @JsonProperty("reported_to")
    private Long reportedTo;
}
