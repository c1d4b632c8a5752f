/*
 * Read-only access to activity log templates, listed in full or by an event slug.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.ActivityLogsTemplateDto;

import java.util.List;

public interface ActivityLogsTemplateService {
    List<ActivityLogsTemplateDto> getAllTemplates();

    List<ActivityLogsTemplateDto> getTemplateByEventSlug(String eventSlug);

}
