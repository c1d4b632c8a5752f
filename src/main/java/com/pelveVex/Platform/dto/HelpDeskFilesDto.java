package com.pelveVex.Platform.dto;

import lombok.Data;

@Data
public class HelpDeskFilesDto {
    private Integer id;
    private Integer ticketId;
    private String ticketNumber;
    private String submittedFrom;
    private String fileName;
    private String createdBy;
    /**
     * Not stored; filled in from fileName when files are returned.
     */
    private String uri;
}
