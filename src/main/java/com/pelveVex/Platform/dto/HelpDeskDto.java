/*
 * Holds one help desk ticket's details as a mutable bean: Lombok generates accessors, equals,
 * hashCode, toString and both constructors, and Jackson maps it to and from JSON.
 */
package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.pelveVex.Platform.entities.HelpDesk;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO class for the {@link HelpDesk} entity. This will be used to expose helpdesk details
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
public class HelpDeskDto {
    /**
     * The all-arguments constructor takes its parameters in this field order, so reordering or
     * inserting fields changes that constructor's signature for every caller.
     */
    private Integer id;
    /**
     * Reuses the type nested in the HelpDesk entity.
     */
    private HelpDesk.TicketType ticketType;
    private Integer guestIssueId;
    private String contact;
    private Integer ticketSource;
    private String ticketCreator;
    private String ticketOwner;
    private String firstName;
    private String lastName;
    private String tenantName;
    private String ticketNumber;
    private String ticketTitle;
    private String ticketDescription;
    private Integer ticketPriority;
    private Integer ticketCategory;
    private Integer ticketApplication;
    private Integer ticketStatus;
    private Integer ticketAssignee;
    private String createdBy;
    private Date resolutionDate;
    /**
     * Jackson writes and parses this as text in the given pattern rather than as a numeric
     * timestamp.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;
    private String storeId;
    private Integer createdById;
    private Integer assetId;
    private Integer tenantId;
    private String quoteWorkOrder;
    private String total;
    private String subCategory;
    private String intReview;
}
