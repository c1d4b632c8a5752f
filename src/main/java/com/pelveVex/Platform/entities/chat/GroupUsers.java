/*
 * JPA entity for group_users, linking a ChatUsers member to a GroupsEntity with a role and the
 * users who added and removed them. Rows are soft-deleted through deletedAt, so finding current
 * members needs a deletedAt-is-null condition.
 */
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

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Date;

import lombok.Data;

/**
 * Membership of a user in a group. role 1 is a member and 2 an admin. A member who left or was
 * removed keeps the row with deletedAt set.
 */
@Entity
@Table(name = "group_users")
@Data
@EntityListeners(GlobalEntityListener.class)
public class GroupUsers implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Many-to-one to the group, joined on group_id, which holds the group's 36-character UUID.
     */
    @ManyToOne
    @JoinColumn(name = "group_id")
    private GroupsEntity groupId;

    @ManyToOne
    @JoinColumn(name = "user_id")
    private ChatUsers userId;

    @Column(name = "role")
    private Integer role;

    /**
     * Both addedBy and removedBy point to ChatUsers through separate join columns, so one row can
     * keep both links.
     */
    @ManyToOne
    @JoinColumn(name = "added_by")
    private ChatUsers addedBy;

    @ManyToOne
    @JoinColumn(name = "removed_by")
    private ChatUsers removedBy;

    @Column(name = "created_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Column(name = "updated_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;

    /**
     * Uses LocalDateTime while createdAt and updatedAt use Date; a null value marks a current
     * membership.
     */
    @Column(name = "deleted_at")
    private LocalDateTime deletedAt;
}
