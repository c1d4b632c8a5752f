/*
 * Carries one engagement record between layers as a Lombok bean with accessors, equals, hashCode
 * and both constructors.
 */
package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ActivityEngagementsDto {

    private int id;

    private String engagement;
    private String tenantId;
    private Integer userId;

    private Integer userTypeId;

    /**
     * Jackson writes and reads this date as year-month-day plus 24-hour time text, not as a
     * numeric timestamp.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;

}
