/*
 * Carries one store's details as a plain mutable bean, with Lombok generating the no-argument
 * constructor, getters, setters, equals, hashCode and toString, and Jackson reading and writing
 * the two timestamps as formatted text.
 */
package com.pelveVex.Platform.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Equals and hashCode cover every field, timestamps included, so two copies differ if any single
 * value differs.
 */
@NoArgsConstructor
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class StoresDto {
    private Integer id;
    private String name;
    private String address;
    private String contactNumber;
    private String emailAddress;
    /**
     * Coordinates are kept as text, so nothing here checks that they are numeric.
     */
    private String latitude;
    private String longitude;
    private String postalCode;
    private String city;
    private String extraAddress;
    private Integer tenantId;

    private String landlordsId;
    private String groupKey;
    private String legalName;
    private String taxId;
    private String dbaStoreName;
    private String repairLability;
    private String leaseLocation;
    private String snowRemoval;
    private String ownLease;
    private String vicinity;
    private String region;
    private String security;
    private String zone;
    private String regionalManager;
    private String districtManager;
    private String storeManager;
    private String cellNumber;
    private String country;
    private String state;
    private String extZip;
    private String vendorId;

    /**
     * The pattern carries no zone or offset, so the text alone does not say which time zone it is
     * in.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdAt;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updatedAt;
}
