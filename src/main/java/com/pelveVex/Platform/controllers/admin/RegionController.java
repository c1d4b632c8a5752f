/*
 * Admin REST endpoints for regions under api/admin/regions, open to any origin through
 * @CrossOrigin. Each handler passes the Integer path id or JSON body straight to RegionService and
 * returns its result: 200 for list, lookup and delete, and 201 for create. Only the update path
 * maps an empty Optional from the service to a 404 with no body.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.RegionsDto;
import com.pelveVex.Platform.services.admin.RegionService;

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
@RequestMapping("api/admin/regions")
@CrossOrigin
public class RegionController {

        @Autowired
        private RegionService regionService;

        /**
         * Answers GET api/admin/regions/list; the literal segment takes precedence over the /{id}
         * mapping below.
         */
        @GetMapping("list")
        public ResponseEntity<List<RegionsDto>> getAllRegions() {
            List<RegionsDto> regions = regionService.getAllRegions();
            return new ResponseEntity<>(regions, HttpStatus.OK);
        }
        @GetMapping("/{id}")
        public ResponseEntity<RegionsDto> getRegionById(@PathVariable Integer id) {
            // The service result is returned unchanged with 200, so whatever the service yields
            // for an unknown id decides the reply.
            RegionsDto regionDto = regionService.getRegionById(id);
            return new ResponseEntity<>(regionDto, HttpStatus.OK);
        }

        @PutMapping("edit/{id}")
        public ResponseEntity<RegionsDto> updateRegionById(@PathVariable Integer id, @RequestBody RegionsDto regionsDto) {
            Optional<RegionsDto> regionDtoOpt = regionService.updateRegionById(id, regionsDto);
            // orElseGet builds the 404 response lazily, only when the Optional is empty; a present
            // DTO becomes a 200 body.
            return regionDtoOpt.map(dto -> new ResponseEntity<>(dto, HttpStatus.OK))
                    .orElseGet(() -> new ResponseEntity<>(HttpStatus.NOT_FOUND));
        }

        @PostMapping("create")
        public ResponseEntity<RegionsDto> createRegion(@RequestBody RegionsDto regionsDto) {
            RegionsDto newRegion = regionService.createRegion(regionsDto);
            return new ResponseEntity<>(newRegion, HttpStatus.CREATED);
        }
        @DeleteMapping("delete/{id}")
        public ResponseEntity<RegionsDto> deleteRegion(@PathVariable Integer id) {
            // The deleted region, as returned by the service, is sent back with 200.
            RegionsDto deletedRegion = regionService.deleteRegion(id);
            return new ResponseEntity<>(deletedRegion,HttpStatus.OK);
        }
}
