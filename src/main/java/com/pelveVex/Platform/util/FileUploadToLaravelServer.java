package com.pelveVex.Platform.util;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * Client of the file server that keeps uploaded chat and help desk files.
 */
@Component
public class FileUploadToLaravelServer {

    @Value("${file-server-url}")
    private String fileServerUrl;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * Sends the file as multipart part "file" and returns the server's answer, "storedName,url",
     * or null when the upload fails.
     */
    public String uploadFile(MultipartFile file) {
        try {
            ByteArrayResource resource = new ByteArrayResource(file.getBytes()) {
                @Override
                public String getFilename() {
                    return file.getOriginalFilename();
                }
            };

            MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
            body.add("file", resource);

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            return restTemplate.postForObject(fileServerUrl + "/upload", new HttpEntity<>(body, headers), String.class);
        } catch (IOException | RestClientException e) {
            System.err.println("File upload failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the bytes of the stored file, or null when it cannot be fetched.
     */
    public byte[] downloadFile(String filename) {
        try {
            return restTemplate.getForObject(fileServerUrl + "/files/{filename}", byte[].class, filename);
        } catch (RestClientException e) {
            System.err.println("File download failed: " + e.getMessage());
            return null;
        }
    }
}
