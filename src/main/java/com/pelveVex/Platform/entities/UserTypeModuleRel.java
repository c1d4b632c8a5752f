package com.pelveVex.Platform.entities;

import com.pelveVex.Platform.config.GlobalEntityListener;
import com.pelveVex.Platform.dto.UserTypeModuleRelId;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Links a user type to a module it may open, with the actions allowed there. The key is the pair
 * (user_type_id, module_id).
 */
@Entity
@Table(name = "user_type_module_rel")
@Data
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(GlobalEntityListener.class)
public class UserTypeModuleRel {

    @EmbeddedId
    private UserTypeModuleRelId id;

    @Column(name = "actions", columnDefinition = "TEXT")
    private String actions;
}
