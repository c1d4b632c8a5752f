/**
 * The tenant filter that tenant-scoped entities name; TenantIdAspect enables it.
 */
@FilterDef(name = "tenantFilter", parameters = @ParamDef(name = "tenantId", type = Integer.class))
package com.pelveVex.Platform.entities;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;
