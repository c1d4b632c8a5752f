/*
 * Spring Data repository for ActivityNotificationSettings keyed by Long.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.ActivityNotificationSettings;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActivityNotificationSettingsRepository extends JpaRepository<ActivityNotificationSettings, Long> {

	/**
	 * Derived query matching activityName exactly. Several settings can share a name, hence the
	 * list, which is empty when nothing matches.
	 */
	List<ActivityNotificationSettings> findByActivityName(String activityName);

}
