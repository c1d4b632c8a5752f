/*
 * A stored form with its name, template text and creator id. Both timestamps go to and from JSON
 * as yyyy-MM-dd HH:mm:ss.
 */
package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.Data;

@Data
public class DynamicFormsDto {
    private Integer id;
    private String name;
    private String formTemplate;
    private Long createdById;
    private String tenantId;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;
}
