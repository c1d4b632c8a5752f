/*
 * JPA entity for group_message_recipients, tying a group message (Conversations) to one receiving
 * member (ChatUsers) and recording that member's read state. The group is stored as a plain id
 * string, not as a relation.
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

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * One row per group message and receiving member; readAt stays null until that member reads it.
 */
@Entity
@Table(name = "group_message_recipients")
@Data
@EntityListeners(GlobalEntityListener.class)
public class GroupMessageRecipients implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Deleting a message for everyone removes its recipient rows with it.
    @ManyToOne
    @JoinColumn(name = "conversation_id")
    @OnDelete(action = OnDeleteAction.CASCADE)
    private Conversations conversationId;

    /**
     * Many-to-one to the member who receives the message, so a message sent to a group of 5
     * recipients has 5 rows here.
     */
    @ManyToOne
    @JoinColumn(name = "user_id")
    private ChatUsers userId;

    /**
     * Plain text of length 36, matching the UUID id of GroupsEntity. Because it is not a relation,
     * loading the row does not load the group.
     */
    @Column(name = "group_id", length = 36)
    private String groupId;

    @Column(name = "read_at")
    private LocalDateTime readAt;

    @Column(name = "created_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Column(name = "updated_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
}
