/*
 * Builds the second persistence unit, named chat. It has a data source bound to the
 * spring.datasource.chat settings, an entity manager factory over the chat entity package, and its
 * own transaction manager. The repoChat repositories use this factory and transactionManager2. The
 * platform's manager is @Primary, so a plain @Transactional on chat work runs under the platform
 * unit unless it names transactionManager2.
 */
package com.pelveVex.Platform.config;

import javax.sql.DataSource;

import jakarta.persistence.EntityManagerFactory;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * The chat's database: entities/chat with the repositories in repoChat/.
 */
@Configuration
@EnableJpaRepositories(basePackages = "com.pelveVex.Platform.repoChat",
        entityManagerFactoryRef = "chatEntityManagerFactory", transactionManagerRef = "transactionManager2")
public class ChatDataSourceConfig {

    @Bean
    @ConfigurationProperties("spring.datasource.chat")
    public DataSource chatDataSource() {
        return DataSourceBuilder.create().build();
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean chatEntityManagerFactory(EntityManagerFactoryBuilder builder,
                                                                           @Qualifier("chatDataSource") DataSource dataSource) {
        // The chat unit scans only entities.chat.
        return builder.dataSource(dataSource).packages("com.pelveVex.Platform.entities.chat").persistenceUnit("chat").build();
    }

    @Bean
    public PlatformTransactionManager transactionManager2(@Qualifier("chatEntityManagerFactory") EntityManagerFactory factory) {
        return new JpaTransactionManager(factory);
    }
}
