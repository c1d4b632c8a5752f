/*
 * Serves reads and deletion of help-desk attachment records under api/admin/helpdesk/files; each
 * handler delegates to HelpDeskFilesService and answers 200.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.HelpDeskFilesDto;
import com.pelveVex.Platform.services.admin.HelpDeskFilesService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/helpdesk/files")
@CrossOrigin
public class HelpDeskFilesController {
    @Autowired
    private HelpDeskFilesService helpDeskFilesService;

    @GetMapping("all")
    public ResponseEntity<List<HelpDeskFilesDto>> getAll() {
        return new ResponseEntity<>(helpDeskFilesService.getAllFiles(), HttpStatus.OK);
    }

    /**
     * Lists the attachment records stored for one ticket id.
     */
    @GetMapping("/{ticketId}")
    public ResponseEntity<List<HelpDeskFilesDto>> getHelpDeskFilesByTicketId(@PathVariable Integer ticketId) {

        return new ResponseEntity<>(helpDeskFilesService.getHelpDeskFilesByTicketId(ticketId), HttpStatus.OK);
    }

    /**
     * Removes one attachment record by its id and replies with the plain text success whenever
     * deleteFile returns without throwing; an exception is left to Spring's error handling.
     */
    @DeleteMapping("/remove/{fileId}")
    public ResponseEntity<String> deleteHelpDeskFile(@PathVariable Integer fileId) {
        helpDeskFilesService.deleteFile(fileId);
        return new ResponseEntity<>("success",HttpStatus.OK);
    }

}
