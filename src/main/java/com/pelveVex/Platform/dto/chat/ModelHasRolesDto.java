/*
 * Pairs a role id with a model id and model type as a serializable value.
 */
package com.pelveVex.Platform.dto.chat;

import java.io.Serializable;

import lombok.Data;

@Data
public class ModelHasRolesDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long roleId;
    private Long modelId;
    private String modelType;
}
