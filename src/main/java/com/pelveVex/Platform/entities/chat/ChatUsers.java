/*
 * JPA entity for one row of the users table, holding a chat user's profile, login fields, status
 * flags and tenant id. Lombok generates the private fields' accessors, equals, hashCode and
 * toString. The transient fields ride along in memory and are never stored. After each load, a
 * hook fills in an avatar when the row has no photo.
 */
package com.pelveVex.Platform.entities.chat;

import com.pelveVex.Platform.config.GlobalEntityListener;
import com.pelveVex.Platform.dto.chat.GroupUsersDto;
import com.pelveVex.Platform.dto.chat.RolesDto;
import com.pelveVex.Platform.util.DefaultImage;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.PostLoad;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

import org.hibernate.annotations.Filter;

/**
 * The indexes cover the name, email and phone columns. The tenant filter narrows queries to one
 * tenant only while it is enabled on the session with a tenantId parameter.
 */
@Entity
@Table(name = "users", indexes = {
        @Index(name = "users_name_index", columnList = "name"),
        @Index(name = "users_email_index", columnList = "email"),
        @Index(name = "users_phone_index", columnList = "phone")
})
@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@EntityListeners(GlobalEntityListener.class)
@Filter(name = "tenantFilter", condition = "tenat_id = :tenantId")
public class ChatUsers implements Serializable {
    private static final long serialVersionUID = 1L;

    // IDENTITY lets the database assign the key on insert, so id stays null until the entity is
    // persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Long id;

    @Column(name = "name", nullable = false, length = 191)
    String name;

    @Column(name = "email", nullable = false, unique = true, length = 191)
    String email;

    @Column(name = "email_verified_at")
    @Temporal(TemporalType.TIMESTAMP)
    Date emailVerifiedAt;

    @Column(name = "password", nullable = false)
    String password;

    @Column(name = "phone")
    String phone;

    @Column(name = "last_seen")
    @Temporal(TemporalType.TIMESTAMP)
    Date lastSeen;

    // The tinyint default only shapes generated DDL. Hibernate writes every mapped column on
    // insert, so an unset Boolean is stored as null.
    @Column(name = "is_online", columnDefinition = "tinyint default 0")
    Boolean isOnline;

    @Column(name = "is_active", columnDefinition = "tinyint default 0")
    Boolean isActive;

    @Column(name = "about", columnDefinition = "TEXT")
    String about;

    // Not updatable: the avatar filled in on load (below) must not be written back over a missing
    // photo when the user is saved
    @Column(name = "photo_url", updatable = false)
    String photoUrl;

    @Column(name = "activation_code")
    String activationCode;

    @Column(name = "remember_token")
    String rememberToken;

    @Column(name = "created_at")
    @Temporal(TemporalType.TIMESTAMP)
    Date createdAt;

    @Column(name = "updated_at")
    @Temporal(TemporalType.TIMESTAMP)
    Date updatedAt;

    @Column(name = "is_system", columnDefinition = "tinyint DEFAULT 0")
    Boolean isSystem;

    @Column(name = "player_id", unique = true)
    String playerId;

    @Column(name = "is_subscribed")
    Boolean isSubscribed;

    // The column is not null, so a user saved with a null privacy is rejected.
    @Column(name = "privacy", nullable = false, columnDefinition = "int DEFAULT 1")
    Integer privacy;

    @Column(name = "gender")
    Integer gender;

    @Column(name = "deleted_at")
    @Temporal(TemporalType.TIMESTAMP)
    Date deletedAt;

    @Column(name = "store_id", length = 250)
    String storeId;

    // The tenant filter's condition compares against this column.
    @Column(name = "tenat_id")
    Integer tenantId;

    @Column(name = "is_external", columnDefinition = "int DEFAULT 0")
    Integer isExternal;

    // JPA skips this and the fields below. They are not Java-transient, though, so Lombok's
    // equals, hashCode and toString still include them.
    @Transient
    ReportedUsers reportedUser;

    @Transient
    GroupUsersDto pivot;

    @Transient
    UserStatus userStatus;

    @Transient
    List<RolesDto> roles;

    @Transient
    Boolean isBlockedByAuthUser;  // Check if the user is blocked by the authenticated user

    @Transient
    Boolean blockedUser;

    @Transient
    Boolean isSuperAdmin;

    @Transient
    Boolean isMyContact;  // Check if the user is my contact

    @Transient
    Boolean isReqSendReceive;  // Check if the request is sent or received

    @Transient
    Boolean isPrivateAccount;

    // Fills in a generated avatar when no photo is stored
    @PostLoad
    private void ensureDefaultValues() {
        // This runs only after a load from the database. A user built with new and never reloaded
        // keeps a null photoUrl.
        if (this.photoUrl == null) {
            this.photoUrl = DefaultImage.getUserImage(this.name);
        }
    }
}
