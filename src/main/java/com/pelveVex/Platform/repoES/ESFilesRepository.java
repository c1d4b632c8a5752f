/*
 * Spring Data Elasticsearch repository for FilesDtoES documents, keyed by Integer ids rather than
 * Long.
 */
package com.pelveVex.Platform.repoES;

import com.pelveVex.Platform.dtoES.FilesDtoES;

import org.springframework.data.elasticsearch.repository.ElasticsearchRepository;

public interface ESFilesRepository extends ElasticsearchRepository<FilesDtoES, Integer> {
}
