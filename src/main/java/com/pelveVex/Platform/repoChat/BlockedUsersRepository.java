/*
 * Spring Data repository for block records between chat users, matched either as whole ChatUsers
 * entities or by their ids. Every lookup except findByBlockedToId is cached in blockedUsersRepo
 * through the customCacheResolver bean.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.BlockedUsers;
import com.pelveVex.Platform.entities.chat.ChatUsers;

import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BlockedUsersRepository extends JpaRepository<BlockedUsers, Long> {
    /**
     * The derived query reads as (blockedBy and blockedTo) or (blockedBy2 and blockedTo2), so
     * passing (a, b, b, a) finds a block in either direction. The key reads each argument's id, so
     * none may be null. Because it returns a single entity, a block stored in both directions
     * raises an error.
     */
    @Cacheable(value = "blockedUsersRepo", key = "'blockedBy_' + #blockedBy.id + '_blockedTo_' + #blockedTo.id + '_OR_blockedBy_' + #blockedBy2.id +'_blockedTo_' + #blockedTo2.id", cacheResolver = "customCacheResolver")
    public BlockedUsers findByBlockedByAndBlockedToOrBlockedByAndBlockedTo(ChatUsers blockedBy, ChatUsers blockedTo, ChatUsers blockedBy2, ChatUsers blockedTo2);

    @Cacheable(value = "blockedUsersRepo", key = "'findByBlockedById_' + #id", cacheResolver = "customCacheResolver")
    public List<BlockedUsers> findByBlockedById(Long id);

    public List<BlockedUsers> findByBlockedToId(Long blockedToId);

    /**
     * The key differs from the list lookup by its _blockedTo_ suffix, so the two never collide in
     * the shared cache.
     */
    @Cacheable(value = "blockedUsersRepo", key = "'findByBlockedById_' + #blockedBy + '_blockedTo_' + #blockedTo", cacheResolver = "customCacheResolver")
    public BlockedUsers findByBlockedByIdAndBlockedToId(Long blockedBy, Long blockedTo);

    /**
     * The whole table is cached under one fixed key.
     */
    @Override
    @Cacheable(value = "blockedUsersRepo", key = "'findAll'", cacheResolver = "customCacheResolver")
    public List<BlockedUsers> findAll();

}
