/*
 * Returns a user summary as a map of String keys to Long values.
 */
package com.pelveVex.Platform.services.admin;

import java.util.Map;

public interface UsersSummaryService {

    Map<String, Long> getUserSummary();
}
