package com.pelveVex.Platform.dtoES;

import java.io.Serializable;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;

@Data
@Document(indexName = "recent_search_index")
public class RecentSearchDtoES implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private Long userId;

    /**
     * Keyword fields, so the repository's finders match a whole value and two searches that only
     * share words stay apart.
     */
    @Field(type = FieldType.Keyword)
    private String module;

    @Field(type = FieldType.Keyword)
    private String queryString;

    /**
     * Id of the result that was opened, when the search was for one item rather than a text.
     */
    @Field(type = FieldType.Keyword)
    private String entityId;
}
