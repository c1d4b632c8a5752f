/*
 * Maps one row of the applications table to a JPA entity, with each field bound to a named column
 * and the key generated by the database. Lombok's @Data supplies getters, setters, equals,
 * hashCode and toString from the fields, and the entity's lifecycle events are also passed to
 * GlobalEntityListener.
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
@Table(name = "applications")
@Data
@EntityListeners(GlobalEntityListener.class)
public class Applications {
    /**
     * With IDENTITY generation the id stays null until the row is inserted and the database
     * returns the key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "application_name", nullable = false, length = 255)
    private String applicationName;

    @Column(name = "application_url", nullable = false, length = 255)
    private String applicationUrl;

    @Column(name = "application_description", length = 255)
    private String applicationDescription;

    @Column(name = "application_code", nullable = false, length = 255)
    private String applicationCode;

    /**
     * The DEFAULT '1' exists only in the generated column DDL; nothing in this class assigns a
     * status value.
     */
    @Column(name = "application_status", nullable = false, columnDefinition = "VARCHAR(255) DEFAULT '1'")
    private String applicationStatus;

    @Column(name = "ga_version", nullable = false, length = 255)
    private String gaVersion;

    @Column(name = "token_id", nullable = false)
    private Integer tokenId;

    @Column(name = "platform", nullable = false, length = 255)
    private String platform;

    /**
     * TemporalType.DATE keeps only the calendar date, so any time of day in the Date is dropped
     * when stored.
     */
    @Column(name = "ga_release_date", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date gaReleaseDate;

    @Column(name = "technology_stack", nullable = false, length = 255)
    private String technologyStack;

    @Column(name = "icon", length = 100)
    private String icon;

    @Column(name = "image", length = 200)
    private String image;

    @Column(name = "created_by", length = 255)
    private String createdBy;

    @Column(name = "is_clinical_study", columnDefinition = "VARCHAR(5) DEFAULT '1'")
    private String isClinicalStudy;

    @Column(name = "created_at")
    private Date createdAt;

    @Column(name = "updated_at")
    private Date updatedAt;

    @Column(name = "created_at_timezone", length = 255)
    private String createdAtTimezone;

    @Column(name = "updated_at_timezone", length = 255)
    private String updatedAtTimezone;
    
}
