/*
 * Maps a user's role in one application: required user and application ids, the tenant, a role
 * name, and creation and update times with their time zone labels. onCreate fills createdAt when
 * unset and sets updatedAt before insert; onUpdate refreshes updatedAt before each flushed update.
 * No tenant filter is declared, so queries here match rows of every tenant.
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

/**
 * The role a user holds in one application; application 28 grants the chat.
 */
@Entity
@Table(name = "user_portal_roles")
@Data
@EntityListeners(GlobalEntityListener.class)
public class UserPortalRole {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "user_id", nullable = false)
    private Integer userId;

    @Column(name = "tenants_id")
    private Integer tenantsId;

    @Column(name = "application_id", nullable = false)
    private Integer applicationId;

    @Column(name = "application_role")
    private String applicationRole;

    /**
     * Excluded from UPDATE statements, so only the value present at insert is stored.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at", updatable = false)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;

    /**
     * Set by callers; the callbacks fill only the two Date fields.
     */
    @Column(name = "created_at_timezone")
    private String createdAtTimezone;

    @Column(name = "updated_at_timezone")
    private String updatedAtTimezone;

    @PrePersist
    protected void onCreate() {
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
