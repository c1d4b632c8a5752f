/*
 * Lists all vendor service entries mapped to VendorServicesDto, treating an empty table as a
 * failure.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.VendorServicesDto;
import com.pelveVex.Platform.entities.VendorServices;
import com.pelveVex.Platform.exceptions.ResourceNotFoundException;
import com.pelveVex.Platform.repo.VendorServicesRepository;
import com.pelveVex.Platform.services.admin.VendorServicesService;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VendorServicesServiceImp implements VendorServicesService {

    @Autowired
    private VendorServicesRepository vendorServicesRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<VendorServicesDto> getAllServices() {
        try {
            List<VendorServices> vendorServices = vendorServicesRepository.findAll();
            // Because this throw sits inside the try, the catch below wraps it. Callers therefore
            // never see ResourceNotFoundException directly, only a RuntimeException "Failed to
            // fetch services" carrying it as the cause. The same wrapper covers an empty table and
            // any repository or mapping failure.
            if (vendorServices.isEmpty()) {
                throw new ResourceNotFoundException("VendorServices", "Data", "Empty list");
            }
            return vendorServices.stream()
                    .map(service -> modelMapper.map(service, VendorServicesDto.class))
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("Failed to fetch services", e);
        }
    }

}
