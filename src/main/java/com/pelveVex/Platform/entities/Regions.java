/*
 * Maps a region lookup row to a generated Integer id and a name.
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
 * A region; stores name it by its id, held as text in stores.region.
 */
@Entity
@Table(name = "regions")
@Data
@EntityListeners(GlobalEntityListener.class)
public class Regions {

    /**
     * Stores.region keeps this id as a String, so the region with id 3 is referenced there by the
     * text "3".
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name")
    private String name;
}
