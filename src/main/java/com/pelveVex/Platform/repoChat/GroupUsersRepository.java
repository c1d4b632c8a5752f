/*
 * Spring Data repository for group membership rows, where groupId and userId are entity references
 * matched through their id fields. Only the full membership lookup by group is cached. The lookups
 * ending in DeletedAtIsNull keep only rows whose deletedAt is null.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.GroupUsers;

import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface GroupUsersRepository extends JpaRepository<GroupUsers, Long> {

    @Cacheable(value = "groupUsersRepo", key = "'findByGroupId_' + #groupId", cacheResolver = "customCacheResolver")
    public List<GroupUsers> findByGroupIdId(String groupId);

    public List<GroupUsers> findByGroupIdIdAndDeletedAtIsNull(String groupId);

    /**
     * Query derivation ignores the text between find and By, so this returns whole GroupUsers rows
     * for the user's rows with a null deletedAt, not just group ids.
     */
    public List<GroupUsers> findGroupIdByUserIdIdAndDeletedAtIsNull(Long userId);

    /**
     * Returns a single result: none gives null, and more than one row for the pair raises an
     * error.
     */
    public GroupUsers findByGroupIdIdAndUserIdId(String groupId, Long userId);

    /**
     * Matches any of the given user ids within one group.
     */
    @Query("SELECT gu FROM GroupUsers gu WHERE gu.userId.id IN :userId And gu.groupId.id = :groupId")
    public List<GroupUsers> findGroupUsersWhereUserIds(@Param("groupId") String groupId, @Param("userId") List<Long> userIds);

    /**
     * A native delete by row id with no transaction declared here, so callers must supply one.
     */
    @Modifying
    @Query(value = "DELETE FROM group_users WHERE id = :id", nativeQuery = true)
    public void deleteGroupUser(@Param("id") Long id);

}
