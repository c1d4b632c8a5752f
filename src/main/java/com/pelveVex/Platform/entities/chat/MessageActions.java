/*
 * JPA entity for message_actions, where each row hides one message for one user. The message and
 * the user are plain Integer ids rather than relations, so the mapping declares no join to
 * Conversations or ChatUsers.
 */
package com.pelveVex.Platform.entities.chat;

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

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A message hidden for one user (deletedBy). hardDelete marks a message the user deleted; false
 * marks one hidden by clearing the whole chat.
 */
@Entity
@Table(name = "message_actions")
@Data
@EntityListeners(GlobalEntityListener.class)
public class MessageActions implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * An Integer, while Conversations uses a Long id, so values must be converted when matching
     * the two.
     */
    @Column(name = "conversation_id")
    private Integer conversationId;

    /**
     * Plain id of the user for whom the message is hidden, with no ChatUsers relation.
     */
    @Column(name = "deleted_by")
    private Integer deletedBy;

    /**
     * The database default of 0 applies only when the insert leaves the column out. Hibernate
     * writes every column by default, so a null Boolean is stored as null, not false.
     */
    @Column(name = "hard_delete", columnDefinition = "tinyint DEFAULT 0")
    private Boolean hardDelete;

    @Column(name = "created_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Column(name = "updated_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
}
