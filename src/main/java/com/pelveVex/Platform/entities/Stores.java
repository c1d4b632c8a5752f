/*
 * Maps a tenant's store with its contact and address details, coordinates, legal and lease
 * attributes, manager names and text references to region, landlord and vendor rows. No column is
 * mapped as a relationship, so callers look up the referenced rows themselves. onCreate and
 * onUpdate stamp created_at and updated_at before insert and update, and tenantFilter limits
 * queries to one tenant when a session enables it.
 */
package com.pelveVex.Platform.entities;

import com.pelveVex.Platform.config.GlobalEntityListener;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Data;

import org.hibernate.annotations.Filter;

/**
 * A store of a tenant. Users, help desk tickets and employees refer to it by its id; region,
 * landlordsId and vendorId hold the ids of those rows as text. groupKey names the store's chat
 * group.
 */
@Entity
@Table(name = "stores")
@Data
@EntityListeners(GlobalEntityListener.class)
@Filter(name = "tenantFilter", condition = "tenant_id = :tenantId")
public class Stores {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name")
    private String name;

    @Column(name = "address", columnDefinition = "TEXT")
    private String address;

    @Column(name = "contact_number")
    private String contactNumber;

    @Column(name = "email_address")
    private String emailAddress;

    /**
     * Coordinates are stored as text, so range checks or distance math need parsing first, e.g.
     * Double.parseDouble("40.7").
     */
    @Column(name = "latitude")
    private String latitude;

    @Column(name = "longitude")
    private String longitude;

    @Column(name = "postal_code")
    private String postalCode;

    @Column(name = "city")
    private String city;

    @Column(name = "extra_address", columnDefinition = "TEXT")
    private String extraAddress;

    /**
     * Integer here, though DynamicForms and Modules keep tenant_id as text; the tenantFilter
     * condition is the same on each.
     */
    @Column(name = "tenant_id")
    private Integer tenantId;

    @Column(name = "landlords_id")
    private String landlordsId;

    @Column(name = "group_key")
    private String groupKey;

    @Column(name = "legal_name")
    private String legalName;

    @Column(name = "tax_id")
    private String taxId;

    @Column(name = "dba_store_name")
    private String dbaStoreName;

    @Column(name = "repair_lability")
    private String repairLability;

    @Column(name = "lease_location")
    private String leaseLocation;

    @Column(name = "snow_removal")
    private String snowRemoval;

    @Column(name = "own_lease")
    private String ownLease;

    @Column(name = "vicinity")
    private String vicinity;

    @Column(name = "region")
    private String region;

    @Column(name = "security")
    private String security;

    @Column(name = "zone")
    private String zone;

    @Column(name = "regional_manager")
    private String regionalManager;

    @Column(name = "district_manager")
    private String districtManager;

    @Column(name = "store_manager")
    private String storeManager;

    @Column(name = "cell_number")
    private String cellNumber;

    @Column(name = "country")
    private String country;

    @Column(name = "state")
    private String state;

    @Column(name = "ext_zip")
    private String extZip;

    @Column(name = "vendor_id")
    private String vendorId;

    /**
     * Excluded from UPDATE statements, so a createdAt changed after the insert is not written.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at", updatable = false)
    private Date createdAt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "updated_at")
    private Date updatedAt;

    @PrePersist
    protected void onCreate() {
        // Fills createdAt only when it is unset, so a creation time given by the caller survives
        // the insert.
        if (createdAt == null) {
            createdAt = new Date();
        }
        updatedAt = new Date();
    }

    /**
     * Runs only when Hibernate flushes a change to this row, so an unchanged store keeps its
     * updatedAt.
     */
    @PreUpdate
    protected void onUpdate() {
        updatedAt = new Date();
    }
}
