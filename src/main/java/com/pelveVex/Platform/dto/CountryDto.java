/*
 * Lombok bean for one country: numeric id, short name, full name and phone code.
 */
package com.pelveVex.Platform.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CountryDto {
    private int id;
    private String shortname;
    private String name;
    private String phonecode;
}
