/*
 * Document in files_index for one file, with the Integer fileId as the document id, the name shown
 * to users, a type, three boolean flags and date_time timestamps.
 */
package com.pelveVex.Platform.dtoES;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.elasticsearch.annotations.DateFormat;
import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;

@Data
@Document(indexName = "files_index")
public class FilesDtoES implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer fileId;

    private String filenameToUser;

    private String type;

    /**
     * Each flag is a Boolean object, so an unset flag is null rather than false.
     */
    private Boolean favourite;

    private Boolean archive;

    private Boolean deleted;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date createdAt;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date updatedAt;
}
