/*
 * JPA entity for activity_logs_templates, where a row ties an event id and slug to a statement
 * text and its parameters, a status, notification and activity-log flags, a user type and two
 * timestamps.
 */
package com.pelveVex.Platform.entities;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Data;

@Entity
@Table(name = "activity_logs_templates")
@Data
@EntityListeners(GlobalEntityListener.class)
public class ActivityLogsTemplate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "event_id")
    private Integer eventId;

    @Column(name = "logs_statement", columnDefinition = "TEXT")
    private String logsStatement;

    @Column(name = "parameters")
    private String parameters;

    @Column(name = "status")
    private String status;

    /**
     * Both flags are strings, not booleans, so callers compare them against whatever text the
     * column holds.
     */
    @Column(name = "is_notification")
    private String isNotification;

    @Column(name = "is_activitylog")
    private String isActivitylog;

    /**
     * No lifecycle callback in this class sets createdAt or updatedAt.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at")
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;

    /**
     * Text here, while ActivityEngagements stores user_type_id as an Integer.
     */
    @Column(name = "user_type_id")
    private String userTypeId;

    @Column(name = "event_slug")
    private String eventSlug;
}
