package com.pelveVex.Platform.dtoES;

import java.io.Serializable;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.elasticsearch.annotations.Document;

@Data
@Document(indexName = "recent_search_index")
public class RecentSearchDtoES implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private Long userId;

    private String module;

    private String queryString;

    /**
     * Id of the result that was opened, when the search was for one item rather than a text.
     */
    private String entityId;
}
