/*
 * Document in folders_index for one folder, keyed by the Integer folderId, storing short and
 * complete names, path and breadcrumb path, the parent's folderId, flags, owner, tenant, a count
 * and a creation time.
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
@Document(indexName = "folders_index")
public class FoldersDtoEs implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer folderId;

    private String foldername;

    private String foldernameComplete;

    private String folderpath;

    private String breadcrumbPath;

    /**
     * Points at another folder's folderId; as an Integer it can hold null for a folder without a
     * parent.
     */
    private Integer parentFolderId;

    private String type;

    private Boolean favourite;

    private Boolean archive;

    private Boolean deleted;

    private Integer userId;

    private Integer totalCount;

    private Integer tenantId;

    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date createdAt;
}
