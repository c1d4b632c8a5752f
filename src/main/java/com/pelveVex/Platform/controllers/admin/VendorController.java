/*
 * Admin REST endpoints for vendors under api/admin/vendors, callable from any origin through
 * @CrossOrigin. Each handler forwards the Integer path id or JSON body to VendorService and
 * returns its result, with 201 for create and 200 otherwise. Only the update inspects the outcome,
 * sending 404 without a body when the service returns an empty Optional.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.VendorsDto;
import com.pelveVex.Platform.services.admin.VendorService;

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
@RequestMapping("api/admin/vendors")
@CrossOrigin
public class VendorController {

    @Autowired
    private VendorService vendorService;

    @GetMapping("list")
    public ResponseEntity<List<VendorsDto>> getAllVendors() {
        return  new ResponseEntity<>(vendorService.getAllVendors(), HttpStatus.OK);
    }

    /**
     * Shares its base path with VendorServicesController. GET api/admin/vendors/services goes to
     * that controller because the literal segment outranks this /{id} pattern, and "list" stays
     * with getAllVendors for the same reason.
     */
    @GetMapping("/{id}")
    public ResponseEntity<VendorsDto> getVendorById(@PathVariable Integer id) {
        return new  ResponseEntity<>(vendorService.getVendorById(id), HttpStatus.OK);
    }
    @PutMapping("edit/{id}")
    public ResponseEntity<VendorsDto> updateVendorById(@PathVariable Integer id, @RequestBody VendorsDto vendorDto) {
        Optional<VendorsDto> vendorDtoOpt = vendorService.updateVendorById(id, vendorDto);
        // A present Optional is unwrapped into a 200 body; get() is reached only after isPresent()
        // confirms a value.
        if (vendorDtoOpt.isPresent()) {
            return new ResponseEntity<>(vendorDtoOpt.get(), HttpStatus.OK);
        } else {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }
    }
    @PostMapping("create")
    public ResponseEntity<VendorsDto> createVendor(@RequestBody VendorsDto vendorDto) {
        return new ResponseEntity<>(vendorService.createVendor(vendorDto), HttpStatus.CREATED);
    }
    @DeleteMapping("delete/{id}")
    public ResponseEntity<VendorsDto> deleteVendor(@PathVariable Integer id) {
        return new  ResponseEntity<>(vendorService.deleteVendor(id), HttpStatus.OK);
    }
}
