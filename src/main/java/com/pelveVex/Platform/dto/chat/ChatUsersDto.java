/*
 * Carries one chat user's profile, presence, moderation and relationship flags as a serializable
 * chat response, with Lombok's @Data generating accessors, equals, hashCode and toString, and
 * Jackson mapping each camel-case field to the snake_case JSON key named on it.
 */
package com.pelveVex.Platform.dto.chat;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelveVex.Platform.entities.chat.UserStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.springframework.data.elasticsearch.annotations.DateFormat;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;

@Data
public class ChatUsersDto implements ChatDataResponse, Serializable {

    /**
     * A fixed version number means Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String email;
    @JsonProperty("email_verified_at")
    private Date emailVerifiedAt;
    private String phone;
    /**
     * No pattern is set here, so this date uses the object mapper's default date handling, unlike
     * created_at.
     */
    @JsonProperty("last_seen")
    private Date lastSeen;
    @JsonProperty("is_online")
    private Boolean isOnline;
    @JsonProperty("is_active")
    private Boolean isActive;
    private String about;
    @JsonProperty("photo_url")
    private String photoUrl;
    @JsonProperty("activation_code")
    private String activationCode;
    @JsonProperty("remember_token")
    private String rememberToken;
    /**
     * JSON reads and writes this as "yyyy-MM-dd HH:mm:ss", while the Elasticsearch mapping stores
     * it as date_time; the two formats are separate, so changing one leaves the other as is.
     */
    @JsonProperty("created_at")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date createdAt;
    /**
     * Uses the same separate JSON and Elasticsearch formats as created_at.
     */
    @JsonProperty("updated_at")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Field(type = FieldType.Date, format = DateFormat.date_time)
    private Date updatedAt;
    @JsonProperty("is_system")
    private Boolean isSystem;
    @JsonProperty("player_id")
    private String playerId;
    @JsonProperty("is_subscribed")
    private Boolean isSubscribed;
    private Integer privacy;
    private Integer gender;
    @JsonProperty("deleted_at")
    private Date deletedAt;
    @JsonProperty("store_id")
    private String storeId;
    @JsonProperty("tenant_id")
    private Integer tenantId;

    /**
     * Unlike the other is_ flags, this is an Integer, so it serializes as a number rather than
     * true or false.
     */
    @JsonProperty("is_external")
    private Integer isExternal;

    /**
     * The plural key reported_users maps to a single object, not a list.
     */
    @JsonProperty("reported_users")
    private ReportedUsersDto reportedUsersDto;

    @JsonProperty("user_status")
    private UserStatus userStatus;

    private List<RolesDto> roles;

    @JsonProperty("is_blocked_by_auth_user")
    private Boolean isBlockedByAuthUser;

    @JsonProperty("blocked_user")
    private Boolean blockedUser;

    @JsonProperty("is_super_admin")
    private Boolean isSuperAdmin;

    @JsonProperty("is_my_contact")
    private Boolean isMyContact;

    @JsonProperty("is_req_send_receive")
    private Boolean isReqSendReceive;

    @JsonProperty("is_private_account")
    private Boolean isPrivateAccount;
}
