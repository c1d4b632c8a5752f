/*
 * Handles company transfer records: it lists them highest id first, lists them by id, creates,
 * updates in place, deletes, and checks for a transfer by product id. Entities and
 * CompanyTransferDto are converted with ModelMapper around CompanyTransferRepository calls.
 * Creation maps the whole DTO to a new entity, while an update loads the stored entity and copies
 * a fixed set of fields onto it, leaving its other fields as stored.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.CompanyTransferDto;
import com.pelveVex.Platform.entities.CompanyTransfer;
import com.pelveVex.Platform.repo.CompanyTransferRepository;
import com.pelveVex.Platform.services.admin.CompanyTransferService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class CompanyTransferServiceImp implements CompanyTransferService {

    @Autowired
    private ModelMapper modelMapper;
    @Autowired
    private CompanyTransferRepository companyTransferRepository;

    @Override
    public List<CompanyTransferDto> getCompanyTransferlist() {
        Sort sort = Sort.by(Sort.Direction.DESC,"id");
        return companyTransferRepository.findAll(sort).stream()
                .map(companyTransfer -> modelMapper.map(companyTransfer, CompanyTransferDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public List<CompanyTransferDto> getCompanyTransferById(Integer id) {
        // findAllById takes a single id and returns a list, so the result holds zero or more
        // entries rather than an Optional.
        return companyTransferRepository.findAllById(id).stream()
                .map(companyTransfer -> modelMapper.map(companyTransfer, CompanyTransferDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public CompanyTransferDto createCompanyTransfer(CompanyTransferDto companyTransferDto) {
            CompanyTransfer companyTransfer = modelMapper.map(companyTransferDto, CompanyTransfer.class);
            // The entity returned by save is mapped back, so values set during persistence appear
            // in the result.
            return modelMapper.map(companyTransferRepository.save(companyTransfer), CompanyTransferDto.class);
    }

    @Override
    public Optional<CompanyTransferDto> updateCompanyTransferById(CompanyTransferDto companyTransferDto, Integer id) {
        Optional<CompanyTransfer> data = companyTransferRepository.findById(id);
        if (data.isPresent()){
            // The loaded entity is changed field by field, so any field not copied below,
            // including the id, keeps its stored value.
            CompanyTransfer existingData = data.get();
            existingData.setProductId(companyTransferDto.getProductId());
            existingData.setTransferDate(companyTransferDto.getTransferDate());
            existingData.setFromStoreId(companyTransferDto.getFromStoreId());
            existingData.setToStoreId(companyTransferDto.getToStoreId());
            existingData.setQuantity(companyTransferDto.getQuantity());
            existingData.setUnitPrice(companyTransferDto.getUnitPrice());
            existingData.setTotalPrice(companyTransferDto.getTotalPrice());
            existingData.setNotes(companyTransferDto.getNotes());
            // updatedAt comes from the DTO; this method sets no timestamp of its own.
            existingData.setUpdatedAt(companyTransferDto.getUpdatedAt());
            existingData.setSku(companyTransferDto.getSku());
            return Optional.of(modelMapper.map(companyTransferRepository.save(existingData), CompanyTransferDto.class));
        }
        return Optional.ofNullable(modelMapper.map(data, CompanyTransferDto.class));
    }

    @Override
    public Boolean checkIfDepartmentInUse(Integer departmentId) {
        // Returns true when findByProductId finds a transfer whose product id equals the given
        // value, and false otherwise.
        return companyTransferRepository.findByProductId(departmentId).isPresent();
    }

    @Override
    public String deleteCompanyTransfer(Integer id) {
        // The fixed message is returned only after deleteById returns normally; an exception from
        // that call propagates to the caller instead.
        companyTransferRepository.deleteById(id);
        return "Deleted Successfully";
    }
}
