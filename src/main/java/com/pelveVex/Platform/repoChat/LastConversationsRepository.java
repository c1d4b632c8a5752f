/*
 * Spring Data repository for last-conversation rows, with one lookup that matches groupId.id
 * against a String group id and caches the list in lastConversationsRepo under findByGroupId_ plus
 * that id.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.LastConversations;

import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LastConversationsRepository extends JpaRepository<LastConversations, Long> {

    @Cacheable(value = "lastConversationsRepo", key = "'findByGroupId_' + #groupId", cacheResolver = "customCacheResolver")
    public List<LastConversations> findByGroupIdId(String groupId);

}
