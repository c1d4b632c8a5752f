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
 * One chat message. toId holds a user id for toType "App\Models\Conversation" and a group id for
 * "App\Models\Group", so it is stored as text.
 */
@Entity
@Table(name = "conversations")
@Data
@EntityListeners(GlobalEntityListener.class)
public class Conversations implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @ManyToOne
    @JoinColumn(name = "from_id")
    private ChatUsers fromUser;

    @Column(name = "to_id")
    private String toId;

    @Column(name = "to_type")
    private String toType;

    // Plain text messages (messageType 0) are stored encrypted.
    @Column(name = "message", columnDefinition = "TEXT")
    private String message;

    @Column(name = "status")
    private Integer status;

    @Column(name = "message_type")
    private Integer messageType;

    @Column(name = "file_name")
    private String fileName;

    // A message deleted for everyone leaves its replies in place, without the quoted message.
    @ManyToOne
    @JoinColumn(name = "reply_to")
    @OnDelete(action = OnDeleteAction.SET_NULL)
    private Conversations replyToConversation;

    @Column(name = "url_details", columnDefinition = "TEXT")
    private String urlDetails;

    @Column(name = "created_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Column(name = "updated_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
}
