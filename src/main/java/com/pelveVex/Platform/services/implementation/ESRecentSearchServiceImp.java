/*
 * Service that keeps each user's recent searches as documents through ESRecentSearchRepository.
 * addRecentSearch looks for an earlier document with the same user and module, matched on entity
 * id or else query text. When it finds one, it reuses that document's id so save overwrites it;
 * otherwise save creates a new document. The other methods list a user's documents, delete one
 * document by id or delete all of a user's documents.
 */
package com.pelveVex.Platform.services.implementation;

import com.pelveVex.Platform.dtoES.RecentSearchDtoES;
import com.pelveVex.Platform.repoES.ESRecentSearchRepository;
import com.pelveVex.Platform.services.ESRecentSearchService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ESRecentSearchServiceImp implements ESRecentSearchService {

    @Autowired
    private ESRecentSearchRepository esRecentSearchRepository;

    /**
     * A search the user already made in the same module (the same opened entity, or else the same
     * query text) is written over its earlier document, so it is kept once.
     */
    @Override
    public RecentSearchDtoES addRecentSearch(RecentSearchDtoES recentSearch) {
        RecentSearchDtoES existing;
        // A set entityId takes precedence and the query text is ignored for matching; for example,
        // two searches by user 3 in one module that opened entity 7 with different query text map
        // to one document.
        if (recentSearch.getEntityId() != null) {
            existing = esRecentSearchRepository.findByUserIdAndModuleAndEntityId(
                    recentSearch.getUserId(), recentSearch.getModule(), recentSearch.getEntityId());
        } else {
            existing = esRecentSearchRepository.findByUserIdAndModuleAndQueryString(
                    recentSearch.getUserId(), recentSearch.getModule(), recentSearch.getQueryString());
        }
        if (existing != null) {
            // Copying the id makes save replace the earlier document instead of adding a second
            // one. The stored fields then come from the new search.
            recentSearch.setId(existing.getId());
        }
        return esRecentSearchRepository.save(recentSearch);
    }

    @Override
    public List<RecentSearchDtoES> getRecentSearches(Long userId) {
        // Returns documents in whatever order the repository gives, with no sorting or limit
        // applied here.
        return esRecentSearchRepository.findByUserId(userId);
    }

    @Override
    public void deleteRecentSearch(String id) {
        esRecentSearchRepository.deleteById(id);
    }

    @Override
    public void deleteAllRecentSearches(Long userId) {
        // Removes every document of the user, whatever its module.
        esRecentSearchRepository.deleteByUserId(userId);
    }
}
