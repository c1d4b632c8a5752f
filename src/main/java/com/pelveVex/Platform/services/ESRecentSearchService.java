/*
 * Service contract for saving, listing and deleting a user's recent searches held in
 * Elasticsearch.
 */
package com.pelveVex.Platform.services;

import com.pelveVex.Platform.dtoES.RecentSearchDtoES;

import java.util.List;

public interface ESRecentSearchService {
    RecentSearchDtoES addRecentSearch(RecentSearchDtoES recentSearch);
    List<RecentSearchDtoES> getRecentSearches(Long userId);

    /**
     * Deletes by document id, which is a String, not the Long userId.
     */
    void deleteRecentSearch(String id);

    void deleteAllRecentSearches(Long userId);
}
