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
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Data;

/**
 * An entry of the portal menu. A user type sees a module when user_type_module_rel links them.
 * Modules made for generated forms carry the tenant id (as text); the shared menu entries may
 * leave it null, so the tenant filter is not applied here.
 */
@Entity
@Table(name = "modules")
@Data
@EntityListeners(GlobalEntityListener.class)
public class Modules {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    // The module's path, e.g. generated_forms/view_formdata/12.
    @Column(name = "module", nullable = false)
    private String module;

    @Column(name = "title", nullable = false)
    private String title;

    @Column(name = "parent_id")
    private Long parentId;

    @Column(name = "icon")
    private String icon;

    @Column(name = "image")
    private String image;

    @Column(name = "ordering")
    private Byte ordering;

    @Column(name = "show_on_menu")
    private Boolean showOnMenu;

    @Enumerated(EnumType.STRING)
    @Column(name = "status", length = 20)
    private Status status;

    @Enumerated(EnumType.STRING)
    @Column(name = "is_encrypted", length = 5)
    private YesNo isEncrypted;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at")
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;

    @Column(name = "created_at_timezone")
    private String createdAtTimezone;

    @Column(name = "updated_at_timezone")
    private String updatedAtTimezone;

    @Column(name = "tenant_id", length = 45)
    private String tenantId;

    public enum Status {
        Active
    }

    public enum YesNo {
        Yes, No
    }
}
