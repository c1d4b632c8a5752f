/*
 * Exposes the admin help-desk REST endpoints under api/admin/helpdesk and turns each request into
 * a call on HelpDeskServices, HelpDeskFilesService or EmailService, wrapping the result in a
 * ResponseEntity. Lookup lists such as categories, priorities, sources and statuses pass straight
 * through to the service, as do ticket reads. Endpoints that accept attachments first send each
 * file to FileUploadToLaravelServer, then write the returned name or URL into the DTO before the
 * service persists it. In the single-file endpoints, a failed upload answers 500 before the
 * service is called. The controller holds no state beyond the injected services.
 */
package com.pelveVex.Platform.controllers.admin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelveVex.Platform.dto.HelpDeskCategoriesDto;
import com.pelveVex.Platform.dto.HelpDeskCustDataDto;
import com.pelveVex.Platform.dto.HelpDeskDto;
import com.pelveVex.Platform.dto.HelpDeskFilesDto;
import com.pelveVex.Platform.dto.HelpDeskLogsDto;
import com.pelveVex.Platform.dto.HelpDeskPrioritiesDto;
import com.pelveVex.Platform.dto.HelpDeskRequestDto;
import com.pelveVex.Platform.dto.HelpDeskSourcesDto;
import com.pelveVex.Platform.dto.HelpDeskStatusesDto;
import com.pelveVex.Platform.services.admin.HelpDeskFilesService;
import com.pelveVex.Platform.services.admin.HelpDeskServices;
import com.pelveVex.Platform.util.EmailService;
import com.pelveVex.Platform.util.FileUploadToLaravelServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("api/admin/helpdesk")
@CrossOrigin
public class HelpDeskController {
    @Autowired
    private HelpDeskServices helpDeskServices;


    @Autowired
    private HelpDeskFilesService helpDeskFilesService;
    @Autowired
    private EmailService emailService;
    /**
     * Sends multipart files to the external file server; every caller in this controller treats a
     * null return as a failed upload.
     */
    @Autowired
    private FileUploadToLaravelServer fileUploadToLaravelServer;


    /**
     * Returns the ticket list for one user type and user; storeId is optional and is passed to the
     * service as null when the parameter is absent.
     */
    @GetMapping("list")
    public ResponseEntity<List<HelpDeskCustDataDto>> getAllTickets(
            @RequestParam("userTypeId") Integer userTypeId,
            @RequestParam("userId") Integer userId,
            @RequestParam(value = "storeId", required = false) String storeId
    ) {

        return new ResponseEntity<>(helpDeskServices.getAllTickets(userTypeId, userId,storeId), HttpStatus.OK);
    }

    /**
     * Returns the single ticket the service finds for the path id, always with 200.
     */
    @GetMapping("/{id}")
    public ResponseEntity<HelpDeskDto> getHelpDeskById(@PathVariable Integer id) {

        return new ResponseEntity<>(helpDeskServices.getHelpDeskById(id), HttpStatus.OK);
    }

    @GetMapping("categories")
    public ResponseEntity<List<HelpDeskCategoriesDto>> getAllHelpDeskCategories() {

        return new ResponseEntity<>(helpDeskServices.getAllHelpDeskCategories(), HttpStatus.OK);
    }

    @GetMapping("priorities")
    public ResponseEntity<List<HelpDeskPrioritiesDto>> getAllHelpDeskPriorities() {

        return new ResponseEntity<>(helpDeskServices.getAllHelpDeskPriorities(), HttpStatus.OK);
    }

    @GetMapping("sources")
    public ResponseEntity<List<HelpDeskSourcesDto>> getAllHelpDeskSources() {

        return new ResponseEntity<>(helpDeskServices.getAllHelpDeskSources(), HttpStatus.OK);
    }

    @GetMapping("statuses")
    public ResponseEntity<List<HelpDeskStatusesDto>> getAllHelpDeskStatuses() {

        return new ResponseEntity<>(helpDeskServices.getAllHelpDeskStatuses(), HttpStatus.OK);
    }
    /**
     * Returns every ticket as HelpDeskDto, with no user or store parameters, unlike the list
     * endpoint.
     */
    @GetMapping("all-data")
    public ResponseEntity<List<HelpDeskDto>> getAllData() {

        return new ResponseEntity<>(helpDeskServices.getAllData(), HttpStatus.OK);
    }


