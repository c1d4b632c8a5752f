/*
 * Spring Data repository for ActivityEngagements rows keyed by Long, adding one lookup by user.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.ActivityEngagements;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActivityEngagementsRepository extends JpaRepository<ActivityEngagements, Long> {
	    /**
	     * Derived query on userId. The Sort argument becomes the ORDER BY, and no match yields an
	     * empty list.
	     */
	    List<ActivityEngagements> findByUserId(Integer userId,Sort sort);

}
