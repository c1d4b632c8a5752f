/*
 * Serves help-desk tickets and their lookup lists (categories, sources, priorities, statuses). It
 * reads and writes repositories and converts entities to and from DTOs with ModelMapper. Creating
 * or updating a ticket saves the entity first. It then records an uploaded attachment when one is
 * named, writes a log entry, and pushes the ticket to the search index through esMigrationService.
 * Index failures are printed and swallowed, so the database write still stands. updateHelpDeskById
 * also compares the stored status and assignee with the incoming values and sends notifications to
 * commenters and to a newly set assignee.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelveVex.Platform.config.AwsKeyDecryptionManager;
import com.pelveVex.Platform.config.TenantContext;
import com.pelveVex.Platform.dto.HelpDeskCategoriesDto;
import com.pelveVex.Platform.dto.HelpDeskCustDataDto;
import com.pelveVex.Platform.dto.HelpDeskDto;
import com.pelveVex.Platform.dto.HelpDeskLogsDto;
import com.pelveVex.Platform.dto.HelpDeskPrioritiesDto;
import com.pelveVex.Platform.dto.HelpDeskRequestDto;
import com.pelveVex.Platform.dto.HelpDeskSourcesDto;
import com.pelveVex.Platform.dto.HelpDeskStatusesDto;
import com.pelveVex.Platform.dto.TicketsEmailNotificationDto;
import com.pelveVex.Platform.entities.HelpDesk;
import com.pelveVex.Platform.entities.HelpDeskLogs;
import com.pelveVex.Platform.entities.HelpDeskPriorities;
import com.pelveVex.Platform.entities.HelpDeskStatuses;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.exceptions.UnauthorizedException;
import com.pelveVex.Platform.repo.EmailTemplateRepository;
import com.pelveVex.Platform.repo.HelpDeskCategoriesRepository;
import com.pelveVex.Platform.repo.HelpDeskLogsRepository;
import com.pelveVex.Platform.repo.HelpDeskPrioritiesRepository;
import com.pelveVex.Platform.repo.HelpDeskRepository;
import com.pelveVex.Platform.repo.HelpDeskSourcesRepository;
import com.pelveVex.Platform.repo.HelpDeskStatusesRepository;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.services.ESMigrationService;
import com.pelveVex.Platform.services.admin.HelpDeskFilesService;
import com.pelveVex.Platform.services.admin.HelpDeskLogsServices;
import com.pelveVex.Platform.services.admin.HelpDeskServices;
import com.pelveVex.Platform.services.admin.PlatformNotificationsService;
import com.pelveVex.Platform.util.EmailService;
import com.pelveVex.Platform.util.ModuleName;
import com.pelveVex.Platform.util.NotificationAction;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HelpDeskServiceImp implements HelpDeskServices {
    @Autowired
    private UserRepository userRepository;

    @Autowired
    private ESMigrationService esMigrationService;
    @Autowired
    private HelpDeskRepository helpDeskRepository;

    @Autowired
    private AwsKeyDecryptionManager awsKeyDecryptionManager;

    @Value("${portal-admin-url}")
    private String adminUrl;

    @Autowired
    private HelpDeskCategoriesRepository helpDeskCategoriesRepository;

    @Autowired
    private HelpDeskPrioritiesRepository helpDeskPrioritiesRepository;

    // Sources
    @Autowired
    private HelpDeskSourcesRepository helpDeskSourcesRepository;

    // Statuses
    @Autowired
    private HelpDeskStatusesRepository helpDeskStatusesRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Autowired
    private HelpDeskLogsRepository helpDeskLogsRepository;

    @Autowired
    private PlatformNotificationsService platformNotificationsService;

    @Autowired
    private EmailTemplateRepository emailTemplateRepository;

    @Autowired
    private EmailService emailService;

    @Autowired
    private HelpDeskFilesService helpDeskFilesService;

    @Autowired
    private HelpDeskLogsServices helpDeskLogsServices;

    /**
     * Filtering by user type, user and store happens entirely in the repository query, which
     * already returns customer-data DTOs, so no mapping step runs here.
     */
    @Override
    public List<HelpDeskCustDataDto> getAllTickets(Integer userTypeId, Integer userId, String storeId) {
        // Fetch all tickets
        return helpDeskRepository.findByUserIdAndStoreId(userTypeId, userId, storeId);
    }

    @Override
    public List<HelpDeskDto> getAllData() {
        // Sorting is done by the repository query, so the stream only maps each entity to a DTO
        // and keeps the descending-id order.
        Sort sort = Sort.by(Sort.Direction.DESC, "id");

        return helpDeskRepository.findAll(sort).stream()
                .map(helpDesk ->  modelMapper.map(helpDesk, HelpDeskDto.class)).collect(Collectors.toList());

    }

    @Override
    @Transactional
    public HelpDeskRequestDto createTicket(HelpDeskRequestDto helpDeskRequestDto) {
        // The entity is built from the nested ticket DTO only; attachment and log data in the
        // request are handled after the save.
        HelpDesk helpDesk =  modelMapper.map(helpDeskRequestDto.getHelpDeskDto(), HelpDesk.class);
        // Both creator fields are encrypted only when createdBy is present; with a null createdBy,
        // ticketCreator is saved as given.
        if( helpDesk.getCreatedBy() != null) {
            try {
                helpDesk.setCreatedBy(awsKeyDecryptionManager.encryptData(helpDesk.getCreatedBy()));
                helpDesk.setTicketCreator(awsKeyDecryptionManager.encryptData(helpDesk.getTicketCreator()));
            } catch (Exception e) {
                // Handle encryption failure
                throw new RuntimeException("Error encrypting data for update: " + e.getMessage(), e);
            }
        }

        // The save must come before the index, attachment and log steps because they all rely on
        // the stored ticket and its generated id.
        HelpDesk savedHelpDesk = helpDeskRepository.save(helpDesk);
        // Delegate migration logic to ESMigrationService
        try {
            // A failure here is only printed to stderr and does not roll back the transaction, so
            // the ticket stays saved even when the index call fails.
            esMigrationService.migrateTicket(savedHelpDesk.getId(), "CREATE");
        } catch (Exception ex) {
            System.err.println("Error on Elastic Search: " + ex.getMessage());
        }

        // The saved entity still holds the encrypted creator values, so they are decrypted in the
        // DTO before it goes to the caller and the later steps.
        HelpDeskDto helpDeskDto = modelMapper.map(savedHelpDesk, HelpDeskDto.class);

        if (helpDeskDto.getCreatedBy() != null) {
            helpDeskDto.setCreatedBy(awsKeyDecryptionManager.DecryptData(helpDeskDto.getCreatedBy()));
            helpDeskDto.setTicketCreator(awsKeyDecryptionManager.DecryptData(helpDeskDto.getTicketCreator()));
        }

        // Replacing the request's ticket DTO with the saved copy gives the attachment and log
        // services the stored id rather than whatever the client sent.
        helpDeskRequestDto.setHelpDeskDto(helpDeskDto);
        saveUploadedFile(helpDeskRequestDto);
        helpDeskLogsServices.createHelpDeskLogs(helpDeskRequestDto);
        return helpDeskRequestDto;
    }

    // The controller sets the attachment's file name only when a file was uploaded
    private void saveUploadedFile(HelpDeskRequestDto helpDeskRequestDto) {
        // Both the files DTO and its file name must be non-null; a request without an attachment
        // skips the call.
        if (helpDeskRequestDto.getHelpDeskFilesDto() != null && helpDeskRequestDto.getHelpDeskFilesDto().getFileName() != null) {
            helpDeskFilesService.createAttachment(helpDeskRequestDto);
        }
    }

    // Update HelpDesk by ID
    @Override
    @Transactional
    public HelpDeskRequestDto updateTicket(HelpDeskRequestDto helpDeskRequestDto, int id) {
        // When no ticket has this id, nothing is saved, logged or indexed, and the request DTO is
        // returned as it was sent.
        Optional<HelpDesk> helpDesk = helpDeskRepository.findById(id);

        if (helpDesk.isPresent()) {
            // Copying the stored id into the DTO makes save update that row rather than insert a
            // new one, whatever id the client supplied.
            helpDeskRequestDto.getHelpDeskDto().setId(helpDesk.get().getId());
            // All fields come from the request DTO, and no encryption step runs on this path,
            // unlike createTicket.
            HelpDesk updateHelpDesk =  modelMapper.map(helpDeskRequestDto.getHelpDeskDto(), HelpDesk.class);
            HelpDesk updatedData = helpDeskRepository.save(updateHelpDesk);
            helpDeskRequestDto.setHelpDeskDto(modelMapper.map(updatedData, HelpDeskDto.class));
            saveUploadedFile(helpDeskRequestDto);
            // The log is written after the attachment step and before indexing, using the DTO
            // rebuilt from the saved entity.
            helpDeskLogsServices.updateHelpDeskLogs(helpDeskRequestDto);
            // Delegate migration logic to ESMigrationService
            try {
                esMigrationService.migrateTicket(updatedData.getId(), "UPDATE");
            } catch (Exception ex) {
                System.err.println("Error on Elastic Search: " + ex.getMessage());
            }
        }
        return helpDeskRequestDto;
    }

    @Override
    public List<HelpDeskCategoriesDto> getAllHelpDeskCategories() {
        return helpDeskCategoriesRepository.findAll().stream()
                .map(list -> modelMapper.map(list, HelpDeskCategoriesDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public List<HelpDeskSourcesDto> getAllHelpDeskSources() {
        return helpDeskSourcesRepository.findAll().stream()
                .map(list -> modelMapper.map(list, HelpDeskSourcesDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public List<HelpDeskPrioritiesDto> getAllHelpDeskPriorities() {
        return helpDeskPrioritiesRepository.findAll().stream()
                .map(list -> modelMapper.map(list, HelpDeskPrioritiesDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public List<HelpDeskStatusesDto> getAllHelpDeskStatuses() {

        return helpDeskStatusesRepository.findAll().stream()
                .map(list -> modelMapper.map(list, HelpDeskStatusesDto.class))
                .collect(Collectors.toList());
    }

    @Override
    public HelpDeskDto deleteTicket(Integer id) {
        // A missing ticket throws NoSuchElementException inside getHelpDeskById before the
        // ownership check is reached.
        HelpDeskDto helpDeskDto  = getHelpDeskById(id);
        // Only the creator, matched against the current user id from TenantContext, may delete;
        // comparing intValue avoids comparing Integer objects by identity. Anyone else gets
        // UnauthorizedException.
        if(helpDeskDto != null && helpDeskDto.getCreatedById().intValue() == TenantContext.getUserId().intValue()) {
            // The row is deleted before the index call, and the DTO read beforehand is what gets
            // returned.
            helpDeskRepository.deleteById(id);
            try {
                esMigrationService.migrateTicket(id, "DELETE");
            } catch (Exception ex) {
                System.err.println("Error on Elastic Search: " + ex.getMessage());
            }
            return helpDeskDto;
        }
        throw new UnauthorizedException("User does not have a permission to delete ticket: "+ id);
    }

    @Override
    public HelpDeskDto getHelpDeskById(Integer id) {
        Optional<HelpDesk> helpDesk = helpDeskRepository.findById(id);
        if (helpDesk.isPresent()) {
            return modelMapper.map(helpDesk.get(), HelpDeskDto.class);
        } else {
            throw new NoSuchElementException("Ticket not found with ID: " + id);
        }
    }

    @Override
    public HelpDeskDto createHelpDeskNewTicket(HelpDeskDto helpDeskDto) {

        // This path saves the DTO as given and then indexes it, with no encryption, attachment or
        // log step.
        HelpDesk ticket =  modelMapper.map(helpDeskDto, HelpDesk.class);
        HelpDeskDto updatedTicket = modelMapper.map(helpDeskRepository.save(ticket), HelpDeskDto.class);
        // Delegate migration logic to ESMigrationService
        try {
            esMigrationService.migrateTicket(updatedTicket.getId(), "CREATE");
        } catch (Exception ex) {
            System.err.println("Error on Elastic Search: " + ex.getMessage());
        }
        return updatedTicket;
    }

    @Override
    public HelpDeskLogsDto createHelpDeskActivityLogs(HelpDeskLogsDto helpDeskLogsDto) {
        // The returned DTO is mapped from the saved entity, so it carries any id generated on
        // save.
        HelpDeskLogs updatedLogs =  modelMapper.map(helpDeskLogsDto, HelpDeskLogs.class);
        return modelMapper.map(helpDeskLogsRepository.save(updatedLogs), HelpDeskLogsDto.class);
    }

    /**
     * Returns empty when no ticket has the id. Otherwise it saves the new state, sends
     * notifications based on the old-versus-new comparison, indexes the ticket and returns the
     * saved DTO.
     */
    @Override
    @Transactional
    public Optional<HelpDeskDto> updateHelpDeskById(Integer id, String updaterEmail, HelpDeskDto helpDeskDto) {
        Optional<HelpDesk> helpDesk = helpDeskRepository.findById(id);
        Optional<HelpDeskStatuses> helpDeskStatuses;
        Optional<HelpDeskPriorities> helpDeskPriorities;
        Optional<Users> optionalUsersForAssigneeEmail ;
        if (helpDesk.isPresent()) {
            // The old status and assignee must be read before the save, because the checks below
            // compare them with the incoming DTO.
            int oldTicketStatus = helpDesk.get().getTicketStatus();
            int oldTicketPriority = 9;
            if (helpDesk.get().getTicketPriority() != null ) {
                oldTicketPriority = helpDesk.get().getTicketPriority();
            }
            Integer oldTicketAssignee = helpDesk.get().getTicketAssignee();
            // A missing old assignee becomes 0, so a non-null incoming assignee, say 5, then
            // counts as a change and triggers the assignment notification.
            if (oldTicketAssignee == null) {
                oldTicketAssignee = 0;
            }
            // As in updateTicket, the stored id is forced onto the DTO so save updates the
            // existing row.
            helpDeskDto.setId(helpDesk.get().getId());
            HelpDesk helpDeskEntity =  modelMapper.map(helpDeskDto, HelpDesk.class);
            HelpDesk updatedHelpDeskEntity = helpDeskRepository.save(helpDeskEntity);

            // Get related Ticket status and priority
            helpDeskStatuses = helpDeskStatusesRepository.findById(helpDeskDto.getTicketStatus());
            // Priority is optional on the DTO; without one the lookup is skipped and an empty
            // Optional is kept.
            if(helpDeskDto.getTicketPriority() != null) {
                helpDeskPriorities = helpDeskPrioritiesRepository.findById(helpDeskDto.getTicketPriority());
            }
            else {
                helpDeskPriorities = Optional.empty();
            }

            // Call the repository method and retrieve results
            List<Object[]> emailResults = helpDeskRepository.getEmailsWithCommentersByHelpDeskIdAndTenant(id, helpDeskDto.getTenantId());

            // Collects one entry per distinct recipient email for the status-change notifications.
            List<TicketsEmailNotificationDto> data = new ArrayList<>();
            // Process results: each row holds email, first name, last name triples
            for (Object[] o : emailResults) {
                // Each row is read as consecutive email, first name, last name values. For a row
                // [a, Ann, Lee], i=0 reads the email, the two ++i read indexes 1 and 2, and the
                // loop step moves i to 3, ending the row.
                for (int i = 0; i < o.length; i++) {
                    if (o[i] != null) {
                        String email = (String) o[i]; // Email
                        String firstName = (String) o[++i]; // First Name
                        String lastName = (String) o[++i]; // Last Name

                        // Skip the updater and emails already in the data list
                        if (!email.equals(updaterEmail) && data.stream().noneMatch(notification -> notification.getEmail().equals(email))) {
                            // Add to data list
                            TicketsEmailNotificationDto notification = new TicketsEmailNotificationDto();
                            // Reaching here means the email is neither the updater's nor already
                            // queued, so each recipient appears at most once per update.
                            notification.setEmail(email);
                            notification.setFirstName(firstName);
                            notification.setLastName(lastName);
                            data.add(notification);
                        }
                    }
                }
            }

            // Mapper to convert data to JSON string
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonDataUpdatedHelpDeskEntity;
            try {
                // The saved entity is serialized once and the same JSON is attached to every
                // notification; a failure is rethrown unchecked, which makes Spring roll back the
                // transactional save.
                jsonDataUpdatedHelpDeskEntity = objectMapper.writeValueAsString(updatedHelpDeskEntity);
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }

            // Status notifications go out only when the incoming status differs from the stored
            // one; with no other commenters the list is empty and nothing is sent.
            if (oldTicketStatus != helpDeskDto.getTicketStatus()) {
                data.forEach( obj -> {
                    // Placeholders for individual notifications
                    Map<String, String> individualPlaceholders = new HashMap<>();
                    // Commenter names arrive encrypted from the query and are decrypted per
                    // recipient to build the greeting.
                    individualPlaceholders.put("{user}", awsKeyDecryptionManager.DecryptData(obj.getFirstName()) + " " + awsKeyDecryptionManager.DecryptData(obj.getLastName()));
                    individualPlaceholders.put("{ticket_title}", helpDeskDto.getTicketTitle());
                    // The status text comes from the status row looked up by the incoming status
                    // id.
                    individualPlaceholders.put("{status}",  helpDeskStatuses.get().getStatus());
                    // No separator is added between adminUrl and the path, so the property's own
                    // trailing characters decide the join, e.g. a value ending in '/' with id 42
                    // gives '<adminUrl>help_desks/form/42'.
                    individualPlaceholders.put("{url}", adminUrl  + "help_desks/form/" + id);
                    individualPlaceholders.put("{year}", String.valueOf(LocalDate.now().getYear()));

                    // Each notification carries a one-element recipient list, so every commenter
                    // gets an individual message with their own {user} value.
                    List<String> individualRecipient = Collections.singletonList(obj.getEmail());

                    // The notification is attributed to the ticket's creator id from the DTO, not
                    // to the updater, and the tenant id is passed as text.
                    platformNotificationsService.createNotification(
                            helpDeskDto.getCreatedById().longValue(),  // CreatedById
                            obj.getEmail(), // notifyTo
                            "Ticket Status Changed",
                            "Ticket Status Updated",
                            "Ticket "+ helpDeskDto.getTicketTitle() +" Status has changed", // Notification title
                            "Ticket Status Changed 13112024",
                            helpDeskDto.getTenantId().toString(), // Tenant ID
                            individualPlaceholders, // Placeholders
                            individualRecipient, // Recipient for this iteration
                            ModuleName.TICKET,
                            jsonDataUpdatedHelpDeskEntity,
                            NotificationAction.TICKET_STATUS
                    );
                });
            }

                // Fires only when the incoming assignee is set and differs from the old one (0 if
                // none was stored); clearing or keeping the assignee sends nothing.
                if ( (helpDeskDto.getTicketAssignee() != null || helpDeskDto.getTicketPriority() != null) && helpDeskDto.getTicketAssignee() != null &&  oldTicketAssignee != null && !helpDeskDto.getTicketAssignee().equals(oldTicketAssignee)) {

                // The assignee id is widened to long for the user lookup, and the user's username
                // is used as the recipient email.
                optionalUsersForAssigneeEmail = userRepository.findById(helpDeskDto.getTicketAssignee().longValue());
                String assigneeEmail = optionalUsersForAssigneeEmail.get().getUsername();
                // Assignee names are stored encrypted and are decrypted before they go into the
                // greeting.
                String assigneeFirstName =  awsKeyDecryptionManager.DecryptData(optionalUsersForAssigneeEmail.get().getFirstName());
                String assigneeLastName = awsKeyDecryptionManager.DecryptData(optionalUsersForAssigneeEmail.get().getLastName());

                // Unlike the status message, these placeholders have no {status}: only user,
                // ticket title, url and year.
                Map<String, String> individualPlaceholders = new HashMap<>();
                individualPlaceholders.put("{user}", assigneeFirstName  + " " + assigneeLastName);
                individualPlaceholders.put("{ticket_title}", helpDeskDto.getTicketTitle());
                individualPlaceholders.put("{url}", adminUrl  + "help_desks/form/" + id);
                individualPlaceholders.put("{year}", String.valueOf(LocalDate.now().getYear()));

                List<String> individualRecipient = Collections.singletonList(assigneeEmail);

                platformNotificationsService.createNotification(
                        helpDeskDto.getCreatedById().longValue(),  // CreatedById
                        assigneeEmail, // notifyTo
                        "Ticket Assigned",
                        "New Ticket",
                        "You have been assigned a new task: "+ helpDeskDto.getTicketTitle(), // Notification title
                        "Ticket Assigned 19112024",
                        helpDeskDto.getTenantId().toString(), // Tenant ID
                        individualPlaceholders,
                        individualRecipient,
                        ModuleName.TICKET,
                        jsonDataUpdatedHelpDeskEntity,
                        NotificationAction.TICKET_ASSIGNED
                );
            }

            try {
                // Indexing runs last, after all notifications; its failure is printed and does not
                // undo the update.
                esMigrationService.migrateTicket(updatedHelpDeskEntity.getId(), "UPDATE");
            } catch (Exception ex) {
                System.err.println("Error on Elastic Search: " + ex.getMessage());
            }

            // The result is mapped from the saved entity, so it reflects what was stored,
            // including the forced id.
            return Optional.of(modelMapper.map(updatedHelpDeskEntity, HelpDeskDto.class));

        }

        return Optional.empty();
    }
}
