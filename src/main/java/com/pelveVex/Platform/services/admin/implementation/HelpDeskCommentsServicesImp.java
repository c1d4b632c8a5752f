/*
 * Serves help-desk ticket comments: it lists a ticket's comments and saves new ones. Every DTO it
 * returns is mapped from the entity by ModelMapper. When the commenting user is found, the DTO
 * also gets that user's decrypted first name, last name and photo. Creating a comment saves it,
 * asks the search migration service to re-sync the ticket, and then sends one notification to each
 * recipient that the ticket and tenant query returns. Failures in the search sync and in the
 * notification step are printed to standard error and do not stop the saved comment from being
 * returned.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelveVex.Platform.config.AwsKeyDecryptionManager;
import com.pelveVex.Platform.dto.HelpDeskCommentsDto;
import com.pelveVex.Platform.dto.TicketsEmailNotificationDto;
import com.pelveVex.Platform.entities.HelpDesk;
import com.pelveVex.Platform.entities.HelpDeskComments;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.repo.HelpDeskCommentsRepository;
import com.pelveVex.Platform.repo.HelpDeskRepository;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.services.ESMigrationService;
import com.pelveVex.Platform.services.admin.HelpDeskCommentsServices;
import com.pelveVex.Platform.util.ModuleName;
import com.pelveVex.Platform.util.NotificationAction;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class HelpDeskCommentsServicesImp implements HelpDeskCommentsServices {
    @Autowired
    private ESMigrationService esMigrationService;
    @Autowired
    private HelpDeskCommentsRepository helpDeskCommentsRepository;
    @Autowired
    private PlatformNotificationsServiceImp platformNotificationsService;
    @Value("${portal-admin-url}")
    private String adminUrl;
    @Autowired
    private HelpDeskRepository helpDeskRepository;
    @Autowired
    private AwsKeyDecryptionManager awsKeyDecryptionManager;
    @Autowired
    private UserRepository userRepository;

    @Autowired
    private ModelMapper modelMapper;

    @Override
    public List<HelpDeskCommentsDto> getAllCommentsById(Integer id) {
        // Sorting by ascending id returns the ticket's comments lowest id first.
        Sort sort = Sort.by(Sort.Direction.ASC, "id");

        List<HelpDeskComments> comments =  helpDeskCommentsRepository.findByTicketId(id, sort);
        List<HelpDeskCommentsDto> commentsDtos = new ArrayList<>();

        for (HelpDeskComments helpDeskComments : comments) {
            HelpDeskCommentsDto helpDeskCommentsDto = modelMapper.map(helpDeskComments, HelpDeskCommentsDto.class);
            // The user lookup is skipped for comments without a user id, so findById is never
            // given null. Those DTOs keep whatever the mapper copied.
            if(helpDeskComments.getUserId() != null) {
                Optional<Users> optionalUser = userRepository.findById(helpDeskComments.getUserId());
                // If the user is not found, the comment is still added, just without name and
                // photo set here.
                optionalUser.ifPresent(user ->
                        {
                            // The user's names and photo pass through DecryptData before reaching
                            // the DTO, so callers get readable values.
                            helpDeskCommentsDto.setFirstName(awsKeyDecryptionManager.DecryptData(user.getFirstName()));
                            helpDeskCommentsDto.setLastName(awsKeyDecryptionManager.DecryptData(user.getLastName()));

                            helpDeskCommentsDto.setPhoto(awsKeyDecryptionManager.DecryptData(user.getPhoto()));
                        }
                );
            }
            commentsDtos.add(helpDeskCommentsDto);
        }

        return commentsDtos;
    }


    @Override
    public HelpDeskCommentsDto createComment(HelpDeskCommentsDto helpDeskCommentsDto) {
        HelpDeskComments helpDeskComments = modelMapper.map(helpDeskCommentsDto, HelpDeskComments.class);

        // The DTO returned below is mapped from the saved entity rather than from the input, so it
        // carries whatever the save produced.
        HelpDeskComments savedCommentEntity = helpDeskCommentsRepository.save(helpDeskComments);

        try {
            // A search sync failure is only printed, so it neither undoes nor blocks the comment
            // that was just saved.
            esMigrationService.migrateTicket(savedCommentEntity.getTicketId(), "CREATE");
        } catch (Exception ex) {
            System.err.println("Error on Elastic Search: " + ex.getMessage());
        }
        HelpDeskCommentsDto helpDeskCommentsDtoToReturn = modelMapper.map(savedCommentEntity, HelpDeskCommentsDto.class);

        // This lookup uses the mapped entity's user id and sits outside the notification try
        // block.
        Optional<Users> optionalUser = userRepository.findById(helpDeskComments.getUserId());
        optionalUser.ifPresent(user ->
                {
                    helpDeskCommentsDtoToReturn.setFirstName(awsKeyDecryptionManager.DecryptData(user.getFirstName()));
                    helpDeskCommentsDtoToReturn.setLastName(awsKeyDecryptionManager.DecryptData(user.getLastName()));
                    helpDeskCommentsDtoToReturn.setPhoto(awsKeyDecryptionManager.DecryptData(user.getPhoto()));
                }
        );

        // notification logic
        try {
            Optional<HelpDesk> helpDesk = helpDeskRepository.findById(helpDeskCommentsDto.getTicketId());

            // Each row holds recipients laid out flat, as repeating email, first name and last
            // name values.
            List<Object[]> emailResults = helpDeskRepository.getEmailsByHelpDeskIdAndTenant(helpDeskCommentsDto.getTicketId(), helpDeskCommentsDto.getTenantId());
            List<TicketsEmailNotificationDto> data = new ArrayList<>();

            // Each row is read in groups of email, first name and last name
            for (Object[] o : emailResults) {
                // The index advances three per pass: the loop's own increment plus the two inside.
                // A six-value row yields two recipients, from indexes 0–2 and 3–5. If a row's
                // length is not a multiple of three, an ArrayIndexOutOfBoundsException is thrown
                // and caught below, so no notification is sent.
                for (int i = 0; i < o.length; i++) {
                    TicketsEmailNotificationDto notification = new TicketsEmailNotificationDto();
                    notification.setEmail((String) o[i]);
                    i++;
                    notification.setFirstName((String) o[i]);
                    i++;
                    notification.setLastName((String) o[i]);
                    data.add(notification);
                }
            }

            // The returned DTO, decrypted names included, is serialised once and shared as the
            // payload of every notification.
            ObjectMapper objectMapper = new ObjectMapper();
            String jsonData = null;
            try {
                jsonData = objectMapper.writeValueAsString(helpDeskCommentsDtoToReturn);
            } catch (JsonProcessingException ex) {
                // The wrapped exception lands in the outer catch, so a serialisation failure skips
                // all notifications but still returns the comment.
                throw new RuntimeException(ex);
            }

            // If this user is missing, get() below throws NoSuchElementException. The outer catch
            // absorbs it and nothing is sent.
            Optional<Users> commentedOptionalUser = userRepository.findById(helpDeskCommentsDto.getUserId());

            String commentedUserFirstName =  awsKeyDecryptionManager.DecryptData(commentedOptionalUser.get().getFirstName());
            String commentedUserLastName =  awsKeyDecryptionManager.DecryptData(commentedOptionalUser.get().getLastName());

            // jsonData is reassigned above, so the lambda needs this effectively final copy.
            String finalJsonData = jsonData;
            data.forEach(obj -> {
                Map<String, String> individualPlaceholders = new HashMap<>();
                // Each recipient's names from the query are passed through DecryptData before they
                // fill the {user} placeholder.
                individualPlaceholders.put("{user}", awsKeyDecryptionManager.DecryptData(obj.getFirstName()) + " " + awsKeyDecryptionManager.DecryptData(obj.getLastName()));
                individualPlaceholders.put("{commented_user}",  commentedUserFirstName + " " +commentedUserLastName);
                individualPlaceholders.put("{ticket_title}", helpDesk.get().getTicketTitle());
                // For ticket 42, this builds adminUrl followed by help_desks/form/42.
                individualPlaceholders.put("{url}", adminUrl + "help_desks/form/" + helpDeskCommentsDto.getTicketId());
                individualPlaceholders.put("{year}", String.valueOf(LocalDate.now().getYear()));

                // Each notification has a single recipient, so the {user} placeholder can carry
                // that person's own name.
                List<String> individualRecipient = Collections.singletonList(obj.getEmail());

                // Call platformNotificationsService with individual data
                platformNotificationsService.createNotification(
                        helpDeskCommentsDto.getUserId().longValue(),
                        obj.getEmail(),
                        "Ticket Comment",
                        "New Comment",
                        commentedUserFirstName + " commented on Ticket " + helpDesk.get().getTicketTitle(),
                        "Ticket Comment 25112024",
                        helpDeskCommentsDto.getTenantId().toString(),
                        individualPlaceholders,
                        individualRecipient,
                        ModuleName.TICKET,
                        finalJsonData,
                        NotificationAction.TICKET_COMMENT
                );
            });
        } catch (Exception e) {
            // Any failure from the ticket lookup through sending ends here, after the comment is
            // already saved and searched.
            System.err.println("Notification error on HelpDesk Comments: " + e.getMessage());
            e.printStackTrace();
        }
        return helpDeskCommentsDtoToReturn;
    }
}
