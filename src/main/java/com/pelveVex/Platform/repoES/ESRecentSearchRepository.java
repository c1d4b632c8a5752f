/*
 * Spring Data Elasticsearch repository for RecentSearchDtoES documents keyed by String ids, with
 * queries derived from method names.
 */
package com.pelveVex.Platform.repoES;

import com.pelveVex.Platform.dtoES.RecentSearchDtoES;

import java.util.List;

import org.springframework.data.elasticsearch.repository.ElasticsearchRepository;

public interface ESRecentSearchRepository extends ElasticsearchRepository<RecentSearchDtoES, String> {

    List<RecentSearchDtoES> findByUserId(Long userId);

    /**
     * A single-entity return type means the userId, module and queryString combination should
     * match at most one document.
     */
    RecentSearchDtoES findByUserIdAndModuleAndQueryString(Long userId, String module, String queryString);

    /**
     * Works like the query-string lookup but matches on entityId, which is a String here.
     */
    RecentSearchDtoES findByUserIdAndModuleAndEntityId(Long userId, String module, String entityId);

    void deleteByUserId(Long userId);
}
