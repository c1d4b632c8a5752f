/*
 * Service that returns the privacy policy and the terms and conditions as HTML strings. It reads
 * each file from the classpath on every call, with no caching.
 */
package com.pelveVex.Platform.services.implementation;

import com.pelveVex.Platform.services.TemplateService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

/**
 * Serves the documents shipped under resources/templates.
 */
@Service
public class TemplateServiceImp implements TemplateService {

    @Override
    public String getPrivacyPolicy() throws IOException {
        return read("templates/privacy-policy.html");
    }

    @Override
    public String getTermsAndConditions() throws IOException {
        return read("templates/terms-and-conditions.html");
    }

    private String read(String path) throws IOException {
        // A missing file makes getInputStream throw an IOException, which reaches the caller;
        // try-with-resources closes the stream in every case.
        try (InputStream in = new ClassPathResource(path).getInputStream()) {
            // The bytes are decoded as UTF-8, so the template files must be saved in UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
