/*
 * Returns a user's menu modules as ModulesDto projections, each carrying the actions that the
 * user's type is granted for that module.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.dto.ModulesDto;
import com.pelveVex.Platform.entities.Modules;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ModulesRepository extends JpaRepository<Modules , Long>{

	/**
	 * Although both joins are LEFT, filtering on u.id discards rows without a matching user, so
	 * only modules linked to that user's type through UserTypeModuleRel come back. Argument order
	 * must match a ModulesDto constructor.
	 */
	@Query("SELECT NEW com.pelveVex.Platform.dto.ModulesDto(" +
	           "m.id, m.module, m.title, m.parentId, m.icon, m.image, " +
	           "m.ordering, m.showOnMenu, umr.actions, m.status, m.isEncrypted, " +
	           "m.createdAt, m.updatedAt, m.createdAtTimezone, m.updatedAtTimezone, " +
	           "m.tenantId) " +
	           "FROM Modules m " +
	           "LEFT JOIN UserTypeModuleRel umr ON umr.id.moduleId = m.id " +
	           "LEFT JOIN Users u ON umr.id.userTypeId = u.userTypeId " +
	           "WHERE u.id = :userId")
	    List<ModulesDto> findAllModulesDataWithActions(@Param("userId") Long userId);
}
