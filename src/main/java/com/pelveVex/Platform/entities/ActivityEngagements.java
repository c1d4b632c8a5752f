/*
 * JPA entity for the activity_engagements table, recording an engagement text with tenant, user
 * and user type; its creation time is filled in just before the first insert, and reads are
 * tenant-scoped when tenantFilter is on.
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
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Data;

import org.hibernate.annotations.Filter;

@Entity
@Table(name = "activity_engagements")
@Data
@EntityListeners(GlobalEntityListener.class)
@Filter(name = "tenantFilter", condition = "tenant_id = :tenantId")
public class ActivityEngagements {
    /**
     * int like ActivityEngagementsDto.id, so the 0 a new engagement arrives with means unsaved and
     * save inserts it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private int id;

    @Column(name = "engagement")
    private String engagement;

    @Column(name = "tenant_id", length = 45)
    private String tenantId;

    @Column(name = "user_id")
    private Integer userId;

    @Column(name = "user_type_id")
    private Integer userTypeId;

    /**
     * updatable = false keeps the first value, as UPDATE statements leave this column out.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at", updatable = false)
    private Date createdAt;

    @PrePersist
    protected void onCreate() {
        // A value set by the caller wins, and only a null gets the current time.
        if (createdAt == null) {
            createdAt = new Date();
        }
    }
}
