package com.pelveVex.Platform.config;

import jakarta.persistence.PostPersist;
import jakarta.persistence.PostRemove;
import jakarta.persistence.PostUpdate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared by the entities that name it: writes each insert, update and delete to the debug log,
 * with the tenant and user of the request that made it.
 */
public class GlobalEntityListener {

    private static final Logger log = LoggerFactory.getLogger(GlobalEntityListener.class);

    @PostPersist
    public void afterInsert(Object entity) {
        logChange("inserted", entity);
    }

    @PostUpdate
    public void afterUpdate(Object entity) {
        logChange("updated", entity);
    }

    @PostRemove
    public void afterDelete(Object entity) {
        logChange("deleted", entity);
    }

    private void logChange(String change, Object entity) {
        log.debug("{} {} (tenant {}, user {})", entity.getClass().getSimpleName(), change,
                TenantContext.getTenantId(), TenantContext.getUserId());
    }
}
