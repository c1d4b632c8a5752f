/*
 * Landlord CRUD under api/admin/landlords; each handler hands its path id or JSON body to
 * LandlordService and wraps the result in a ResponseEntity. Reads, creation and deletion answer
 * with the service's result and a fixed status. Update is the only handler here that maps a
 * missing record to 404.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.LandlordsDto;
import com.pelveVex.Platform.services.admin.LandlordService;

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
@RequestMapping("api/admin/landlords")
@CrossOrigin
public class LandlordsController {
    @Autowired
    // LandlordService Instance
    private LandlordService landlordService;

    @GetMapping("list")
    public ResponseEntity<List<LandlordsDto>> getAllLandlords() {
        return new ResponseEntity<>(landlordService.getAllLandlords(), HttpStatus.OK);
    }

    /**
     * Returns 200 with whatever the service returns for the id; this handler has no not-found
     * branch of its own.
     */
    @GetMapping("/{id}")
    public ResponseEntity<LandlordsDto> getLandlordById(@PathVariable Integer id) {
        return new ResponseEntity<>(landlordService.getLandlordById(id), HttpStatus.OK);
    }

    /**
     * The service signals a missing landlord with an empty Optional, which becomes 404 with no
     * body; a present value is returned with 200.
     */
    @PutMapping("edit/{id}")
    public ResponseEntity<LandlordsDto> updateLandlordById(@PathVariable Integer id, @RequestBody LandlordsDto landlordsDto) {
        Optional<LandlordsDto> landlordsDtoOpt = landlordService.updateLandlordById(id, landlordsDto);
        return landlordsDtoOpt.map(dto -> new ResponseEntity<>(dto, HttpStatus.OK))
                .orElseGet(() -> new ResponseEntity<>(HttpStatus.NOT_FOUND));
    }

    /**
     * Returns the landlord the service created, with 201.
     */
    @PostMapping("create")
    public ResponseEntity<LandlordsDto> createLandlord(@RequestBody LandlordsDto landlordsDto) {
        return new ResponseEntity<>(landlordService.createLandlord(landlordsDto), HttpStatus.CREATED);
    }

    /**
     * Returns the DTO the service gives back for the deleted landlord, with 200.
     */
    @DeleteMapping("delete/{id}")
    public ResponseEntity<LandlordsDto> deleteLandlord(@PathVariable Integer id) {
        return new ResponseEntity<>(landlordService.deleteLandlord(id), HttpStatus.OK);
    }


}
