/*
 * Spring Data repository for notifications, keyed by Long id and exposing only the inherited
 * JpaRepository CRUD and paging methods.
 */
package com.pelveVex.Platform.repoChat;

import com.pelveVex.Platform.entities.chat.Notifications;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NotificationsRepository extends JpaRepository<Notifications, Long> {

}
