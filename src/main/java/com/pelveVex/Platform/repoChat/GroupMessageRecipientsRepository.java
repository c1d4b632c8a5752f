/*
 * Spring Data repository for group message recipients, with one lookup by group id cached in
 * groupMessageRecipientsRepo.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.GroupMessageRecipients;

import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GroupMessageRecipientsRepository extends JpaRepository<GroupMessageRecipients, Long> {

    /**
     * Matches the groupId property against the String argument directly, with no nested id path.
     */
    @Cacheable(value = "groupMessageRecipientsRepo", key = "'findByGroupId_' + #groupId", cacheResolver = "customCacheResolver")
    public List<GroupMessageRecipients> findByGroupId(String groupId);

}
