/*
 * Maps a stored form definition: a required name, its whole template in one LONGTEXT column, the
 * creator, the tenant and two timestamps. JPA calls onCreate just before the first insert and
 * onUpdate before each flushed update, so callers need not set the times. Queries return only one
 * tenant's forms when the Hibernate session enables tenantFilter with a tenantId parameter.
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
@Table(name = "dynamicforms")
@Data
@EntityListeners(GlobalEntityListener.class)
@Filter(name = "tenantFilter", condition = "tenant_id = :tenantId")
public class DynamicForms {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name", nullable = false)
    private String name;

    @Column(name = "form_template", nullable = false, columnDefinition = "LONGTEXT")
    private String formTemplate;

    @Column(name = "created_by_id")
    private Long createdById;

    /**
     * Held as text of up to 45 characters; this is the column the tenantFilter condition compares.
     */
    @Column(name = "tenant_id", length = 45)
    private String tenantId;

    /**
     * updatable = false leaves created_at out of UPDATE statements, so a createdAt changed after
     * the insert is not written.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at", updatable = false)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;

    @PrePersist
    protected void onCreate() {
        // A createdAt the caller set before saving is kept; only a null one gets the current time.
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
