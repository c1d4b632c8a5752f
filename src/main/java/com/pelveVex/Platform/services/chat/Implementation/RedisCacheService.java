/*
 * Contract for wiping cached data; RedisCacheServiceImp implements it against Redis.
 */
package com.pelveVex.Platform.services.chat.Implementation;

public interface RedisCacheService {
    void clearCache();
}
