/*
 * Spring Data repository for archived-user rows, with queries derived from method names. The two
 * lookups are cached in archivedUsersRepo through the customCacheResolver bean, and the delete is
 * not cached.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.ArchivedUsers;

import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ArchivedUsersRepository extends JpaRepository<ArchivedUsers, Long> {
    @Cacheable(value = "archivedUsersRepo", key = "'archivedById_' + #userId", cacheResolver = "customCacheResolver")
    public List<ArchivedUsers> findByArchivedById(Long userId);

    /**
     * This shares a cache with the list lookup, but the keys stay apart: user 5 gives
     * archivedById_5 there and archivedById_5_ownerId_ plus the owner id here.
     */
    @Cacheable(value = "archivedUsersRepo", key = "'archivedById_' + #archivedById + '_ownerId_' + #ownerId", cacheResolver = "customCacheResolver")
    public ArchivedUsers findByOwnerIdAndArchivedById(String ownerId, Long archivedById);

    /**
     * A derived delete declares no transaction of its own, so callers must run it inside one.
     */
    public void deleteByOwnerIdAndArchivedById(String ownerId, Long archivedById);

}
