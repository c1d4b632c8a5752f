/*
 * Service contract that returns privacy-policy and terms text and may throw IOException.
 */
package com.pelveVex.Platform.services;

import java.io.IOException;

public interface TemplateService {
    public String getPrivacyPolicy() throws IOException;
    public String getTermsAndConditions() throws IOException;
}
