/*
 * Manages asset records for the admin side: it lists them highest id first, and it creates,
 * updates by id, fetches and deletes single assets. Every method converts between AssetsDto and
 * the Assets entity with ModelMapper around AssetsRepository calls. Before deleting, it queries
 * HelpDeskRepository for entries with that asset id and refuses the delete if any are found.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.AssetsDto;
import com.pelveVex.Platform.entities.Assets;
import com.pelveVex.Platform.entities.HelpDesk;
import com.pelveVex.Platform.repo.AssetsRepository;
import com.pelveVex.Platform.repo.HelpDeskRepository;
import com.pelveVex.Platform.services.admin.AssetService;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class AssetServiceImp implements AssetService {

    @Autowired
    private PlatformNotificationsServiceImp platformNotificationsServiceImp;
    @Autowired
    private AssetsRepository assetsRepository;
    @Autowired
    private HelpDeskRepository helpDeskRepository;
    @Autowired
    private ModelMapper modelMapper;
    @Autowired
    private FirebaseNotificationService firebaseNotificationService;

    @Override
    public List<AssetsDto> getAllAssets() {
        // A descending sort on id returns the highest id first.
        Sort sort = Sort.by(Sort.Direction.DESC,"id");
        return assetsRepository.findAll(sort).stream().map(assets -> modelMapper.map(assets, AssetsDto.class)).collect(Collectors.toList());
    }

    @Override
    public Optional<AssetsDto> updateAssetById(Integer id, AssetsDto assetsDto) {
        Optional<Assets> asset = assetsRepository.findById(id);
        if (asset.isPresent()){
            // Copying the stored id into the DTO gives the mapped entity that id, so save writes
            // over the existing row instead of adding a new one. The whole entity is rebuilt from
            // the DTO, so no value is carried over from the stored asset.
            assetsDto.setId(asset.get().getId());
            Assets updatedAsset = modelMapper.map(assetsDto, Assets.class);
            return Optional.of(modelMapper.map(assetsRepository.save(updatedAsset), AssetsDto.class));
        }
        return Optional.ofNullable(modelMapper.map(asset, AssetsDto.class));
    }

    @Override
    public AssetsDto createAsset(AssetsDto assetsDto) {
        Assets newAsset = modelMapper.map(assetsDto, Assets.class);
        Assets savedAssetsEntity = assetsRepository.save(newAsset);
        return modelMapper.map(savedAssetsEntity, AssetsDto.class);
    }

    @Override
    public AssetsDto deleteAsset(Integer id) {
        AssetsDto assetsDto = getAssetById(id);
        if (assetsDto != null){
            List<HelpDesk> helpDesks = helpDeskRepository.findByAssetId(id);
            System.out.println(helpDesks);
            // An asset still referenced by help desk entries may not be deleted
            if (helpDesks.isEmpty()) {
                // The DTO fetched before the delete is returned, so the caller receives the
                // removed asset's data.
                assetsRepository.deleteById(id);
                return assetsDto;
            } else {
                // An IllegalStateException marks an asset that is still referenced, distinct from
                // the NoSuchElementException thrown below for a lookup that returns null.
                throw new IllegalStateException("The Asset is currently being used!");
            }
        } else {
            throw new NoSuchElementException("Asset not found with ID: " + id);
        }

    }

    @Override
    public AssetsDto getAssetById(Integer id) {
        Optional<Assets> assets = assetsRepository.findById(id);
        return modelMapper.map(assets, AssetsDto.class);
    }
}
