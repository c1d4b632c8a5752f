/*
 * Reads a user's portal roles as UserPortalRoleDto projections instead of managed UserPortalRole
 * entities.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.dto.UserPortalRoleDto;
import com.pelveVex.Platform.entities.UserPortalRole;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserPortalRoleRepository extends JpaRepository<UserPortalRole, Long> {
	/**
	 * The constructor expression copies nine fields into a UserPortalRoleDto, so its argument
	 * order must match a constructor of that class, and changes to the DTOs do not reach the
	 * database.
	 */
	@Query("SELECT new com.pelveVex.Platform.dto.UserPortalRoleDto(" +
		       "ur.id, ur.userId, ur.tenantsId, ur.applicationId, ur.applicationRole, " +
		       "ur.createdAt, ur.updatedAt, ur.createdAtTimezone, ur.updatedAtTimezone) " +
		       "FROM UserPortalRole ur WHERE ur.userId = :userId")
		List<UserPortalRoleDto> findByUserId(@Param("userId") Long userId);
}
