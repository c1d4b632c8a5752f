/*
 * Records customer feedback and sends two emails about it: one to the configured admin address
 * carrying the feedback text, and one to the submitting user. Both emails take their subject and
 * body from templates looked up by fixed name in EmailTemplateRepository, and both go out through
 * EmailService.generalEmail. createFeedBack maps the DTO to an entity, sends the admin email and
 * then the user email, and saves the entity only after that.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.pelveVex.Platform.dto.ApplicationFeedbackDto;
import com.pelveVex.Platform.entities.ApplicationFeedback;
import com.pelveVex.Platform.entities.EmailTemplate;
import com.pelveVex.Platform.repo.ApplicationFeedbackRepository;
import com.pelveVex.Platform.repo.EmailTemplateRepository;
import com.pelveVex.Platform.services.UserService;
import com.pelveVex.Platform.services.admin.ApplicationFeedbackService;
import com.pelveVex.Platform.util.EmailService;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ApplicationFeedbackServiceImp implements ApplicationFeedbackService {

    /**
     * Recipient address for the admin email, injected from the admin-email property.
     */
    @Value("${admin-email}")
    String adminEmail;

    @Autowired
    EmailService emailService;
    @Autowired
    UserService userService;
    @Autowired
    EmailTemplateRepository emailTemplateRepository;
    @Autowired
    ApplicationFeedbackRepository applicationFeedbackRepository;
    @Autowired
    ModelMapper modelMapper;

    @Override
    public ApplicationFeedbackDto createFeedBack(ApplicationFeedbackDto applicationFeedbackDto) {
        ApplicationFeedback feedback = modelMapper.map(applicationFeedbackDto, ApplicationFeedback.class);
        // The emails go out before the save, so an exception thrown while emailing ends the method
        // before the feedback is stored.
        emailToAdmin(applicationFeedbackDto);
        emailToUser(applicationFeedbackDto);
        return modelMapper.map(applicationFeedbackRepository.save(feedback), ApplicationFeedbackDto.class);
    }

    public void emailToAdmin(ApplicationFeedbackDto applicationFeedbackDto) {
        EmailTemplate emailTemplate = emailTemplateRepository.findByName("Customer Feedback to Admin");
        String subject = emailTemplate.getSubject();
        // String.valueOf turns a null feedback into the text "null" instead of failing, and
        // replace substitutes every occurrence of the {feedback} placeholder.
        String message = emailTemplate.getMessage()
                .replace("{feedback}", String.valueOf(applicationFeedbackDto.getFeedback()));
        String emailTo = adminEmail;
        emailService.generalEmail(subject, emailTo, message);
    }

    public void emailToUser (ApplicationFeedbackDto applicationFeedbackDto) {
        EmailTemplate emailTemplate = emailTemplateRepository.findByName("Customer Feedback to Customer");
        String subject = emailTemplate.getSubject();
        // The customer template body is sent as stored, with no placeholder substitution.
        String message = emailTemplate.getMessage();
        // The recipient address is the user's username, fetched through UserService with the DTO's
        // userId widened to long.
        String emailTo = userService.getUserById(applicationFeedbackDto.getUserId().longValue()).getUsername();
        emailService.generalEmail(subject, emailTo, message);
    }
}
