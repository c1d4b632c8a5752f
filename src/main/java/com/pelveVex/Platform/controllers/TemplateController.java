/*
 * Returns the privacy policy and the terms and conditions as plain string bodies under
 * api/auth/templates, each fetched from TemplateService. An IOException from the service
 * propagates out of the handler.
 */
package com.pelveVex.Platform.controllers;

import com.pelveVex.Platform.services.TemplateService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings("deprecation")
@RestController
@RequestMapping("api/auth/templates")
public class TemplateController {

    @Autowired
    private TemplateService templateService;

    /**
     * The leading slash joins with the class mapping, giving api/auth/templates/privacy-policy.
     */
    @GetMapping("/privacy-policy")
    public String getPrivacyPolicy() throws IOException {
        return templateService.getPrivacyPolicy();
    }

    @GetMapping("/terms-and-conditions")
    public String getTermsAndConditions() throws IOException {
        return templateService.getTermsAndConditions();
    }

}
