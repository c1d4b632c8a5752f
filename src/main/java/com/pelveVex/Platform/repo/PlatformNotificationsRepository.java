/*
 * Spring Data JPA repository offering only the inherited CRUD and paging methods for
 * PlatformNotifications entities with Long ids.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.PlatformNotifications;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PlatformNotificationsRepository extends JpaRepository<PlatformNotifications, Long> {

}
