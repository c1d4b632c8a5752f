/*
 * JPA entity for archived_users, recording that a chat user archived one chat. The archiving user
 * is a many-to-one link to ChatUsers, while the archived chat is identified only by the text pair
 * ownerId and ownerType.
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
import java.util.Date;

import lombok.Data;

/**
 * A chat archived by a user. ownerId is the other user's id or the group's id, told apart by
 * ownerType.
 */
@Entity
@Table(name = "archived_users")
@Data
@EntityListeners(GlobalEntityListener.class)
public class ArchivedUsers implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Stored as text rather than a foreign key because it can hold either kind of id, so the
     * mapping cannot check that the id points to an existing row.
     */
    @Column(name = "owner_id")
    private String ownerId;

    @Column(name = "owner_type")
    private String ownerType;

    /**
     * Many-to-one, so one user can own many archive rows; the archived_by column holds that user's
     * ChatUsers key.
     */
    @ManyToOne
    @JoinColumn(name = "archived_by")
    private ChatUsers archivedBy;

    /**
     * Timestamps are plain columns; the code here does not fill them.
     */
    @Column(name = "created_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Column(name = "updated_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
}
