/*
 * Sends push messages through Firebase Cloud Messaging and manages in-app notifications stored
 * under the "notifications" node of the Firebase Realtime Database. The single-notification update
 * and delete first check the key, then block until the write finishes and return a status string.
 * The per-username bulk methods query on the "username" child and act on each match inside
 * listener callbacks. They return before those callbacks run and report only to the console. In
 * the two send methods, an IllegalStateException from the Firebase instances is caught and
 * printed.
 */
package com.pelveVex.Platform.services.admin.implementation;

import com.google.api.core.ApiFuture;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingException;
import com.google.firebase.messaging.Message;
import com.google.firebase.messaging.Notification;
import com.pelveVex.Platform.dto.NotificationDataDto;
import com.pelveVex.Platform.util.NotificationAction;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/*
    * This service is responsible for sending notifications to Firebase
    */


@Service
public class FirebaseNotificationService {

    /**
     * The JSON payload travels under the single data key "Data", next to the visible title and
     * body. Send failures are printed, not thrown, so the caller cannot tell whether delivery
     * succeeded.
     */
    public void sendNotification(String deviceToken, String title, String body, String jsonData, NotificationAction notificationAction) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("Data", jsonData);

        Message message = Message.builder()
                .setToken(deviceToken)
                .setNotification(Notification.builder()
                        .setTitle(title)
                        .setBody(body)
                        .build())
                .putAllData(dataMap)
                .build();

        try {
            FirebaseMessaging.getInstance().send(message);
            System.out.println("Push Notification sent successfully!");
        } catch (FirebaseMessagingException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * push() adds a child under a newly generated key. The write is queued and not awaited, so
     * this method returns before the database confirms it.
     */
    public void sendInAppNotificationToFirebase(NotificationDataDto notificationDataDto) {
        try {
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("notifications");
            reference.push().setValueAsync(notificationDataDto);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        System.out.println("In-App Notification sent successfully!");
    }

    /**
     * Blocks on future.get() until the database confirms, and turns interruption or write errors
     * into a failure string. Setting read on a key that does not exist creates that child instead
     * of failing.
     */
    public String markAsRead(String notificationId) {
        if (!isNotificationKey(notificationId)) {
            System.err.println("Error in marking notification as read: invalid notification id");
            return "Failed to mark notification as read: invalid notification id";
        }
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("notifications").child(notificationId);
        ApiFuture<Void> future = ref.child("read").setValueAsync(true);

        try {
            future.get();
            System.out.println("Notification marked as read successfully.");
            return "Notification marked as read successfully.";
        } catch (Exception e) {
            System.err.println("Error in marking notification as read: " + e.getMessage());
            return "Failed to mark notification as read: " + e.getMessage();
        }
    }

    /**
     * Uses the same key check and blocking wait as markAsRead. Removing a key that does not exist
     * completes without error, so an unknown id is reported as deleted.
     */
    public String deleteNotification(String notificationId) {
        if (!isNotificationKey(notificationId)) {
            System.err.println("Error in deleting notification: invalid notification id");
            return "Failed to delete notification: invalid notification id";
        }
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("notifications").child(notificationId);
        ApiFuture<Void> future = ref.removeValueAsync();

        try {
            future.get();
            System.out.println("Notification deleted successfully.");
            return "Notification deleted successfully.";
        } catch (Exception e) {
            System.err.println("Error in deleting notification: " + e.getMessage());
            return "Failed to delete notification: " + e.getMessage();
        }
    }

    /**
     * A valid key is non-null, not blank and contains no slash, so child() stays one level under
     * notifications. For example, "abc" passes, while "abc/read" and " " fail.
     */
    private static boolean isNotificationKey(String notificationId) {
        return notificationId != null && !notificationId.isBlank() && notificationId.indexOf('/') < 0;
    }

    /**
     * Runs a one-shot query for nodes whose username child equals the argument and removes each
     * match. Each removal's outcome is only printed, and an empty result removes nothing and
     * prints nothing.
     */
    public void deleteNotificationsByUsername(String username) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("notifications");

        reference.orderByChild("username").equalTo(username).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    DatabaseReference notificationRef = snapshot.getRef();
                    notificationRef.removeValue(new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError == null) {
                                System.out.println("Notification deleted successfully.");
                            } else {
                                System.err.println("Error deleting notification: " + databaseError.getMessage());
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.err.println("Error querying notifications: " + databaseError.getMessage());
            }
        });
    }


    /**
     * Runs the same one-shot query as deleteNotificationsByUsername and sets read to true on each
     * match, with no wait and no returned status.
     */
    public void markAllNotificationsAsRead(String username) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("notifications");

        reference.orderByChild("username").equalTo(username).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    DatabaseReference notificationRef = snapshot.getRef();
                    notificationRef.child("read").setValue(true, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError == null) {
                                System.out.println("Notification marked as read successfully.");
                            } else {
                                System.err.println("Error marking notification as read: " + databaseError.getMessage());
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.err.println("Error querying notifications: " + databaseError.getMessage());
            }
        });
    }

}
