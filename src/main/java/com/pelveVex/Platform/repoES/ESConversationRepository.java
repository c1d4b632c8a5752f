/*
 * Spring Data Elasticsearch repository for ConversationsDtoES documents keyed by Long ids, with no
 * custom queries.
 */
package com.pelveVex.Platform.repoES;

import com.pelveVex.Platform.dtoES.ConversationsDtoES;

import org.springframework.data.elasticsearch.repository.ElasticsearchRepository;

public interface ESConversationRepository extends ElasticsearchRepository<ConversationsDtoES, Long> {
}
