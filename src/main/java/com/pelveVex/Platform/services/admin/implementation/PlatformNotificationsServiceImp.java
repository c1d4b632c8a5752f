/*
 * Records and delivers notifications for a named activity. createNotification reads every settings
 * row for the activity; for each row it resolves the channel, saves a PlatformNotifications
 * record, maps it to a DTO and sends it through that channel. Push goes to the user's device
 * tokens, email goes to each distinct recipient, in-app entries go through
 * FirebaseNotificationService, and sms sends nothing. Lookup and save errors abort the call, while
 * send errors are only logged. The read, mark-as-read and delete methods work through
 * FirebaseNotificationService or the Firebase Realtime Database, so they act on the Firebase
 * copies and not on the saved records.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelveVex.Platform.dto.NotificationDataDto;
import com.pelveVex.Platform.dto.PlatformNotificationsDto;
import com.pelveVex.Platform.entities.ActivityNotificationSettings;
import com.pelveVex.Platform.entities.LoginTokens;
import com.pelveVex.Platform.entities.NotificationChannel;
import com.pelveVex.Platform.entities.PlatformNotifications;
import com.pelveVex.Platform.repo.ActivityNotificationSettingsRepository;
import com.pelveVex.Platform.repo.LoginTokensRepository;
import com.pelveVex.Platform.repo.NotficationChannelRepository;
import com.pelveVex.Platform.repo.PlatformNotificationsRepository;
import com.pelveVex.Platform.repo.UserDeviceRepository;
import com.pelveVex.Platform.services.admin.PlatformNotificationsService;
import com.pelveVex.Platform.util.EmailService;
import com.pelveVex.Platform.util.ModuleName;
import com.pelveVex.Platform.util.NotificationAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PlatformNotificationsServiceImp implements PlatformNotificationsService {
    private static final Logger logger = LoggerFactory.getLogger(PlatformNotificationsServiceImp.class);

    @Autowired
    private PlatformNotificationsRepository notificationRepository;
    @Autowired
    private EmailService emailService;
    @Autowired
    private LoginTokensRepository loginTokensRepository;
    @Autowired
    private FirebaseNotificationService firebaseNotificationService;
    @Autowired
    private UserDeviceRepository userDeviceRepository;
    @Autowired
    private NotficationChannelRepository notficationChannelRepository;
    @Autowired
    private ActivityNotificationSettingsRepository activityNotificationSettingsRepository;
    @Autowired
    private ModelMapper modelMapper;

    /**
     * Returns one DTO per settings row, in the repository's order. An activity with no settings
     * throws before anything is saved. A missing channel throws partway through, after earlier
     * rows were already saved and sent.
     */
    @Override
    public List<PlatformNotificationsDto> createNotification(Long userId, String username, String activityName, String title, String body,
                                               String templateName, String tenantId, Map<String, String> placeholders,
                                               List<String> recipients, ModuleName moduleName, String data, NotificationAction notificationAction ) {
        System.out.println("inside createNotification");

        List<ActivityNotificationSettings> settingsList=activityNotificationSettingsRepository.findByActivityName(activityName);
        if (settingsList.isEmpty()) {
            throw new RuntimeException("No notifications settings found with activity: " + activityName);
        }
        List<PlatformNotificationsDto> notificationDtos = new ArrayList<>();

         for(ActivityNotificationSettings settings : settingsList){
             Long notificationTypeId = settings.getNotificationTypeId();

             Long channelid = settings.getNotificationChannelId();

             NotificationChannel channel = notficationChannelRepository.findById(channelid)
                     .orElseThrow(() -> new RuntimeException("No channel found for ID: " + channelid));

             PlatformNotifications notification = null;
             // Create and save the notification
             try {
               // If saving fails, the error is printed and thrown, and nothing is sent for this row.
               notification = createAndSaveNotification(userId, username, notificationTypeId, channelid,
                     title, body, activityName, moduleName, data);
             }
             catch (Exception e){
                 System.out.println("Error on Create and Save Notification"+ e.getMessage());
                 throw new IllegalStateException("Error on Create and Save Notification: " + e.getMessage(), e);
             }

             // The DTO is mapped from the entity that save returned.
             PlatformNotificationsDto notificationDto = modelMapper.map(notification, PlatformNotificationsDto.class);
             notificationDtos.add(notificationDto);

             // Send notification based on the channel
             sendNotificationBasedOnChannel(channel, username, userId, title, body, templateName, tenantId, placeholders, recipients,moduleName, data, notificationAction);

         }
         return notificationDtos;
    }

    /**
     * The record is saved as unread with the current time. moduleName and data are turned into
     * strings here, so a null for either throws, and createNotification wraps that in an
     * IllegalStateException.
     */
    private PlatformNotifications createAndSaveNotification(Long userId, String username, Long notificationTypeId,
                                                            Long channelId, String title, String body,
                                                            String activityName, ModuleName moduleName, String data) {
        System.out.println("Inside Create and Save Notification");
        PlatformNotifications notification = new PlatformNotifications();
        notification.setUserId(userId);
        notification.setUsername(username);
        notification.setNotificationTypeId(notificationTypeId);
        notification.setChannelId(channelId);
        notification.setTitle(title);
        notification.setBody(body);
        notification.setActivityName(activityName);
        notification.setModuleName(moduleName.toString());
        notification.setData(data.toString());
        notification.setIsRead(false);
        notification.setCreatedAt(new Date());
        System.out.println("before saved notifications");
        PlatformNotifications savedNotification= notificationRepository.save(notification);
        System.out.println("savedNotification :"+ savedNotification);
       return savedNotification;
    }

    private void sendNotificationBasedOnChannel(NotificationChannel channel, String username, Long userId, String title,
                                                String body, String templateName, String tenantId,
                                                Map<String, String> placeholders, List<String> recipients, ModuleName moduleName, String data, NotificationAction notificationAction) {
        // Channel names are compared in lower case, so "Push" and "PUSH" both take the push
        // branch.
        switch (channel.getName().toLowerCase()) {
            case "push":
                // Push is only sent when there are recipients
                if (recipients != null && !recipients.isEmpty()) {
                    try {
                    // The recipients list only decides whether a push goes out; the messages go to
                    // the devices of username, not to those of the listed recipients.
                    sendPushNotification(username, title, body, moduleName, data, notificationAction);
                    } catch (Exception e){
                        System.err.println("Error on Sending Push Notification: "+e.getMessage());
                    }
                }
                break;
            case "email":
                // Each send is wrapped, so a failure on one channel is logged and the remaining
                // settings rows still run.
                try {
                    sendEmailNotification(templateName, tenantId, placeholders, recipients);
                } catch (Exception e){
                    System.err.println("Error on Sending Email Notification: "+e.getMessage());
                }
                break;
            case "sms":
                // An sms row still gets a saved record in createNotification but sends nothing.
                break;
            case "system":
                try {
                    sendInAppNotification(userId, username, title, body, moduleName, data, notificationAction);
                } catch (Exception e){
                    System.err.println("Error on Sending In-App Notification: "+e.getMessage());
                }
                break;
            default:
                // An unknown name only gets a warning; the record for that row is already saved.
                logger.warn("Unknown notification channel: {}", channel.getName());
                break;
        }
    }

    // Method to send push Notification
    private void sendPushNotification(String username, String title, String body, ModuleName moduleName, String data, NotificationAction notificationAction) {
        // Every login token stored for the user is a target, so a user with three stored tokens
        // gets three pushes. Tokens that are null or blank after trimming are skipped. A failure
        // on one device ends the loop, and the caller logs it.
        List<LoginTokens> devices = loginTokensRepository.findByUserName(username);
        for (LoginTokens device : devices) {
            String deviceToken = device.getDeviceToken();
            if (deviceToken != null && !deviceToken.trim().isEmpty()) {
                firebaseNotificationService.sendNotification(deviceToken, title, body, data, notificationAction);
            } else {
                System.out.println("Skipped sending Push notification. Invalid Device Token for Username: " + username);
            }
        }
    }
    private void sendInAppNotification(Long userId, String username, String title, String body, ModuleName moduleName, String data, NotificationAction notificationAction){
        // Builds the unread in-app entry, stamped with the current epoch milliseconds, and hands
        // it to FirebaseNotificationService.
        NotificationDataDto notificationDataDto = new NotificationDataDto();
        notificationDataDto.setUserId(userId);
        notificationDataDto.setUsername(username);
        notificationDataDto.setTitle(title);
        notificationDataDto.setBody(body);
        notificationDataDto.setModuleName(moduleName);
        notificationDataDto.setRead(false);
        notificationDataDto.setTimestamp(System.currentTimeMillis());
        notificationDataDto.setData(data);
        notificationDataDto.setNotificationAction(notificationAction);
        firebaseNotificationService.sendInAppNotificationToFirebase(notificationDataDto);
        System.out.println("send In-App notification sent to: "+ userId);
    }

    // Method to send EMAIL Notification
    private void sendEmailNotification(String templateName, String tenantId, Map<String, String> placeholders, List<String> recipients) {
        // Remove duplicate recipients
        List<String> uniqueRecipients = recipients.stream()
                .distinct()  // Removes duplicates
                .toList();
        // distinct keeps first occurrences in order, so ["a","b","a"] sends to a and then b. A
        // null recipients list throws before any send, and a failure on one recipient stops the
        // rest; the caller logs both.
        for (String recipient : uniqueRecipients) {
            System.out.println("Inside send email Notification loop: " + recipient);
            // Generate individual placeholders with the recipient-specific name
            Map<String, String> individualPlaceholders = new HashMap<>(placeholders);
            individualPlaceholders.put("{name}", recipient);

            emailService.generalEmailSendDynamicTemplate(templateName,tenantId,individualPlaceholders, Collections.singletonList(recipient));

            System.out.println("printing");
        }

    }

    @Override
    public PlatformNotificationsDto getNotificationById(Long id) {
        // A missing id throws a plain RuntimeException rather than returning null.
        PlatformNotifications notification = notificationRepository.findById(id)
                .orElseThrow(() -> new RuntimeException("Notification not found"));
        return modelMapper.map(notification, PlatformNotificationsDto.class);
    }

    /**
     * This and the next three methods pass the Firebase notification id or the username straight
     * to FirebaseNotificationService and return what it returns; the saved records are not changed
     * here.
     */
    @Override
    public String markAsRead(String firebaseNotificationId) {
      return firebaseNotificationService.markAsRead(firebaseNotificationId);
    }

    @Override
    public String deleteNotification(String firebaseNotificationId) {
        return firebaseNotificationService.deleteNotification(firebaseNotificationId);
    }

    @Override
    public void deleteNotificationsByUsername(String username) {
        firebaseNotificationService.deleteNotificationsByUsername(username);
    }

    // Method to mark all as read by username
    @Override
    public void markAllNotificationsAsRead(String username) {
        firebaseNotificationService.markAllNotificationsAsRead(username);
    }

    @Override
    public CompletableFuture<List<NotificationDataDto>> getNotificationsByUsername(String username) {
        List<NotificationDataDto> notifications = new ArrayList<>();
        CompletableFuture<List<NotificationDataDto>> future = new CompletableFuture<>();

        // Matches children of the "notifications" node whose username field equals the argument
        // exactly.
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("notifications");

        // Query the Firebase database for notifications by username
        reference.orderByChild("username").equalTo(username).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The single-value listener fires once, so the list is filled and the future
                // completed a single time.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    NotificationDataDto notification = snapshot.getValue(NotificationDataDto.class);
                    notifications.add(notification);
                }
                future.complete(notifications); // Complete the future with the notifications
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The Firebase error text is only printed, and the future fails with a generic
                // message.
                System.err.println("Error querying notifications: " + databaseError.getMessage());
                future.completeExceptionally(new Exception("Error querying notifications"));
            }
        });

        return future;
    }


    @Override
    public List<PlatformNotificationsDto> createOutBoundNotifications(Long userId, String username, String activityName, String title, String body, String templateName, String tenantId, List<String> recipients, String moduleName) {
        return List.of();
    }
}
