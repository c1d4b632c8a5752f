/*
 * Serializable role with an id and a name, carrying its ModelHasRolesDto pivot as a nested object.
 */
package com.pelveVex.Platform.dto.chat;

import java.io.Serializable;

import lombok.Data;

@Data
public class RolesDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private ModelHasRolesDto pivot;
}
