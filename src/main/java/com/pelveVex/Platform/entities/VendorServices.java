/*
 * JPA entity for the vendor_services table, holding a database-generated Long id and a name, with
 * Lombok-generated accessors, equals and hashCode and GlobalEntityListener attached.
 */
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

/**
 * One entry of the catalogue of services a vendor can offer.
 */
@Entity
@Table(name = "vendor_services")
@Data
@EntityListeners(GlobalEntityListener.class)
public class VendorServices {

    /**
     * IDENTITY strategy: the database assigns the id on insert, so a new object has a null id
     * until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "name")
    private String name;
}
