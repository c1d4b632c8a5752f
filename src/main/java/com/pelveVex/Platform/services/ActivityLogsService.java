/*
 * Service contract that takes an ActivityLogsDto payload and returns the created log entry.
 */
package com.pelveVex.Platform.services;

import com.pelveVex.Platform.dto.ActivityLogsDto;

public interface ActivityLogsService {
    ActivityLogsDto createActivityLogs(ActivityLogsDto payload);
}
