/*
 * Store CRUD keyed by a Long id, unlike the Integer ids of the asset, landlord and region
 * services; update returns Optional.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.StoresDto;

import java.util.List;
import java.util.Optional;

public interface StoreService {
    List<StoresDto> getAllStores();

    Optional<StoresDto> updateStoreById(Long storeId, StoresDto storesDto);

    StoresDto createStore(StoresDto storesDto);

    StoresDto deleteStore(Long storeId);

    StoresDto getStoreById(Long storeId);

}
