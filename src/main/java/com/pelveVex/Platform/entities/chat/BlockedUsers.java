/*
 * JPA entity for blocked_users, where each row says that one chat user (blockedBy) blocked another
 * (blockedTo). Both are many-to-one links to ChatUsers, and the row also carries created and
 * updated timestamps.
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

@Entity
@Table(name = "blocked_users")
@Data
@EntityListeners(GlobalEntityListener.class)
public class BlockedUsers implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The row has a direction: A blocking B is a different row from B blocking A.
     */
    @ManyToOne
    @JoinColumn(name = "blocked_by")
    private ChatUsers blockedBy;

    /**
     * No unique constraint is declared on the pair blockedBy and blockedTo.
     */
    @ManyToOne
    @JoinColumn(name = "blocked_to")
    private ChatUsers blockedTo;

    @Column(name = "created_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdAt;

    @Column(name = "updated_at")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
}
