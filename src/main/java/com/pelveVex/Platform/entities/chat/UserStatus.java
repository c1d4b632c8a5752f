/*
 * JPA entity for user_status, holding the status a chat user shows: an emoji and a short text tied
 * to a user id.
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

import java.io.Serializable;

import lombok.Data;

/**
 * The status a chat user shows to others: an emoji and a short text.
 */
@Entity
@Table(name = "user_status")
@Data
@EntityListeners(GlobalEntityListener.class)
public class UserStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * A plain Long rather than a ChatUsers relation, so loading the status does not load the user.
     * No uniqueness is declared, so one user can have several rows.
     */
    @Column(name = "user_id")
    private Long userId;

    @Column(name = "emoji")
    private String emoji;

    @Column(name = "status")
    private String status;
}
