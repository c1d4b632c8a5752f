/*
 * Company transfer records can be listed, created, updated and deleted, and a Boolean check runs
 * on a department id.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.CompanyTransferDto;

import java.util.List;
import java.util.Optional;

public interface CompanyTransferService {

    List<CompanyTransferDto> getCompanyTransferlist();

    /**
     * Returns a List, not a single DTO, for one transfer id.
     */
    List<CompanyTransferDto> getCompanyTransferById(Integer companyTransferId);

    CompanyTransferDto createCompanyTransfer(CompanyTransferDto companyTransferDto);

    Optional<CompanyTransferDto> updateCompanyTransferById(CompanyTransferDto companyTransferDto, Integer companyTransferId);

    String deleteCompanyTransfer(Integer companyTransferId);

    Boolean checkIfDepartmentInUse(Integer departmentId);

}
