/*
 * Spring Data JPA repository offering only the inherited CRUD and paging methods for
 * NotificationType entities with Long ids.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.NotificationType;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NotificationTypeRepository extends JpaRepository<NotificationType, Long> {

}
