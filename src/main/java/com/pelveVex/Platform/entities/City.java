/*
 * JPA entity for the cities table holding a city's generated id, its name and the id of its state.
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
 * state_id is text, as CityRepository looks it up with a String.
 */
@Entity
@Table(name = "cities")
@Data
@EntityListeners(GlobalEntityListener.class)
public class City {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name")
    private String name;

    /**
     * length = 20 sizes the VARCHAR when the schema is generated from this mapping.
     */
    @Column(name = "state_id", length = 20)
    private String stateId;
}
