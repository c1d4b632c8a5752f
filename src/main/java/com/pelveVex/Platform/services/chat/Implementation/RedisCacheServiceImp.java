/*
 * Clears cached data by issuing FLUSHALL on a connection taken from the template's factory.
 */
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
        // The connection goes back to the pool once the flush is done
        try (RedisConnection connection = redisTemplate.getConnectionFactory().getConnection()) {
            // FLUSHALL deletes every key in every database of the connected Redis server,
            // including keys that Spring caching did not write.
            connection.flushAll();
        }
    }
}
