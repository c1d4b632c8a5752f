/*
 * Spring Data repository for HelpDeskCategories keyed by Integer. HelpDeskRepository joins these
 * rows by id to get category names.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.HelpDeskCategories;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface HelpDeskCategoriesRepository extends JpaRepository<HelpDeskCategories,Integer > {
}
