/*
 * A state's id and name, with its country's id.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class StateDto {
    private Integer id;
    private String name;
    private Integer countryId;
}
