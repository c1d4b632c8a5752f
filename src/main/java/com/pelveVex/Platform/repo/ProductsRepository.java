/*
 * Inherited CRUD-only Spring Data JPA repository for Products, keyed by Integer ids.
 */
package com.pelveVex.Platform.repo;

import com.pelveVex.Platform.entities.Products;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProductsRepository extends JpaRepository<Products , Integer>{

}
