/*
 * Maps a named email template: a subject line, a message body stored as MEDIUMTEXT and an optional
 * tenant id held as text.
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

import lombok.Data;

/**
 * Looked up by name, both across tenants and within one tenant, so it carries no tenant filter.
 */
@Entity
@Table(name = "email_templates")
@Data
@EntityListeners(GlobalEntityListener.class)
public class EmailTemplate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "name", nullable = false)
    private String name;

    @Column(name = "subject")
    private String subject;

    /**
     * MEDIUMTEXT, so in MySQL a body may exceed the 65,535 bytes a plain TEXT column allows.
     */
    @Column(name = "message", columnDefinition = "MEDIUMTEXT")
    private String message;

    /**
     * May be left null; with no tenant filter on this table, callers select by name and tenant
     * themselves.
     */
    @Column(name = "tenant_id", length = 45)
    private String tenantId;
}
