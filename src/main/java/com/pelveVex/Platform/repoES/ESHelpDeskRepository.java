/*
 * Spring Data Elasticsearch repository whose documents are TicketsDtoES, keyed by Integer ids,
 * with inherited operations only.
 */
package com.pelveVex.Platform.repoES;

import com.pelveVex.Platform.dtoES.TicketsDtoES;

import org.springframework.data.elasticsearch.repository.ElasticsearchRepository;

public interface ESHelpDeskRepository extends ElasticsearchRepository<TicketsDtoES, Integer> {
}
