/*
 * JPA entity for last_conversations, holding one row per member of a deleted group. Each row links
 * the closing message, the group and the member, and keeps a JSON snapshot of the group.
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

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * Written for each member when a group is deleted: the closing message and the group as it was
 * then (JSON in groupDetails).
 */
@Entity
@Table(name = "last_conversations")
@Data
@EntityListeners(GlobalEntityListener.class)
public class LastConversations implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * SET_NULL: if the message row is deleted, this row stays with a null conversation, so the
     * snapshot in groupDetails survives.
     */
    @ManyToOne
    @JoinColumn(name = "conversation_id")
    @OnDelete(action = OnDeleteAction.SET_NULL)
    private Conversations conversationId;

    /**
     * Unlike conversationId, no on-delete action is declared for this link.
     */
    @ManyToOne
    @JoinColumn(name = "group_id")
    private GroupsEntity groupId;

    @ManyToOne
    @JoinColumn(name = "user_id")
    private ChatUsers userId;

    /**
     * LONGTEXT avoids MySQL TEXT's limit of about 64 KB, so a large snapshot, such as one with a
     * long member list, still fits.
     */
    @Column(name = "group_details", columnDefinition = "LONGTEXT")
    private String groupDetails;

    @Column(name = "created_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Column(name = "updated_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
}
