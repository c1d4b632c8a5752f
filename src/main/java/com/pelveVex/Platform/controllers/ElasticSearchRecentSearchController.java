/*
 * Provides create, list and delete operations over a user's recent searches under
 * api/elastic-recent-search/, each delegating to ESRecentSearchService. Listing and bulk deletion
 * are keyed by a numeric user id, while a single entry is deleted by its string id.
 */
package com.pelveVex.Platform.controllers;

import com.pelveVex.Platform.dtoES.RecentSearchDtoES;
import com.pelveVex.Platform.services.ESRecentSearchService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/elastic-recent-search/")
@CrossOrigin
public class ElasticSearchRecentSearchController {

	 /**
	  * This field stays null when no ESRecentSearchService bean is present.
	  */
	 @Autowired(required = false)
	    private ESRecentSearchService recentSearchService;

	@GetMapping(value = "get/{userId}")
	public ResponseEntity<List<RecentSearchDtoES>> getRecentSearches(
			@PathVariable Long userId) {
		List<RecentSearchDtoES> recentSearches = recentSearchService.getRecentSearches(userId);
		return ResponseEntity.ok(recentSearches);
	}

	@PostMapping(value = "create")
	public ResponseEntity<RecentSearchDtoES> addRecentSearch(
			@RequestBody RecentSearchDtoES search) {

		// Answers 201 with the object the service returns, not the request body.
		return new ResponseEntity<>(recentSearchService.addRecentSearch(search),HttpStatus.CREATED);
	}

	@DeleteMapping(value = "delete/{id}")
	public ResponseEntity<Void> deleteRecentSearch(@PathVariable String id) {
		recentSearchService.deleteRecentSearch(id);
		// Both delete endpoints answer 204 with no body once the service call returns.
		return ResponseEntity.status(HttpStatus.NO_CONTENT).build();
	}

	@DeleteMapping(value = "delete-all/{userId}")
	public ResponseEntity<Void> deleteAllRecentSearches(@PathVariable Long userId) {
		recentSearchService.deleteAllRecentSearches(userId);
		return ResponseEntity.status(HttpStatus.NO_CONTENT).build();
	}

}
