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

/**
 * A user type; users.user_type_id names it. The services use fixed ids: 1, 12 (store manager),
 * 33, 34 (client admin).
 */
@Entity
@Table(name = "user_types")
@Data
@EntityListeners(GlobalEntityListener.class)
public class UserTypes {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "user_type", nullable = false)
    private String userType;
}
