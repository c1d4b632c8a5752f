package com.pelveVex.Platform.entities.chat;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.hibernate.annotations.Filter;

/**
 * A chat group. Its id is a generated UUID string. Memberships are GroupUsers rows.
 */
@Entity
// Quoted: GROUPS is a reserved word in MySQL 8.
@Table(name = "`groups`")
@Data
@EntityListeners(GlobalEntityListener.class)
@Filter(name = "tenantFilter", condition = "tenat_id = :tenantId")
public class GroupsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    @Column(name = "id", length = 36)
    private String id;

    @Column(name = "name")
    private String name;

    @Column(name = "description", columnDefinition = "TEXT")
    private String description;

    @Column(name = "photo_url")
    private String photoUrl;

    @Column(name = "privacy")
    private Integer privacy;

    @Column(name = "group_type")
    private Integer groupType;

    @Column(name = "group_key")
    private String groupKey;

    // Same tenant column name as the chat users table.
    @Column(name = "tenat_id")
    private Integer tenantId;

    @Column(name = "is_announcement", columnDefinition = "int DEFAULT 0")
    private Integer isAnnouncement;

    @Column(name = "is_manager", columnDefinition = "int DEFAULT 0")
    private Integer isManager;

    @ManyToOne
    @JoinColumn(name = "created_by")
    private ChatUsers createdBy;

    @Column(name = "created_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Column(name = "updated_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;

    // Not stored: the members chosen when the group is created; the memberships themselves are
    // written as GroupUsers rows.
    @Transient
    private List<ChatUsers> users;
}
