package com.pelveVex.Platform.config;

import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Date;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.gson.GsonBuilderCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class AppConfig {

    @Bean
    public ModelMapper modelMapper() {
        return new ModelMapper();
    }

    /**
     * The Gson the chat controllers use for Pusher events writes LocalDateTime as ISO text; its
     * reflective default cannot reach into java.time on Java 17.
     */
    @Bean
    public GsonBuilderCustomizer localDateTimeAsText() {
        return builder -> builder.registerTypeAdapter(LocalDateTime.class,
                (JsonSerializer<LocalDateTime>) (value, type, context) -> new JsonPrimitive(value.toString()));
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    @Bean(destroyMethod = "close")
    public RestHighLevelClient restHighLevelClient(@Value("${spring.elasticsearch.uris}") String url) {
        return new RestHighLevelClient(RestClient.builder(HttpHost.create(url)));
    }

    /**
     * The app that FirebaseDatabase and FirebaseMessaging use. With firebase.access-token set, that
     * token is the credential, with an expiry far ahead (the Realtime Database client reads it);
     * otherwise the machine's application default credentials are.
     */
    @Bean
    public FirebaseApp firebaseApp(@Value("${firebase.database-url}") String databaseUrl,
                                   @Value("${firebase.project-id}") String projectId,
                                   @Value("${firebase.access-token:}") String accessToken) throws IOException {
        if (!FirebaseApp.getApps().isEmpty()) {
            return FirebaseApp.getInstance();
        }
        GoogleCredentials credentials = accessToken.isEmpty()
                ? GoogleCredentials.getApplicationDefault()
                : GoogleCredentials.create(new AccessToken(accessToken, new Date(4102444800000L)));
        return FirebaseApp.initializeApp(FirebaseOptions.builder()
                .setCredentials(credentials)
                .setDatabaseUrl(databaseUrl)
                .setProjectId(projectId)
                .build());
    }
}
