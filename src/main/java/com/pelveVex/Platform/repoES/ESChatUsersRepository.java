/*
 * Spring Data Elasticsearch repository for ChatUsersDtoES documents keyed by Long ids, using only
 * inherited operations.
 */
package com.pelveVex.Platform.repoES;

import com.pelveVex.Platform.dtoES.ChatUsersDtoES;

import org.springframework.data.elasticsearch.repository.ElasticsearchRepository;

public interface ESChatUsersRepository extends ElasticsearchRepository<ChatUsersDtoES, Long> {
}
