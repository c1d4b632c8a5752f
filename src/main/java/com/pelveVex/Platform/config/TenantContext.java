package com.pelveVex.Platform.config;

import lombok.Getter;
import lombok.Setter;

public class TenantContext {
    @Getter
    @Setter
    private static Long userId;
    private static final ThreadLocal<Integer> tenantIdHolder = new InheritableThreadLocal<>();

    private static Long chatUserIdContext ;


    public static void setTenantId(Integer tenantsId) {
        tenantIdHolder.set(tenantsId);
    }

    public static Integer getTenantId() {
        return tenantIdHolder.get();
    }

    public static void setChatUserId(Long chatUserId) {
        chatUserIdContext = chatUserId;
    }

    public static Long getChatUserId() {
        return chatUserIdContext;
    }

    public static void clear() {
        tenantIdHolder.remove();
    }
}
