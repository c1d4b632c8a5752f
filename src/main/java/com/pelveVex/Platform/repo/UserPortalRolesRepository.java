/*
 * A second repository over UserPortalRole whose derived findByUserId takes an Integer and returns
 * managed entities, not DTOs.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.UserPortalRole;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserPortalRolesRepository extends JpaRepository<UserPortalRole, Long> {
	List<UserPortalRole> findByUserId(Integer userId);
}
