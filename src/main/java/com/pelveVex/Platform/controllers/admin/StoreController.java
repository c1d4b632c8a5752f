/*
 * Admin REST endpoints for stores under api/admin/stores, reachable from any origin via
 * @CrossOrigin. Handlers hand the Long path id or JSON body to StoreService and wrap the result:
 * 200 for list, lookup, update and delete, and 201 for create. Only the update checks for absence,
 * turning an empty Optional from the service into a 404 without a body.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.StoresDto;
import com.pelveVex.Platform.services.admin.StoreService;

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
@RequestMapping("api/admin/stores")
@CrossOrigin
public class StoreController {

    @Autowired
    private StoreService storeService;

    /**
     * GET api/admin/stores/list. Spring prefers this literal path to /{id}, so "list" is not
     * parsed as a Long id.
     */
    @GetMapping("list")
    public ResponseEntity<List<StoresDto>> getAllStores() {
        List<StoresDto> stores = storeService.getAllStores();
        return new ResponseEntity<>(stores, HttpStatus.OK);
    }
    @GetMapping("/{id}")
    public ResponseEntity<StoresDto> getStoreById(@PathVariable Long id) {
        StoresDto storesDto = storeService.getStoreById(id);
        return new ResponseEntity<>(storesDto, HttpStatus.OK);
    }

    @PutMapping("edit/{id}")
    public ResponseEntity<StoresDto> updateStoreById(@PathVariable Long id, @RequestBody StoresDto storesDto) {
        Optional<StoresDto> storeDtoOpt = storeService.updateStoreById(id, storesDto);
        return storeDtoOpt.map(dto -> new ResponseEntity<>(dto, HttpStatus.OK))
                .orElseGet(() -> new ResponseEntity<>(HttpStatus.NOT_FOUND));
    }
    @PostMapping("create")
    public ResponseEntity<StoresDto> createStore(@RequestBody StoresDto storesDto) {
        StoresDto newStore = storeService.createStore(storesDto);
        return new ResponseEntity<>(newStore, HttpStatus.CREATED);
    }
    @DeleteMapping("delete/{id}")
    public ResponseEntity<StoresDto> deleteStore(@PathVariable Long id) {
        StoresDto deletedStore = storeService.deleteStore(id);
        return new ResponseEntity<>(deletedStore,HttpStatus.OK);
    }


}
