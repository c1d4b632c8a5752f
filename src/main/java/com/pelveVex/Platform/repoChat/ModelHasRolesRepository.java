/*
 * Spring Data repository for the model_has_roles link table, which reads a model's roles either as
 * raw role ids through native SQL or as cached entities.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.ModelHasRoles;

import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ModelHasRolesRepository extends JpaRepository<ModelHasRoles, Long> {

    /**
     * The native query returns only the role_id column, so no entities are loaded; unlike
     * findByModelId, this query has no cache annotation.
     */
    @Query(value = "SELECT role_id FROM model_has_roles WHERE model_id = :modelId", nativeQuery = true)
    public List<Long> findRoleIdsByModelIdNative(@Param("modelId") Long modelId);

    @Cacheable(value = "modelHasRolesRepo", key = "'findByModelId_userId_' + #modelId", cacheResolver = "customCacheResolver")
    public List<ModelHasRoles> findByModelId(Long modelId);

}
