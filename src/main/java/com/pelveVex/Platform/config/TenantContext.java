/*
 * Holds per-thread request identity: a tenant id, a user id and a chat user id. Each stays
 * readable on the same thread until clear removes all three together.
 */
package com.pelveVex.Platform.config;

public class TenantContext {
    private static final ThreadLocal<Long> userIdHolder = new ThreadLocal<>();
    /**
     * This one is inheritable, so threads started after the tenant id is set copy it. The two user
     * ids are not passed to child threads.
     */
    private static final ThreadLocal<Integer> tenantIdHolder = new InheritableThreadLocal<>();

    private static final ThreadLocal<Long> chatUserIdContext = new ThreadLocal<>();


    public static void setTenantId(Integer tenantsId) {
        tenantIdHolder.set(tenantsId);
    }

    public static Integer getTenantId() {
        return tenantIdHolder.get();
    }

    public static void setUserId(Long userId) {
        userIdHolder.set(userId);
    }

    public static Long getUserId() {
        return userIdHolder.get();
    }

    public static void setChatUserId(Long chatUserId) {
        chatUserIdContext.set(chatUserId);
    }

    public static Long getChatUserId() {
        return chatUserIdContext.get();
    }

    public static void clear() {
        tenantIdHolder.remove();
        userIdHolder.remove();
        chatUserIdContext.remove();
    }
}
