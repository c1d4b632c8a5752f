/*
 * Spring Data repository for user status rows, with a single lookup by user id cached in
 * userStatusRepo under findByUserId_ plus the id.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.UserStatus;

import java.util.Optional;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserStatusRepository extends JpaRepository<UserStatus, Long> {

    /**
     * More than one status row for a user raises an error rather than giving an empty Optional.
     */
    @Cacheable(value = "userStatusRepo", key = "'findByUserId_' + #userId", cacheResolver = "customCacheResolver")
    public Optional<UserStatus> findByUserId(Long userId);

}
