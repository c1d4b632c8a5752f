/*
 * JPA entity for the assets table with just a generated Integer id and a name, watched by
 * GlobalEntityListener.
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
 * An asset that help desk tickets can name by assetId.
 */
@Entity
@Table(name = "assets")
@Data
@EntityListeners(GlobalEntityListener.class)
public class Assets {

    /**
     * IDENTITY keeps the id null until the insert, after which the database key is set on the
     * entity.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name")
    private String name;
}
