/*
 * Maps one row of the countries table to a Lombok data class with getters, setters, equals,
 * hashCode and toString. State carries a countryId column of the same Integer type.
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

@Entity
@Table(name = "countries")
@Data
@EntityListeners(GlobalEntityListener.class)
public class Country {

    /**
     * Null until the row is inserted, when the database identity column assigns it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "shortname")
    private String shortname;

    @Column(name = "name")
    private String name;

    // Text, so that leading zeros or signs survive.
    @Column(name = "phonecode")
    private String phonecode;
}
