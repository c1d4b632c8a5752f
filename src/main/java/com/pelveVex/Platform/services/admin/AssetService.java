/*
 * Asset CRUD keyed by an Integer id, in AssetsDto form.
 */
package com.pelveVex.Platform.services.admin;

import com.pelveVex.Platform.dto.AssetsDto;

import java.util.List;
import java.util.Optional;

public interface AssetService {

    List<AssetsDto> getAllAssets();

    /**
     * Returns Optional, unlike get and delete, so callers must handle an empty result.
     */
    Optional<AssetsDto> updateAssetById(Integer assetId, AssetsDto assetsDto);

    AssetsDto createAsset(AssetsDto assetsDto);

    AssetsDto deleteAsset(Integer assetId);

    AssetsDto getAssetById(Integer assetId);
}
