/*
 * JPA entity for the vendors table, holding a vendor's contact and address details, a category and
 * a text list of services. Every field is a plain column, and the mapping declares no relation to
 * any other entity.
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
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Data;

/**
 * A vendor; stores name it by its id, held as text in stores.vendor_id. updatedAt is whatever the
 * caller sets.
 */
@Entity
@Table(name = "vendors")
@Data
@EntityListeners(GlobalEntityListener.class)
public class Vendors {

    /**
     * The id is an Integer assigned by the database on insert, while VendorServices uses a Long
     * id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "vendor_name")
    private String vendorName;

    @Column(name = "contact_name")
    private String contactName;

    /**
     * The TEXT column lets long addresses fit, while the other String columns take the JPA default
     * length of 255 when the schema is generated.
     */
    @Column(name = "address", columnDefinition = "TEXT")
    private String address;

    @Column(name = "country")
    private String country;

    @Column(name = "state")
    private String state;

    @Column(name = "city")
    private String city;

    @Column(name = "postal_code")
    private String postalCode;

    @Column(name = "phone")
    private String phone;

    @Column(name = "email")
    private String email;

    @Column(name = "website")
    private String website;

    @Column(name = "category")
    private String category;

    /**
     * Services are kept as free text in a TEXT column, not as references to VendorServices rows,
     * so no join checks the text against that catalogue.
     */
    @Column(name = "vendor_services", columnDefinition = "TEXT")
    private String vendorServices;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;
}
