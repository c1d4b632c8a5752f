package com.pelveVex.Platform.entities;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import lombok.Data;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The platform's user, loaded by the UserDetailsService at login. first_name, last_name, email and
 * phone hold the encrypted form the services write (Base64), so they are wider than the plain
 * text; username is the plain login email.
 */
@Entity
@Table(name = "users")
@Data
@EntityListeners(GlobalEntityListener.class)
public class Users implements UserDetails {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    // 191 keeps the unique utf8mb4 index within 767 bytes.
    @Column(name = "username", nullable = false, unique = true, length = 191)
    private String username;

    // The BCrypt hash; kept out of the JSON the services build from a Users row.
    @JsonIgnore
    @Column(name = "password")
    private String password;

    @Column(name = "first_name", length = 512)
    private String firstName;

    @Column(name = "last_name", length = 512)
    private String lastName;

    @Column(name = "email", length = 512)
    private String email;

    @Column(name = "email_hash")
    private String emailHash;

    @Column(name = "phone", length = 512)
    private String phone;

    @Column(name = "city")
    private String city;

    @Column(name = "photo", length = 1024)
    private String photo;

    @Enumerated(EnumType.STRING)
    @Column(name = "status", length = 20)
    private Status status;

    // 'Registered' or 'Not-Registered', as the count queries in UserRepository compare it.
    @Column(name = "registration_status", length = 20)
    private String registrationStatus;

    @Column(name = "default_password_updated")
    private Boolean defaultPasswordUpdated;

    @Column(name = "login_code")
    private String loginCode;

    @Column(name = "user_type_id")
    private Integer userTypeId;

    @Column(name = "tenants_id")
    private Integer tenantsId;

    // One store id, or several joined by commas for users who see more than one store.
    @Column(name = "store_id", columnDefinition = "TEXT")
    private String storeId;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at", updatable = false)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;

    @PrePersist
    protected void onCreate() {
        if (createdAt == null) {
            createdAt = new Date();
        }
        updatedAt = new Date();
    }

    @PreUpdate
    protected void onUpdate() {
        updatedAt = new Date();
    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return Collections.emptyList();
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Stored by name, as the native count queries compare it ('Active', 'Inactive', 'Suspended').
     */
    public enum Status {
        Active, Inactive, Suspended
    }
}
