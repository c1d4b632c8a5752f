/*
 * Product CRUD keyed by an Integer id, with ProductsDto in and out.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.ProductsDto;

import java.util.List;
import java.util.Optional;

public interface ProductService {
    List<ProductsDto> getAllProducts();

    ProductsDto getProductById(Integer productId);

    ProductsDto deleteProductById(Integer productId);

    ProductsDto createProduct(ProductsDto productsDto);

    /**
     * Returns an Optional result, whereas get and delete return a plain DTO.
     */
    Optional<ProductsDto> updateProductById(Integer productId, ProductsDto productsDto);
}
