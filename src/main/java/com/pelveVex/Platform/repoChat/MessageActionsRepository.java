/*
 * Spring Data repository for message actions, looked up by Integer conversation ids, by the
 * deleting user, or by both; only the per-user lookup is cached.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.MessageActions;

import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MessageActionsRepository extends JpaRepository<MessageActions, Long> {

    /**
     * Uncached; the per-user variant below narrows the same set to one deleter.
     */
    public List<MessageActions> findByConversationIdIn(List<Integer> ids);

    /**
     * Cached per deleting user; unlike the In variants, this takes no conversation filter.
     */
    @Cacheable(value = "messageActionsRepo", key = "'findByDeletedBy_' + #userId", cacheResolver = "customCacheResolver")
    public List<MessageActions> findByDeletedBy(Integer userId);

    public List<MessageActions> findByDeletedByAndConversationIdIn(Integer deletedBy, List<Integer> ids);

}
