package com.pelveVex.Platform.dto.chat;

import java.util.List;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

/**
 * Form fields of the group create and update requests; id is used by update only.
 */
@Data
public class GroupCreateRequestDto {
    private String id;
    private String name;
    private String description;
    private Integer groupType;
    private Integer privacy;
    private List<Long> users;
    private MultipartFile photo;
}
