/**
 * The tenant filter that the chat entities name.
 */
@FilterDef(name = "tenantFilter", parameters = @ParamDef(name = "tenantId", type = Integer.class))
package com.pelveVex.Platform.entities.chat;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;
