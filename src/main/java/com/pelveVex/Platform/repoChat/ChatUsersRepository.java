/*
 * Spring Data repository for chat users, with the lookups by tenant, email and id cached in
 * usersRepo and the exclusion query left uncached.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.ChatUsers;

import java.util.List;
import java.util.Optional;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ChatUsersRepository extends JpaRepository<ChatUsers, Long> {
    /**
     * Uncached; it returns every user whose id is not in ids.
     */
    public List<ChatUsers> findByIdNotIn(List<Long> ids);

    @Cacheable(value = "usersRepo", key = "'findByTenantId_' + #tenantId", cacheResolver = "customCacheResolver")
    public List<ChatUsers> findAllByTenantId(Integer tenantId);

    /**
     * Query derivation ignores the word ChatUsers between find and By, so this filters on email
     * only; the raw email string forms the cache key.
     */
    @Cacheable(value = "usersRepo", key = "'findByEmail_' + #userEmail", cacheResolver = "customCacheResolver")
    public Optional<ChatUsers> findChatUsersByEmail(String userEmail);

    @Override
    @Cacheable(value = "usersRepo", key = "'findById_' + #userId", cacheResolver = "customCacheResolver")
    public Optional<ChatUsers> findById(Long userId);

}
