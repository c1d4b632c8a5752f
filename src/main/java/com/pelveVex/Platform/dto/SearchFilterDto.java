package com.pelveVex.Platform.dto;

import java.time.LocalDate;
import java.util.List;

import lombok.Data;

/**
 * Body of the search endpoint. module is one of employees, files, tickets, messages, forms or all;
 * every other field narrows the search and is ignored when null.
 */
@Data
public class SearchFilterDto {

    private String module;

    private DateRange dateRange;

    private String role;

    private String status;

    private Boolean hasAttachment;

    private Boolean mentioned;

    private String priority;

    private String assignedUser;

    private ResolutionDate resolutionDate;

    private String submittedBy;

    private String documentType;

    private List<String> shared;

    private String owner;

    @Data
    public static class DateRange {
        private LocalDate fromDate;
        private LocalDate toDate;
    }

    @Data
    public static class ResolutionDate {
        private LocalDate fromDate;
        private LocalDate toDate;
    }
}
