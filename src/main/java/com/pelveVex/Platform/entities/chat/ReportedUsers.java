/*
 * JPA entity for reported_users, linking the reporting ChatUsers (reportedBy) to the reported one
 * (reportedTo). It keeps no reason or timestamp columns.
 */
package com.pelveVex.Platform.entities.chat;

import com.pelveVex.Platform.config.GlobalEntityListener;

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

@Entity
@Table(name = "reported_users")
@Data
@EntityListeners(GlobalEntityListener.class)
public class ReportedUsers implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Both sides are many-to-one, so the same user can report, or be reported, many times.
     */
    @ManyToOne
    @JoinColumn(name = "reported_by")
    private ChatUsers reportedBy;

    @ManyToOne
    @JoinColumn(name = "reported_to")
    private ChatUsers reportedTo;
}
