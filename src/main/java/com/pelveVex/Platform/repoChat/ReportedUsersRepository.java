/*
 * Spring Data repository for user reports, with an uncached list by reporter id and a cached
 * lookup for one reporter and reported pair.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.entities.chat.ReportedUsers;

import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ReportedUsersRepository extends JpaRepository<ReportedUsers, Long> {

    public List<ReportedUsers> findByReportedById(Long reportedById);

    /**
     * Matches one direction only, from reporter to reported. The key reads both ids, so neither
     * argument may be null.
     */
    @Cacheable(value = "reportedUsersRepo", key = "'reportedBy_' + #reportedBy.id + '_reportedTo_' + #reportedTo.id", cacheResolver = "customCacheResolver")
    public ReportedUsers findByReportedByAndReportedTo(ChatUsers reportedBy, ChatUsers reportedTo);

}
