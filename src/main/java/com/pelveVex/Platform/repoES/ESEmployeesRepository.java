/*
 * Spring Data Elasticsearch repository for EmployeesDtoES documents keyed by Long ids, plus one
 * derived delete.
 */
package com.pelveVex.Platform.repoES;

import com.pelveVex.Platform.dtoES.EmployeesDtoES;

import org.springframework.data.elasticsearch.repository.ElasticsearchRepository;

public interface ESEmployeesRepository extends ElasticsearchRepository<EmployeesDtoES, Long> {
    /**
     * Spring Data derives this delete from the method name, removing every document whose
     * chatInstanceId equals the argument.
     */
    void deleteByChatInstanceId(Long id);

}