    /**
     * Takes a multipart request with the ticket JSON part and an optional single file. A non-empty
     * file is uploaded first, and the upload's return value is stored unsplit as the file name on
     * the nested HelpDeskFilesDto. A null return answers 500 with no body and skips ticket
     * creation. Without a file, the DTO reaches the service unchanged and the reply is 201.
     */
    @PostMapping("create")
    public ResponseEntity<HelpDeskRequestDto> createTicket(@RequestPart(name="helpDeskRequestDto") HelpDeskRequestDto helpDeskRequestDto,
                                                           @RequestPart(name="file",required = false) MultipartFile file) {
        if(file != null && !file.isEmpty()) {
            String filename = fileUploadToLaravelServer.uploadFile(file);
            if(filename==null){
                return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
            }
            helpDeskRequestDto.getHelpDeskFilesDto().setFileName(filename);
        }
        return new ResponseEntity<>(helpDeskServices.createTicket(helpDeskRequestDto),HttpStatus.CREATED);
    }

    /**
     * JSON-bodied counterpart to create that takes no attachment and returns the stored ticket
     * with 201.
     */
    @PostMapping("/create-new-ticket")
    public ResponseEntity<HelpDeskDto> createHelpDeskNewTicket(@RequestBody HelpDeskDto helpDeskDto) {
        HelpDeskDto createdTicket = helpDeskServices.createHelpDeskNewTicket(helpDeskDto);
        return new ResponseEntity<>(createdTicket, HttpStatus.CREATED);
    }

    /**
     * Stores one activity-log entry from the JSON body and returns what the service saved, with
     * 201.
     */
    @PostMapping("/create-activity-logs")
    public ResponseEntity<HelpDeskLogsDto> createHelpDeskActivityLogs(@RequestBody HelpDeskLogsDto helpDeskLogsDto) {
        HelpDeskLogsDto createdLogs = helpDeskServices.createHelpDeskActivityLogs(helpDeskLogsDto);
        return new ResponseEntity<>(createdLogs, HttpStatus.CREATED);
    }

