package com.pelveVex.Platform.config;

import org.springframework.cache.CacheManager;
import org.springframework.cache.interceptor.CacheResolver;
import org.springframework.cache.interceptor.SimpleCacheResolver;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * The resolver that the @Cacheable and @CacheEvict calls name; it resolves the caches of the Redis
 * cache manager that spring.cache.type=redis sets up. RedisCacheServiceImp clears Redis through
 * the template.
 */
@Configuration
public class CacheConfig {

    @Bean
    public CacheResolver customCacheResolver(CacheManager cacheManager) {
        return new SimpleCacheResolver(cacheManager);
    }

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        return template;
    }
}
