package com.pelveVex.Platform.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelveVex.Platform.config.AwsKeyDecryptionManager;
import com.pelveVex.Platform.dto.DmsUserDto;
import com.pelveVex.Platform.entities.EmailTemplate;
import com.pelveVex.Platform.entities.Users;
import com.pelveVex.Platform.entities.chat.ChatUsers;
import com.pelveVex.Platform.repo.EmailTemplateRepository;
import com.pelveVex.Platform.repo.UserRepository;
import com.pelveVex.Platform.repoChat.ChatUsersRepository;
import com.pelveVex.Platform.services.admin.LoginTokenService;
import com.pelveVex.Platform.services.admin.PlatformNotificationsService;
import com.pelveVex.Platform.util.ModuleName;
import com.pelveVex.Platform.util.NotificationAction;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import jakarta.mail.MessagingException;
import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.mail.internet.MimeMessage;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

@Service
public class OtpService {

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private JavaMailSender mailSender;

    @Value("${dms-url}")
    private String dmsBaseUrl;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private ChatUsersRepository chatUsersRepository;

    @Autowired
    private EmailTemplateRepository emailTemplateRepository;

    @Autowired
    private PlatformNotificationsService platformNotificationsService;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Autowired
    private AwsKeyDecryptionManager awsKeyDecryptionManager;

    @Autowired
    private LoginTokenService loginTokenService;

    @Value("${jwt.secretKey}")
    public String secretKey;

    public final long otpValidity = 5 * 60 * 1000; // 5 minutes

    /**
     * Function to generate OTP and send it to the user's email
     */
    public String generateOtp(String email) {
        SecureRandom random = new SecureRandom();
        int otp = 1000 + random.nextInt(9000); // 4-digit OTP

        Date now = new Date();
        Date expiryDate = new Date(now.getTime() + otpValidity);

        // Generate JWT token embedding a keyed digest of the OTP
        String jwt = Jwts.builder()
                .setSubject(email)
                .claim("otp", otpDigest(email, otp)) // Embed OTP digest in the token
                .setIssuedAt(now)
                .setExpiration(expiryDate)
                .signWith(SignatureAlgorithm.HS512, secretKey)
                .compact();

        // Send OTP via email
        sendEmail(email, otp);

        return jwt;
    }

