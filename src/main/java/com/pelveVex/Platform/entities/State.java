/*
 * Maps a state or province row with a generated Integer id, a name and the Integer id of its
 * country.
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
@Table(name = "states")
@Data
@EntityListeners(GlobalEntityListener.class)
public class State {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name")
    private String name;

    /**
     * Same Integer type as Country.id; Stores, by contrast, keeps country and state as free text.
     */
    @Column(name = "country_id")
    private Integer countryId;
}
