/*
 * Creates, reads, updates and deletes products, converting between entities and DTOs with
 * ModelMapper. Before deleting, it asks CompanyTransferService whether the product's id is in use
 * and refuses if it is. The error messages call these records departments.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.ProductsDto;
import com.pelveVex.Platform.entities.Products;
import com.pelveVex.Platform.exceptions.BadRequestException;
import com.pelveVex.Platform.repo.ProductsRepository;
import com.pelveVex.Platform.services.admin.CompanyTransferService;
import com.pelveVex.Platform.services.admin.ProductService;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ProductServiceImp implements ProductService {
    @Autowired
    private ProductsRepository productsRepository;
    @Autowired
    private CompanyTransferService companyTransferService;
    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<ProductsDto> getAllProducts() {
        // Sorting by id descending puts the newest ids first, for example 3, 2, 1.
        Sort sort = Sort.by(Sort.Direction.DESC, "id");
        return productsRepository.findAll(sort).stream()
                .map(products -> modelMapper.map(products, ProductsDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public ProductsDto getProductById(Integer id) {
        Optional<Products> products = productsRepository.findById(id);
        return modelMapper.map(products, ProductsDto.class);
    }

    @Override
    public ProductsDto deleteProductById(Integer id) {
        Optional<Products> products = productsRepository.findById(id);
        // A missing id throws NoSuchElementException before the in-use check runs.
        if (products.isEmpty()) {
            throw new NoSuchElementException("Department not found with ID: " + id);
        }
        // The in-use check runs before the delete, so a product still in use stays in place and a
        // BadRequestException is thrown.
        if(companyTransferService.checkIfDepartmentInUse(products.get().getId())){
            throw new BadRequestException("This department is currently being used!");
        }
        productsRepository.deleteById(id);
        return modelMapper.map(products, ProductsDto.class);
    }

    @Override
    public ProductsDto createProduct(ProductsDto productsDto) {
        Products products = modelMapper.map(productsDto, Products.class);
        return modelMapper.map(productsRepository.save(products), ProductsDto.class);
    }

    @Override
    public Optional<ProductsDto> updateProductById(Integer id, ProductsDto productsDto) {
        Optional<Products> products = productsRepository.findById(id);
        if (products.isPresent()) {
            // Copying the stored id onto the DTO makes save update that row. The entity is built
            // only from the DTO, so no field of the stored row is merged in.
            productsDto.setId(products.get().getId());
            Products updatedProducts = modelMapper.map(productsDto, Products.class);
            return Optional.of(modelMapper.map(productsRepository.save(updatedProducts), ProductsDto.class));
        }
        // An unknown id throws instead of returning an empty Optional.
        throw new NoSuchElementException("Department not found with ID: " + id);
    }
}
