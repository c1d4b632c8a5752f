/*
 * JPA entity for one row of the help_desks table: a support ticket with its type, people,
 * categorisation codes, tenant, store and asset links, and timestamps. Lombok generates the
 * constructors, accessors, equals and hashCode. The persistence lifecycle callbacks below fill in
 * the creation and update times before rows are written.
 */
package com.pelveVex.Platform.entities;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Filter;

/**
 * The tenant filter's SQL condition is applied only in sessions that enable "tenantFilter" and
 * bind tenantId; otherwise queries return rows of every tenant.
 */
@Entity
@Table(name = "help_desks")
@AllArgsConstructor
@NoArgsConstructor
@Data
@EntityListeners(GlobalEntityListener.class)
@Filter(name = "tenantFilter", condition = "tenant_id = :tenantId")
public class HelpDesk {

    /**
     * Null until the insert, when the database identity column supplies the value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Persisted as the constant's name, so renaming a TicketType constant orphans existing rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "ticket_type", nullable = false)
    private TicketType ticketType;

    @Column(name = "guest_issue_id")
    private Integer guestIssueId;

    @Column(name = "contact")
    private String contact;

    @Column(name = "ticket_source")
    private Integer ticketSource;

    @Column(name = "ticket_creator")
    private String ticketCreator;

    @Column(name = "ticket_owner")
    private String ticketOwner;

    @Column(name = "first_name")
    private String firstName;

    @Column(name = "last_name")
    private String lastName;

    @Column(name = "tenant_name")
    private String tenantName;

    @Column(name = "ticket_number")
    private String ticketNumber;

    @Column(name = "ticket_title")
    private String ticketTitle;

    @Column(name = "ticket_description", columnDefinition = "MEDIUMTEXT")
    private String ticketDescription;

    @Column(name = "ticket_priority")
    private Integer ticketPriority;

    @Column(name = "ticket_category")
    private Integer ticketCategory;

    @Column(name = "ticket_application")
    private Integer ticketApplication;

    /**
     * The database default of 1 applies only to inserts that omit the column; the field itself has
     * no Java default.
     */
    @Column(name = "ticket_status", columnDefinition = "int(11) default 1")
    private Integer ticketStatus;

    @Column(name = "ticket_assignee")
    private Integer ticketAssignee;

    @Column(name = "created_by")
    private String createdBy;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "resolution_date")
    private Date resolutionDate;

    @Column(name = "store_id")
    private String storeId;

    /**
     * Must be set before persisting, since the column rejects null.
     */
    @Column(name = "created_by_id", nullable = false)
    private Integer createdById;

    @Column(name = "asset_id")
    private Integer assetId;

    /**
     * Must be set before persisting; this is also the column the tenant filter matches.
     */
    @Column(name = "tenant_id", nullable = false)
    private Integer tenantId;

    @Column(name = "quote_work_order")
    private String quoteWorkOrder;

    @Column(name = "total")
    private String total;

    @Column(name = "sub_category")
    private String subCategory;

    @Column(name = "int_review")
    private String intReview;

    /**
     * Marked not updatable, so changing it after the first insert never reaches the database.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at", updatable = false, nullable = true, columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at", nullable = true, columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP")
    private Date updatedAt;

    /**
     * A createdAt set by the caller is kept, while updatedAt is always reset to the current time.
     */
    @PrePersist
    protected void onCreate() {
        if (createdAt == null) {
            setCreatedAt(new Date());
        }
        updatedAt = new Date();
    }

    @PreUpdate
    protected void onUpdate() {
        // Runs only when a flush finds the entity changed, so an unmodified entity keeps its old
        // updatedAt.
        updatedAt = new Date();
    }

    public enum TicketType {
        helpdesk_ticket, guest_ticket
    }
}