    /**
     * Attaches at most one file to a ticket record. The DTO arrives as a raw JSON string part and
     * is parsed here with a new ObjectMapper rather than by Spring's part conversion. Any
     * exception from parsing, uploading or saving is caught below and answered with 400 and no
     * body.
     */
    @PostMapping(value = "upload-ticket-file", consumes = {MediaType.MULTIPART_FORM_DATA_VALUE, MediaType.APPLICATION_OCTET_STREAM_VALUE, MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<HelpDeskFilesDto> uploadTicketFile(
            @RequestPart("helpDeskFiles") String helpDeskFilesDtoString,  // Accept JSON string
            @RequestPart(name = "file", required = false) MultipartFile file) {
        try {
            // Manually parse the JSON string to HelpDeskFilesDto
            ObjectMapper objectMapper = new ObjectMapper();
            HelpDeskFilesDto helpDeskFilesDto = objectMapper.readValue(helpDeskFilesDtoString, HelpDeskFilesDto.class);

            // Stays empty when no file is sent, so in that case the returned record's uri is set
            // to an empty string.
            String url="";
            if (file != null && !file.isEmpty()) {
                String result = fileUploadToLaravelServer.uploadFile(file);
                // The upload result is split on commas, with the first piece read as the file name
                // and the second as its URL; for example, a result of a.pdf,link gives name a.pdf
                // and URL link. A null result becomes a two-slot array of nulls, so the check
                // below answers 500.
                String[] data = result == null ? new String[2] : result.split(",");
                String filename = data[0];
                url = data[1];
                if (filename == null) {
                    return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
                }
                // The URL, not the bare name, is what is stored as fileName.
                helpDeskFilesDto.setFileName(url);
            }

            // Persists the record through HelpDeskFilesService, then sets uri on the returned DTO
            // to the upload URL so the client receives it in the response.
            HelpDeskFilesDto uploadedTicket = helpDeskFilesService.helpDeskFilesService(helpDeskFilesDto);
            uploadedTicket.setUri(url);
            return new ResponseEntity<>(uploadedTicket,HttpStatus.CREATED);
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Multi-file version of the upload. It first relinks the existing attachments listed in
     * filesIds, if any, then uploads each non-empty file and saves all resulting records for the
     * ticket in one service call. A file whose upload returns null is skipped rather than failing
     * the request, so the saved list can be shorter than the files sent. An exception anywhere
     * returns 400 with no body.
     */
    @PostMapping(value = "upload-ticket-files", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<List<HelpDeskFilesDto>> uploadTicketFiles(
            @RequestPart("helpDeskFiles") String helpDeskFilesDtoString,  // Accept a JSON string for DTO
            @RequestPart(name = "files", required = false) List<MultipartFile> files,
            @RequestParam(name = "filesIds", required = false) List<Integer> filesIds) {
        try {
            // Manually parse the JSON string to HelpDeskFilesDto
            ObjectMapper objectMapper = new ObjectMapper();
            HelpDeskFilesDto helpDeskFilesDto = objectMapper.readValue(helpDeskFilesDtoString, HelpDeskFilesDto.class);

            // Update attachments based on filesIds
            if (filesIds != null) {
                // Runs before any upload, so this call has already been made even if a later
                // upload or the save throws.
                helpDeskFilesService.updateAttachments(filesIds, helpDeskFilesDto.getTicketId());
            }
            // Prepare a list of file DTOs based on uploaded files
            List<HelpDeskFilesDto> fileDtoList = new ArrayList<>();
            if (files != null && !files.isEmpty()) {
                for (MultipartFile file : files) {
                    if (!file.isEmpty()) {
                        String result = fileUploadToLaravelServer.uploadFile(file);
                        // Uses the same name,url split as the single-file endpoint; a null result
                        // leaves fileName null, and that file is left out of the list.
                        String[] data = result == null ? new String[2] : result.split(",");
                        String fileName = data[0];
                        String url = data[1];
                        if (fileName != null) {
                            // Create a new DTO instance for each file
                            HelpDeskFilesDto fileDto = new HelpDeskFilesDto();
                            fileDto.setTicketId(helpDeskFilesDto.getTicketId());
                            fileDto.setTicketNumber(helpDeskFilesDto.getTicketNumber());
                            fileDto.setSubmittedFrom(helpDeskFilesDto.getSubmittedFrom());
                            fileDto.setFileName(url);
                            fileDto.setCreatedBy(helpDeskFilesDto.getCreatedBy());
                            fileDto.setUri(url);
                            // Add to the list
                            fileDtoList.add(fileDto);
                        }
                    }
                }
            }

            // Called even when fileDtoList is empty, for example when only filesIds were sent, so
            // the service receives the ticket id either way.
            List<HelpDeskFilesDto> savedFiles = helpDeskFilesService.helpDeskMultipleFilesService(fileDtoList, helpDeskFilesDto.getTicketId());
            return new ResponseEntity<>(savedFiles, HttpStatus.CREATED); // Return all saved files
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
        }
    }
    /**
     * Follows the same flow as create, but the path id selects the ticket to update. The uploaded
     * file name is stored unsplit, and a null upload answers 500 before updateTicket runs.
     */
    @PutMapping("edit/{id}")
    public ResponseEntity<HelpDeskRequestDto> updateTicket(@PathVariable Integer id,
                                                           @RequestPart("helpDeskRequestDto")  HelpDeskRequestDto helpDeskRequestDto,
                                                           @RequestPart(name="file",required = false) MultipartFile file)  {
        if(file != null && !file.isEmpty()) {
            String filename = fileUploadToLaravelServer.uploadFile(file);
            if(filename==null){
                return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
            }
            helpDeskRequestDto.getHelpDeskFilesDto().setFileName(filename);
        }
        return new ResponseEntity<>(helpDeskServices.updateTicket(helpDeskRequestDto,id),HttpStatus.OK);
    }

    /**
     * Returns whatever DTO the service gives back for the removed ticket, with 200.
     */
    @DeleteMapping("delete/{id}")
    public ResponseEntity<HelpDeskDto> deleteTicket(@PathVariable Integer id) {

        return new ResponseEntity<>(helpDeskServices.deleteTicket(id),HttpStatus.OK);
    }

    /**
     * Sends a help-desk email through EmailService with the query parameters. The reply is the
     * fixed text "Email sent successfully" whenever the call returns without throwing; an
     * exception from it propagates to Spring.
     */
    @GetMapping("send-email")
    public ResponseEntity<String> sendHelpDeskEmail(
            @RequestParam String name,
            @RequestParam String ticketNumber,
            @RequestParam String changedActivity,
            @RequestParam Integer ticketId,
            @RequestParam String tenantId) {
        emailService.helpDeskEmail(name, ticketNumber, changedActivity, ticketId, tenantId);
        return ResponseEntity.ok("Email sent successfully");
    }

    /**
     * Updates a ticket from a JSON body and passes the updater path segment to the service. An
     * empty Optional becomes 404 with no body; otherwise the updated ticket is returned with 200.
     */
    @PutMapping("edit-ticket/{id}/{updater}")
    public ResponseEntity<HelpDeskDto> updateHelpDeskById(
            @PathVariable Integer id,
            @PathVariable String updater,
            @RequestBody HelpDeskDto helpDeskDto) {
        Optional<HelpDeskDto> helpDeskDtoOpt = helpDeskServices.updateHelpDeskById(id, updater, helpDeskDto);
        return helpDeskDtoOpt.map(dto -> new ResponseEntity<>(dto, HttpStatus.OK))
                .orElseGet(() -> new ResponseEntity<>(HttpStatus.NOT_FOUND));
    }




}
