/*
 * Maps one comment on a help desk ticket: the required numeric ticket id, the ticket number as
 * text, the commenting user, the comment body as MEDIUMTEXT and the tenant. onCreate and onUpdate
 * stamp the times just before insert and before each flushed update. Queries are limited to one
 * tenant when a session enables tenantFilter.
 */
package com.pelveVex.Platform.entities;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Data;

import org.hibernate.annotations.Filter;

@Entity
@Table(name = "help_desk_comments")
@Data
@EntityListeners(GlobalEntityListener.class)
@Filter(name = "tenantFilter", condition = "tenant_id = :tenantId")
public class HelpDeskComments {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "ticket_id", nullable = false)
    private Integer ticketId;

    @Column(name = "ticket_number")
    private String ticketNumber;

    @Column(name = "user_id")
    private Long userId;

    @Column(name = "ticket_comment", columnDefinition = "MEDIUMTEXT")
    private String ticketComment;

    @Column(name = "tenant_id")
    private Integer tenantId;

    /**
     * Excluded from UPDATE statements, so only the value present at insert time is stored.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at", updatable = false)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;

    @PrePersist
    protected void onCreate() {
        // A creation time the caller set is kept; otherwise the current time is used.
        if (createdAt == null) {
            createdAt = new Date();
        }
        updatedAt = new Date();
    }

    @PreUpdate
    protected void onUpdate() {
        updatedAt = new Date();
    }
}
