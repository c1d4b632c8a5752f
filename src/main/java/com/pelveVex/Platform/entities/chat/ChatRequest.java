/*
 * JPA entity for chat_requests, holding a request sent by one chat user to a target given as a
 * text id plus a type, with an Integer status. Unlike the other chat entities, it has no timestamp
 * columns.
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

import java.io.Serializable;

import lombok.Data;

/**
 * A request from fromId to chat with ownerId. A request with status 1 makes the two users contacts.
 */
@Entity
@Table(name = "chat_requests")
@Data
@EntityListeners(GlobalEntityListener.class)
public class ChatRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Despite its name, this field holds the whole sending ChatUsers entity, joined through the
     * from_id column.
     */
    @ManyToOne
    @JoinColumn(name = "from_id")
    private ChatUsers fromId;

    @Column(name = "owner_id")
    private String ownerId;

    @Column(name = "owner_type")
    private String ownerType;

    /**
     * An Integer that can be null; the class comment gives meaning only to the value 1.
     */
    @Column(name = "status")
    private Integer status;
}
