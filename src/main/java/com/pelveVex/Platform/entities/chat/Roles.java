/*
 * JPA entity for roles, holding a generated id and a name; ModelHasRoles points to it through
 * role_id.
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
 * A chat role; a user holding the role named "Admin" counts as super admin.
 */
@Entity
@Table(name = "roles")
@Data
@EntityListeners(GlobalEntityListener.class)
public class Roles implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Renaming the role named "Admin" changes which users count as super admin.
     */
    @Column(name = "name")
    private String name;
}
