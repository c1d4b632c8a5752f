/*
 * Spring Data Elasticsearch repository for FoldersDtoEs documents keyed by Integer ids, with
 * inherited operations only.
 */
package com.pelveVex.Platform.repoES;

import com.pelveVex.Platform.dtoES.FoldersDtoEs;

import org.springframework.data.elasticsearch.repository.ElasticsearchRepository;

public interface ESFoldersRepository extends ElasticsearchRepository<FoldersDtoEs, Integer> {
}
