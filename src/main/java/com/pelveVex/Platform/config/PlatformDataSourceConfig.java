/*
 * Builds the primary persistence unit, named platform. It has a data source bound to
 * spring.datasource.platform, an entity manager factory over the entities package, and
 * transactionManager1. Each bean is @Primary, so any unqualified DataSource, EntityManagerFactory
 * or transaction manager injection resolves to this database, and so does a plain @Transactional.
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
import org.springframework.context.annotation.Primary;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * The platform's database: entities/ (without entities/chat) with the repositories in repo/.
 */
@Configuration
@EnableJpaRepositories(basePackages = "com.pelveVex.Platform.repo",
        entityManagerFactoryRef = "entityManagerFactory", transactionManagerRef = "transactionManager1")
public class PlatformDataSourceConfig {

    @Bean
    @Primary
    @ConfigurationProperties("spring.datasource.platform")
    public DataSource dataSource() {
        return DataSourceBuilder.create().build();
    }

    @Bean
    @Primary
    public LocalContainerEntityManagerFactoryBean entityManagerFactory(EntityManagerFactoryBuilder builder,
                                                                       DataSource dataSource) {
        // Scanning the entities package also reaches its subpackage entities.chat, which
        // ChatDataSourceConfig maps to the other database.
        LocalContainerEntityManagerFactoryBean factory = builder.dataSource(dataSource)
                .packages("com.pelveVex.Platform.entities").persistenceUnit("platform").build();
        // The chat entities live in the chat database; two of them share table names with these.
        factory.setPersistenceUnitPostProcessors(unit -> {
            // Matching on ".entities.chat." drops a class such as
            // com.pelveVex.Platform.entities.chat.X but keeps com.pelveVex.Platform.entities.X;
            // packages are dropped by their exact suffix.
            unit.getManagedClassNames().removeIf(name -> name.contains(".entities.chat."));
            unit.getManagedPackages().removeIf(name -> name.endsWith(".entities.chat"));
        });
        return factory;
    }

    @Bean
    @Primary
    public PlatformTransactionManager transactionManager1(@Qualifier("entityManagerFactory") EntityManagerFactory factory) {
        return new JpaTransactionManager(factory);
    }
}
