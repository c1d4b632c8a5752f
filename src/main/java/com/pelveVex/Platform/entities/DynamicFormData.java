/*
 * Maps one stored submission of a dynamic form, holding its raw data as long text together with
 * the form id, submitter and tenant. JPA callbacks stamp the timestamps: before the first insert
 * createdAt is filled if empty and updatedAt is set, and before each update only updatedAt
 * changes.
 */
package com.pelveVex.Platform.entities;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "dynamicformdatas")
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DynamicFormData {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "formid", nullable = false)
    private Integer formId;
    @Lob
    @Column(name = "formdata", nullable = false, columnDefinition = "LONGTEXT")
    private String formData;
    @Column(name = "submitted_by_id", nullable = false)
    private Long submittedById;
    @Column(name = "submitted_by_username", nullable = false, length = 255)
    private String submittedByName;
    /**
     * updatable = false leaves createdAt out of UPDATE statements, so a changed value on a loaded
     * entity is not written.
     */
    @Column(name = "created_at", updatable = false, nullable = true, columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Column(name = "updated_at", nullable = true, columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;

    @Column(name = "tenant_id", nullable = false, length = 45)
    private String tenantId;

    @PrePersist
    protected void onCreate() {
        // A createdAt set by the caller before saving is kept; only a null one is replaced with
        // the current time.
        if (createdAt == null) {
            this.setCreatedAt(new Date());
        }
        this.updatedAt = new Date();
    }

    @PreUpdate
    protected void onUpdate() {
        this.updatedAt = new Date();
    }
}
