package com.pelveVex.Platform.entities.chat;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;

import lombok.Data;

/**
 * The role of a model (a chat user). The row is keyed by model_id, which the caller sets, so an
 * update keeps the model id and replaces that model's role.
 */
@Entity
@Table(name = "model_has_roles")
@Data
@EntityListeners(GlobalEntityListener.class)
public class ModelHasRoles implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "model_id")
    private Long modelId;

    @ManyToOne
    @JoinColumn(name = "role_id")
    private Roles roleId;

    @Column(name = "model_type")
    private String modelType;
}
