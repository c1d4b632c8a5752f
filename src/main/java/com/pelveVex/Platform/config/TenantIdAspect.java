/*
 * Before any method of a class in the admin service implementation package runs, this enables the
 * Hibernate filter named tenantFilter on the current session. The filter's tenantId parameter is
 * the value TenantContext holds for this thread.
 */
package com.pelveVex.Platform.config;

import jakarta.persistence.EntityManager;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class TenantIdAspect {

    private final EntityManager entityManager;

    @Autowired
    public TenantIdAspect(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Before("execution(* com.pelveVex.Platform.services.admin.implementation.*.*(..))")
    public void beforeServiceMethodExecution() {
        Session session = entityManager.unwrap(Session.class);
        if (session != null) {
            // The tenant id is read again at each intercepted call, so it must already be set on
            // the calling thread.
            session.enableFilter("tenantFilter")
                    .setParameter("tenantId", TenantContext.getTenantId());
        } else {
            throw new IllegalStateException("Cannot unwrap Hibernate Session from EntityManager");
        }
    }
}
