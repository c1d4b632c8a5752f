/*
 * Admin CRUD for vendors backed by VendorsRepository, with StoresRepository consulted before
 * deletion. An update loads the stored vendor and overwrites a fixed set of its fields rather than
 * mapping the whole DTO onto a new entity. Deletion goes through getVendorById for its existence
 * check and is refused while any store still names the vendor. Listing, lookup and creation map
 * straight between Vendors and VendorsDto with ModelMapper.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.VendorsDto;
import com.pelveVex.Platform.entities.Stores;
import com.pelveVex.Platform.entities.Vendors;
import com.pelveVex.Platform.repo.StoresRepository;
import com.pelveVex.Platform.repo.VendorsRepository;
import com.pelveVex.Platform.services.admin.VendorService;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VendorServiceImp implements VendorService {

    @Autowired
    private VendorsRepository vendorsRepository;

    @Autowired
    private StoresRepository storesRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<VendorsDto> getAllVendors() {
        return vendorsRepository.findAll().stream().map(vendors -> modelMapper.map(vendors, VendorsDto.class)).collect(Collectors.toList());
    }

    @Override
    public VendorsDto getVendorById(Integer id) {
        // The Optional from findById reaches the mapper without being unwrapped, and
        // deleteVendor's null check depends on what the mapper returns for it.
        Optional<Vendors> vendors = vendorsRepository.findById(id);
        return modelMapper.map(vendors,VendorsDto.class);
    }

    @Override
    public Optional<VendorsDto> updateVendorById(Integer id, VendorsDto vendorDto) {
        Optional<Vendors> data = vendorsRepository.findById(id);
        if (data.isPresent()) {
            // Only the fields set below change; the id and any other columns of the loaded entity
            // keep their stored values, and updatedAt is taken from the caller's DTO rather than
            // set here.
            Vendors existingVendor = data.get();
            existingVendor.setVendorName(vendorDto.getVendorName());
            existingVendor.setContactName(vendorDto.getContactName());
            existingVendor.setAddress(vendorDto.getAddress());
            existingVendor.setCountry(vendorDto.getCountry());
            existingVendor.setState(vendorDto.getState());
            existingVendor.setCity(vendorDto.getCity());
            existingVendor.setPostalCode(vendorDto.getPostalCode());
            existingVendor.setPhone(vendorDto.getPhone());
            existingVendor.setEmail(vendorDto.getEmail());
            existingVendor.setWebsite(vendorDto.getWebsite());
            existingVendor.setCategory(vendorDto.getCategory());
            existingVendor.setVendorServices(vendorDto.getVendorServices());
            existingVendor.setUpdatedAt(vendorDto.getUpdatedAt());

            Vendors updatedVendor = vendorsRepository.save(existingVendor);
            return Optional.of(modelMapper.map(updatedVendor, VendorsDto.class));

        } else {
            return Optional.ofNullable(modelMapper.map(data, VendorsDto.class));
        }
    }

    @Override
    public VendorsDto createVendor(VendorsDto vendorDto) {
        Vendors vendors = modelMapper.map(vendorDto,Vendors.class);
        return modelMapper.map(vendorsRepository.save(vendors),VendorsDto.class);
    }

    @Override
    public VendorsDto deleteVendor(Integer id) {
        VendorsDto vendorsDto = getVendorById(id);

        if (vendorsDto != null) {
            // Stores reference vendors by a string id, so toString is needed, and a single
            // matching store is enough to throw IllegalStateException and keep the vendor.
            List<Stores> stores = storesRepository.findByVendorId(id.toString());
            if (stores.isEmpty()) {
                vendorsRepository.deleteById(id);
                return vendorsDto;
            } else {
                throw new IllegalStateException("The Vendor is currently being used!");
            }
        } else {
            throw new NoSuchElementException("Vendor not found with ID: " + id);
        }
    }

}
