/*
 * Spring Data JPA repository offering only the inherited CRUD and paging methods for
 * NotificationChannel entities with Long ids.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.NotificationChannel;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NotficationChannelRepository extends JpaRepository<NotificationChannel,Long>{

}
