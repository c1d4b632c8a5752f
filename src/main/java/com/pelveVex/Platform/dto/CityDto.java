/*
 * City id and name; stateId is text, unlike StateDto's integer ids.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CityDto {
    private Integer id;
    private String name;
    private String stateId;
}
