/*
 * Holds one help-desk ticket as a single flat JSON-ready object, with display names kept beside
 * their numeric ids for status, category, priority, source, creator and asset.
 */
package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok adds accessors, equals, hashCode and toString; the all-args constructor takes fields in
 * declaration order, so reordering fields changes its signature.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class HelpDeskCustDataDto {

    private Integer id;
    private String ticketNumber;
    private String ticketTitle;
    private String ticketDescription;

    /**
     * Dates are read and written as text in this pattern, not as epoch millis; with no timezone
     * given, Jackson's UTC default applies.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date resolutionDate;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;

    private String quoteWorkOrder;
    private String total;
    private String subCategory;
    private String intReview;
    private Integer sourceId;
    private String source;
    private String status;
    private Integer statusId;
    private String category;
    private Integer categoryId;
    private String priority;
    private Integer priorityId;
    private String createdBy;
    private Integer createdById;
    private String ticketAssignee;
    private String asset;
    private Integer assetId;
    private String storeName;
    /**
     * Unlike the other ids, storeId is a String.
     */
    private String storeId;
    private Integer tenantId;
}
