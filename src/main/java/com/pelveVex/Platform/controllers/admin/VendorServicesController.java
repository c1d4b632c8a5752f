/*
 * Exposes the complete list of vendor services at GET api/admin/vendors/services, allowing calls
 * from any origin. The list is fetched from VendorServicesService and returned with 200, under the
 * same base path that VendorController uses.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.VendorServicesDto;
import com.pelveVex.Platform.services.admin.VendorServicesService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/vendors")
@CrossOrigin
public class VendorServicesController {

    @Autowired
    private VendorServicesService vendorServicesService;

    /**
     * No id or filter is taken; the list is returned exactly as the service gives it.
     */
    @GetMapping("services")
    public ResponseEntity<List<VendorServicesDto>> getAllServices(){
        List<VendorServicesDto> servicesList = vendorServicesService.getAllServices();
        return new ResponseEntity<>(servicesList, HttpStatus.OK);
    }
}
