/*
 * Admin REST endpoints for products under api/admin/products. Each handler forwards its path id or
 * JSON body to ProductService and wraps the result in a ResponseEntity with a fixed status: 200
 * for list, lookup and delete, and 201 for create. Only the update handles a missing record,
 * turning an empty Optional into 404. @CrossOrigin with no arguments lets browser pages from any
 * origin call these endpoints.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.ProductsDto;
import com.pelveVex.Platform.services.admin.ProductService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/products")
@CrossOrigin
public class ProductsController {


    @Autowired
    private ProductService productService;

    /**
     * Resolves to GET api/admin/products/list. Spring ranks this literal path above the /{id}
     * pattern, so "list" is never handed to getProductById as an id.
     */
    @GetMapping("list")
    public ResponseEntity<List<ProductsDto>> getAllProducts() {
        return new ResponseEntity<>(productService.getAllProducts(), HttpStatus.OK);
    }

    /**
     * A non-numeric id such as "abc" fails Integer conversion in Spring and is rejected before the
     * service is called.
     */
    @GetMapping("/{id}")
    public ResponseEntity<ProductsDto> getProductById(@PathVariable Integer id) {
        return new ResponseEntity<>(productService.getProductById(id), HttpStatus.OK);
    }

    @PostMapping("create")
    public ResponseEntity<ProductsDto> createProduct(@RequestBody ProductsDto productsDto) {
        return new ResponseEntity<>(productService.createProduct(productsDto),HttpStatus.CREATED);
    }
    @DeleteMapping("delete/{id}")
    public ResponseEntity<ProductsDto> deleteProductById(@PathVariable Integer id) {
        return new ResponseEntity<>(productService.deleteProductById(id), HttpStatus.OK);
    }

    @PutMapping("edit/{id}")
    public ResponseEntity<ProductsDto> updateProductById(@PathVariable Integer id, @RequestBody ProductsDto productsDto)
    {
        Optional<ProductsDto> updatedProducts = productService.updateProductById(id, productsDto);
        // An empty Optional is the only not-found signal on this controller, and the 404 carries
        // no body.
        if(updatedProducts.isPresent())
        {
            return ResponseEntity.ok(updatedProducts.get());
        }
        else
        {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
    }
}
