package com.pelveVex.Platform.entities;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.Filter;

/**
 * The employee record made with each new user: its store, its user type and the invitation token
 * sent in the registration mail. email is the user's plain login email.
 */
@Entity
@Table(name = "employees")
@Data
@EntityListeners(GlobalEntityListener.class)
@Filter(name = "tenantFilter", condition = "tenant_id = :tenantId")
public class Employee {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "user_id")
    private Integer userId;

    @Column(name = "first_name")
    private String firstName;

    @Column(name = "last_name")
    private String lastName;

    @Column(name = "email", length = 191)
    private String email;

    @Column(name = "token")
    private String token;

    @Column(name = "store_id")
    private Integer storeId;

    @Column(name = "sender_id")
    private Integer senderId;

    @Column(name = "user_type_id")
    private Integer userTypeId;

    @Column(name = "status", length = 20)
    private String status;

    @Column(name = "tenant_id")
    private Integer tenantId;
}
