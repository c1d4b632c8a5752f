/*
 * Provides create, read, update and delete endpoints for assets, each delegating to AssetService.
 * Only the edit endpoint reports absence: the service returns an Optional, and an empty one
 * becomes 404. The other handlers wrap whatever the service returns in 200 or 201. @CrossOrigin
 * with no arguments lets browser pages from other origins call these endpoints.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.AssetsDto;
import com.pelveVex.Platform.services.admin.AssetService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/assets")
@CrossOrigin
public class AssetController {

	@Autowired
	private AssetService assetService;
	
	@GetMapping("list")
	public ResponseEntity<List<AssetsDto>> getAllAssets() {
		return new ResponseEntity<List<AssetsDto>>(assetService.getAllAssets(),HttpStatus.OK);
	}
	
	/**
	 * The service result is wrapped as is with 200, so this handler sends whatever value the
	 * service returns.
	 */
	@GetMapping("/{id}")
	public ResponseEntity<AssetsDto> getAssetById(@PathVariable Integer id) {
		 return new ResponseEntity<AssetsDto>(assetService.getAssetById(id),HttpStatus.OK);
	}
	
	/**
	 * For example, edit/7 with an Optional holding the updated DTO answers 200 with that DTO, and
	 * an empty Optional answers 404 with no body.
	 */
	@PutMapping("edit/{id}")
	public ResponseEntity<AssetsDto> updateAssetById(@PathVariable Integer id,@RequestBody AssetsDto assetsDto) {
		  Optional<AssetsDto> assetDtoOpt = assetService.updateAssetById(id,assetsDto);
		  return assetDtoOpt
		            .map(dto -> new ResponseEntity<AssetsDto>(dto,HttpStatus.OK))
		            .orElseGet(()->new ResponseEntity<AssetsDto>(HttpStatus.NOT_FOUND));
	}

	@PostMapping("create")
	public ResponseEntity<AssetsDto> createAsset(@RequestBody AssetsDto assetsDto) {
		return new ResponseEntity<AssetsDto>(assetService.createAsset(assetsDto),HttpStatus.CREATED);
	}
	
	/**
	 * Answers 200 with the DTO the service returns for the deleted asset.
	 */
	@DeleteMapping("delete/{id}")
	public ResponseEntity<AssetsDto> deleteAsset(@PathVariable Integer id){
		return new ResponseEntity<AssetsDto>(assetService.deleteAsset(id),HttpStatus.OK);
	}
}
