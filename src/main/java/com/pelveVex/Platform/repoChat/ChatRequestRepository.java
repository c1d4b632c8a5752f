/*
 * Spring Data repository for chat requests with two derived lookups, one of them cached in
 * chatRequestRepo.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.ChatRequest;

import java.util.List;
import java.util.Optional;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ChatRequestRepository extends JpaRepository<ChatRequest, Long> {

    /**
     * The conditions group as (ownerType, status in listStatus, fromId.id = fromId, ownerId) or
     * (ownerId1, fromId.id = fromId2), so the second branch checks neither type nor status. More
     * than one match raises an error rather than giving an empty Optional.
     */
    public Optional<ChatRequest> findByOwnerTypeAndStatusInAndFromIdIdAndOwnerIdOrOwnerIdAndFromIdId(String ownerType,
            List<Integer> listStatus, Long fromId, String ownerId, String ownerId1, Long fromId2);

    /**
     * The key is built from authId alone, so calls that share an authId get the same cached list
     * whatever the other arguments are.
     */
    @Cacheable(value = "chatRequestRepo", key = "'findUserChatRequestFor_' + #authId", cacheResolver = "customCacheResolver")
    public List<ChatRequest> findByOwnerTypeAndFromIdIdOrOwnerTypeAndOwnerId(String ownerType, Long authId, String ownerType2, String ownerId);

}