    private String otpDigest(String email, int otp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal((email + ":" + otp).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Function to send OTP to the user's email
     */
    private void sendEmail(String to, int otp) {
        EmailTemplate template = emailTemplateRepository.findByName("Otp");

        if (template != null) {
            // If template found, use it
            String subject = template.getSubject();
            String message = template.getMessage().replace("{otp}", String.valueOf(otp));
            // Send email using the template content
            try {
                MimeMessage mimeMessage = mailSender.createMimeMessage();
                MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true);
                // Set basic email information
                helper.setTo(to);
                helper.setSubject(subject);
                helper.setText(message, true);

                // Send the email
                mailSender.send(mimeMessage);

            } catch (MessagingException e) {
                throw new RuntimeException("Failed to send email", e);
            }

        } else {
            // If template is not found, throw an exception
            throw new IllegalArgumentException("Email template not found");
        }
    }

    /**
     * Function to validate OTP
     */
    public boolean validateOtp(String token, int otp) {

        try {
            Claims claims = Jwts.parser()
                    .setSigningKey(secretKey)
                    .parseClaimsJws(token)
                    .getBody();

            // Get the OTP digest from the token claims
            String storedOtp = claims.get("otp", String.class);

            // Compare OTP digests
            return MessageDigest.isEqual(
                    storedOtp.getBytes(StandardCharsets.UTF_8),
                    otpDigest(claims.getSubject(), otp).getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            return false; // Invalid token or OTP
        }

    }

    /**
     * Function to reset password
     */
    @CacheEvict(value = "usersRepo", allEntries = true, cacheResolver = "customCacheResolver")
    public boolean resetPassword(String token, String newPassword) {

        try {
            Claims claims = Jwts.parser()
                    .setSigningKey(secretKey)
                    .parseClaimsJws(token)
                    .getBody();

            // Get the email from the token subject
            String email = claims.getSubject();

            // Get user profile by email and update the password
            Optional<Users> optionalUser = userRepository.findByUsername(email);
            Optional<ChatUsers> chatUsers = chatUsersRepository.findChatUsersByEmail(email);

            if (optionalUser.isPresent()) {
                Users user = optionalUser.get();

                // Hash the new password
                String hashedPassword = hashPassword(newPassword);

                // DMS first: when it refuses, nothing here has changed yet
                changeDmsUserPassword(user.getUsername(), newPassword);

                user.setPassword(hashedPassword);

                if (chatUsers.isPresent()) {
                    chatUsers.get().setPassword(hashedPassword);
                    chatUsersRepository.save(chatUsers.get());
                }

                // Save user profile
                userRepository.save(user);

                System.out.println("Password reset successful for user: " + email);

                loginTokenService.deleteByUserName(user.getUsername());

                //send notification for password reset
                try {
                    ObjectMapper objectMapper = new ObjectMapper();

                    // Decrypt sensitive fields, on a detached user so the plain values are not written back
                    entityManager.detach(user);
                    user.setFirstName(awsKeyDecryptionManager.DecryptData(user.getFirstName()));
                    user.setLastName(awsKeyDecryptionManager.DecryptData(user.getLastName()));
                    user.setEmail(awsKeyDecryptionManager.DecryptData(user.getEmail()));

                    // Mapping user to JSON format
                    String jsonData;
                    try {
                        jsonData = objectMapper.writeValueAsString(user);
                    } catch (JsonProcessingException e) {
                        throw new RuntimeException(e);
                    }

                    String firstName = user.getFirstName();
                    String lastName = user.getLastName();

                    // Placeholders for the notification template
                    Map<String, String> individualPlaceholders = new HashMap<>();

                    try {
                        individualPlaceholders.put("{user}", firstName + " " + lastName);
                        individualPlaceholders.put("{year}", String.valueOf(LocalDate.now().getYear()));
                    } catch (Exception exc) {
                        System.err.println("error on individualPlaceholders: " + exc.getMessage());
                    }

                    // Create a list of recipients
                    List<String> individualRecipient = Collections.singletonList(email);

                    // Create individual notification for the user
                    platformNotificationsService.createNotification(
                            user.getId(),
                            user.getUsername(),
                            "Password Changed",
                            "Password Changed",
                            "Your password has been successfully updated",
                            "Password Changed 05122024",
                            user.getTenantsId().toString(),
                            individualPlaceholders,
                            individualRecipient,
                            ModuleName.PROFILE,
                            jsonData,
                            NotificationAction.CHANGED_PASSWORD
                    );

                } catch (Exception e) {
                    System.err.println("Error while sending notification " + e.getMessage());
                }


                return true;
            } else {
                System.out.println("User not found for email: " + email);
                return false; // User not found
            }
        } catch (Exception e) {
            // Handle token parsing or validation exceptions here
            System.out.println("Exception occurred: " + e.getMessage());
            return false; // If the token is invalid or expired, return false
        }
    }

    /**
     * Function to hash password
     */
    private String hashPassword(String password) {
        return new BCryptPasswordEncoder().encode(password);
    }

    /**
     * Function to change password
     */
    @CacheEvict(value = "usersRepo", allEntries = true, cacheResolver = "customCacheResolver")
    public String changePassword(String email, String currentPassword, String newPassword) {
        // Find user by email
        Optional<Users> optionalUsers = userRepository.findByUsername(email);
        Optional<ChatUsers> chatUsers = chatUsersRepository.findChatUsersByEmail(email);

        if (optionalUsers.isPresent()) {
            Users user = optionalUsers.get();

            // Encode the new password
            String newHashedPassword = passwordEncoder.encode(newPassword);

            // Check if the current password matches using passwordEncoder
            if (passwordEncoder.matches(currentPassword, user.getPassword())) {

                // Check if the new password is the same as the current password
                if (passwordEncoder.matches(newPassword, user.getPassword())) {
                    return "SamePasswords";
                }

                // DMS first: when it refuses, nothing here has changed yet
                changeDmsUserPassword(user.getUsername(), newPassword);

                if (chatUsers.isPresent()) {
                    chatUsers.get().setPassword(newHashedPassword);
                    chatUsersRepository.save(chatUsers.get());
                }

                // Set the hashed new password on the user
                user.setPassword(newHashedPassword);

                // Save the updated user
                userRepository.save(user);

                // send notification
                try {
                    ObjectMapper objectMapper = new ObjectMapper();

                    // Decrypt sensitive fields, on a detached user so the plain values are not written back
                    entityManager.detach(user);
                    user.setFirstName(awsKeyDecryptionManager.DecryptData(user.getFirstName()));
                    user.setLastName(awsKeyDecryptionManager.DecryptData(user.getLastName()));
                    user.setEmail(awsKeyDecryptionManager.DecryptData(user.getEmail()));

                    // Mapping user to JSON format
                    String jsonData;
                    try {
                        jsonData = objectMapper.writeValueAsString(user);
                    } catch (JsonProcessingException e) {
                        throw new RuntimeException(e);
                    }

                    String firstName = user.getFirstName();
                    String lastName = user.getLastName();

                    // Placeholders for the notification template
                    Map<String, String> individualPlaceholders = new HashMap<>();

                    try {
                        individualPlaceholders.put("{user}", firstName + " " + lastName);
                        individualPlaceholders.put("{year}", String.valueOf(LocalDate.now().getYear()));
                    } catch (Exception exc) {
                        System.err.println("error on individualPlaceholders: " + exc.getMessage());
                    }

                    // Create a list of recipients
                    List<String> individualRecipient = Collections.singletonList(email);

                    // Create individual notification for the user
                    platformNotificationsService.createNotification(
                            user.getId(),
                            user.getUsername(),
                            "Password Changed",
                            "Password Changed",
                            "Your password has been successfully updated",
                            "Password Changed 05122024",
                            user.getTenantsId().toString(),
                            individualPlaceholders,
                            individualRecipient,
                            ModuleName.PROFILE,
                            jsonData,
                            NotificationAction.CHANGED_PASSWORD
                    );

                } catch (Exception e) {
                    System.err.println("Error while sending notification" + e.getMessage());
                }

                return "PasswordChanged";
            } else {
                return "InvalidPassword";
            }
        } else {
            return "UserNotFound";
        }
    }

    // Update the user's password on DMS
    private void changeDmsUserPassword(String email, String newPassword) {
        // Step 1: Set up headers for the request
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        // Step 2: Prepare the user DTO to send in the request body
        DmsUserDto userDto = new DmsUserDto();
        userDto.setEmail(email);
        userDto.setPassword(newPassword);
        userDto.setIsActive(true);

        // Step 3: Create the HTTP request entity with the headers and body
        HttpEntity<DmsUserDto> requestEntity = new HttpEntity<>(userDto, headers);

        // Step 4: Define the target URL for the endpoint
        String url = dmsBaseUrl + "/auth/register/sso";

        try {
            // Step 5: Make the POST request using RestTemplate
            ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, String.class);

            // Step 6: Check the response status code
            if (response.getStatusCode() == HttpStatus.CREATED) {
                System.out.println("User Updating successful!");
            } else {
                System.out.println("Error Updating user: " + response.getStatusCodeValue());
            }
        } catch (HttpClientErrorException e) {
            // Step 7: Handle client-side errors (e.g., 4xx responses)
            if (e.getStatusCode() == HttpStatus.BAD_REQUEST) {
                System.out.println("Bad request: " + e.getMessage());
                throw new IllegalStateException("Bad request: Error on Updating User on DMS" + e.getMessage());
            } else if (e.getStatusCode() == HttpStatus.UNAUTHORIZED) {
                System.out.println("Unauthorized: " + e.getMessage());
                throw new IllegalStateException("Unauthorized: Error on Updating User on DMS" + e.getMessage());
            } else {
                System.out.println("Other HTTP error: " + e.getMessage());
                throw new IllegalStateException("Other HTTP error: Error on Updating User on DMS" + e.getMessage());
            }
        } catch (Exception e) {
            // Step 8: Handle any other errors
            System.out.println("Error sending request: " + e.getMessage());
        }
    }
}
