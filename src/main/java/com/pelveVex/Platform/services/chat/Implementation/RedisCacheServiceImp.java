package com.pelveVex.Platform.services.chat.Implementation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RedisCacheServiceImp implements RedisCacheService {

    private final RedisTemplate<String, Object> redisTemplate;

    @Autowired
    public RedisCacheServiceImp(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @Override
    public void clearCache() {
        // Only the program's own database is cleared, and the connection goes back to the pool
        try (RedisConnection connection = redisTemplate.getConnectionFactory().getConnection()) {
            connection.serverCommands().flushDb();
        }
    }
}
