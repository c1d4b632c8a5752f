/*
 * Spring Data Elasticsearch repository for FormsDtoES documents keyed by Integer ids, with
 * inherited operations only.
 */
package com.pelveVex.Platform.repoES;

import com.pelveVex.Platform.dtoES.FormsDtoES;

import org.springframework.data.elasticsearch.repository.ElasticsearchRepository;

public interface ESFormsRepository extends ElasticsearchRepository<FormsDtoES, Integer> {
}
