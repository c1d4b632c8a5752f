package com.pelveVex.Platform.util;

import com.pelveVex.Platform.entities.EmailTemplate;
import com.pelveVex.Platform.repo.EmailTemplateRepository;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

/**
 * Sends HTML emails, either with a given subject and body or from a stored email template whose
 * placeholders (such as "{name}") are replaced by the given values.
 */
@Service
public class EmailService {

    // Template of the help desk activity email sent to the admin address.
    private static final String HELP_DESK_TEMPLATE = "Helpdesk Activity";

    @Autowired
    private JavaMailSender mailSender;

    @Autowired
    private EmailTemplateRepository emailTemplateRepository;

    @Value("${spring.mail.from}")
    private String from;

    @Value("${admin-email}")
    private String adminEmail;

    @Value("${portal-admin-url}")
    private String adminUrl;

    /**
     * Sends one email with the given subject and HTML body to one address.
     */
    public void generalEmail(String subject, String to, String message) {
        send(subject, message, Collections.singletonList(to));
    }

    /**
     * Sends the tenant's template of this name to the recipients, with every placeholder key
     * (written with its braces, e.g. "{name}") replaced by its value in subject and body.
     * Throws when the tenant has no such template.
     */
    public void generalEmailSendDynamicTemplate(String templateName, String tenantId, Map<String, String> placeholders,
                                                List<String> recipients) {
        EmailTemplate template = emailTemplateRepository.findByNameAndTenantId(templateName, tenantId);
        if (template == null) {
            throw new IllegalArgumentException("Email template not found: " + templateName);
        }
        String subject = template.getSubject();
        String message = template.getMessage();
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            String value = String.valueOf(placeholder.getValue());
            subject = subject.replace(placeholder.getKey(), value);
            message = message.replace(placeholder.getKey(), value);
        }
        send(subject, message, recipients);
    }

    /**
     * Tells the admin address that an activity (changedActivity, done by name) happened on a help
     * desk ticket, using the tenant's "Helpdesk Activity" template with the placeholders {name},
     * {ticket_number}, {activity}, {url} (the ticket's page in the admin portal) and {year}.
     */
    public void helpDeskEmail(String name, String ticketNumber, String changedActivity, Integer ticketId, String tenantId) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("{name}", name);
        placeholders.put("{ticket_number}", ticketNumber);
        placeholders.put("{activity}", changedActivity);
        placeholders.put("{url}", adminUrl + "help_desks/form/" + ticketId);
        placeholders.put("{year}", String.valueOf(LocalDate.now().getYear()));
        generalEmailSendDynamicTemplate(HELP_DESK_TEMPLATE, tenantId, placeholders, Collections.singletonList(adminEmail));
    }

    private void send(String subject, String message, List<String> recipients) {
        try {
            MimeMessage mimeMessage = mailSender.createMimeMessage();
            MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true, "UTF-8");
            helper.setFrom(from);
            helper.setTo(recipients.toArray(new String[0]));
            helper.setSubject(subject);
            helper.setText(message, true); // HTML content
            mailSender.send(mimeMessage);
        } catch (MessagingException e) {
            throw new RuntimeException("Failed to send email", e);
        }
    }
}
