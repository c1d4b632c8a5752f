/*
 * One help desk category: its id and category text.
 */
package com.pelveVex.Platform.dto;

import lombok.Data;

@Data
public class HelpDeskCategoriesDto {
    private Integer id;
    private String category;
}
