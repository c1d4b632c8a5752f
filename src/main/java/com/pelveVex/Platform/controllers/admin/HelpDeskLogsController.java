/*
 * Read-only endpoints for help-desk activity logs under api/admin/helpdesk/logs; both delegate to
 * HelpDeskLogsServices and answer 200 with the list it returns.
 */
package com.pelveVex.Platform.controllers.admin;

import com.pelveVex.Platform.dto.HelpDeskLogsDto;
import com.pelveVex.Platform.services.admin.HelpDeskLogsServices;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/admin/helpdesk/logs")
@CrossOrigin
public class HelpDeskLogsController {
    @Autowired
    public HelpDeskLogsServices helpDeskLogsServices;

    /**
     * Takes a Long id, unlike the Integer ids used by the help-desk ticket endpoints, and returns
     * every log entry the service finds for it.
     */
    @GetMapping("/{id}")
    public ResponseEntity<List<HelpDeskLogsDto>> getAllLogsById(@PathVariable Long id) {

        return new ResponseEntity<>(helpDeskLogsServices.getAllLogsById(id), HttpStatus.OK);
    }

    /**
     * Returns all log entries with no filter.
     */
    @GetMapping("list")
    public ResponseEntity<List<HelpDeskLogsDto>> getAllLogs() {

        return new ResponseEntity<>(helpDeskLogsServices.getAllLogs(), HttpStatus.OK);
    }


}
