/*
 * Spring Data repository for groups keyed by a String id. findAll and findById are cached in
 * groupsRepo through customCacheResolver; the lookups by key, name, tenant and flags are not
 * cached.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.GroupsEntity;

import java.util.List;
import java.util.Optional;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface GroupsRepository extends JpaRepository<GroupsEntity, String> {

    /**
     * The inner join on createdBy leaves out groups with no creator, so those come back as null.
     */
    @Query("SELECT g FROM GroupsEntity g JOIN g.createdBy u WHERE g.id = :groupId")
    public GroupsEntity findByIdCust(String groupId);

    @Override
    @Cacheable(value = "groupsRepo", key = "'findAll'", cacheResolver = "customCacheResolver")
    public List<GroupsEntity> findAll();

    @Override
    @Cacheable(value = "groupsRepo", key = "'findById_' + #groupId", cacheResolver = "customCacheResolver")
    public Optional<GroupsEntity> findById(String groupId);

    /**
     * Redeclared with no cache annotation, so batch loads bypass groupsRepo.
     */
    @Override
    public List<GroupsEntity> findAllById(Iterable<String> ids);

    public GroupsEntity findByGroupKey(String groupKey);

    public GroupsEntity findByNameAndGroupKey(String name, String groupKey);

    public List<GroupsEntity> findByTenantId(Integer tenantId);

    /**
     * Expects one group per tenant for the given flag value; several matches raise an error, and
     * none gives null.
     */
    public GroupsEntity findByTenantIdAndIsAnnouncement(Integer tenantId, Integer announce);

    public GroupsEntity findByTenantIdAndIsManager(Integer tenantId, Integer manage);

}
