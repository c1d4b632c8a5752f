/*
 * Service contract exposing a single tenant-count check with no arguments or result.
 */
package com.pelveVex.Platform.services;

public interface TenantService {
    void checkTenantCount();
}
