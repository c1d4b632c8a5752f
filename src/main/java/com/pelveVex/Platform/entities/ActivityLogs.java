/*
 * JPA entity for activity_logs mapping nothing but its database-generated Long id, with
 * GlobalEntityListener attached to its lifecycle events.
 */
package com.pelveVex.Platform.entities;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

@Entity
@Table(name = "activity_logs")
@Data
@EntityListeners(GlobalEntityListener.class)
public class ActivityLogs {
    /**
     * IDENTITY leaves id null until the insert runs and the database returns the key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;
}
