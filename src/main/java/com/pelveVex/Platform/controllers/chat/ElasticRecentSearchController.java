/*
 * Registers a cross-origin REST controller under api/elastic-search/ that declares no endpoints.
 */
package com.pelveVex.Platform.controllers.chat;

import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping(value = "api/elastic-search/")
public class ElasticRecentSearchController {
}
