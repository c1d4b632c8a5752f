/*
 * Lists all countries as DTOs; nothing else is declared.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.CountryDto;

import java.util.List;

public interface CountryService {

    List<CountryDto> getAllCountries();
}
