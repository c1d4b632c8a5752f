/*
 * Lists states, either all of them or by an Integer country id.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.StateDto;

import java.util.List;

public interface StateService {

    List<StateDto> getAllStates();

    List<StateDto> getStateByCountryId(Integer countryId);

}
