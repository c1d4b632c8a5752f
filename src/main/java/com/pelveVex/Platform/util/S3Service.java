/*
 * Wraps one AWS SDK S3 client, built at start-up from the injected endpoint, region and static key
 * pair, and uses it to put local files into the configured bucket and to form their addresses.
 * Both methods go through the client field, which stays null until init has run.
 */
package com.pelveVex.Platform.util;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import jakarta.annotation.PostConstruct;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Stores files in the S3 bucket named in the settings.
 */
@Service
public class S3Service {

    @Value("${aws.s3.endpoint}")
    private String endpoint;

    @Value("${aws.region}")
    private String region;

    @Value("${aws.s3.accessKey}")
    private String accessKey;

    @Value("${aws.s3.secretKey}")
    private String secretKey;

    @Value("${aws.s3.bucketName}")
    private String bucketName;

    private AmazonS3 amazonS3;

    @PostConstruct
    public void init() {
        // Path-style access puts the bucket name in the path of each request and URL rather than
        // in the host name, and chunked encoding is switched off for uploads.
        amazonS3 = AmazonS3ClientBuilder.standard()
                .withEndpointConfiguration(new AwsClientBuilder.EndpointConfiguration(endpoint, region))
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)))
                .withPathStyleAccessEnabled(true)
                .withChunkedEncodingDisabled(true)
                .build();
    }

    /**
     * Uploads the local file at filePath under the given key.
     */
    public void uploadFile(String key, String filePath) {
        // The file is read from local disk during the call; an object already stored under the
        // same key in the bucket is replaced.
        amazonS3.putObject(bucketName, key, new File(filePath));
    }

    public String getFileUrl(String key) {
        // Only forms the address from endpoint, bucket and key without making a request, so it
        // answers even for a key nothing was uploaded under.
        return amazonS3.getUrl(bucketName, key).toString();
    }
}
