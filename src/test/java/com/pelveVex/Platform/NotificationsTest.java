/*
 * Drives the notification endpoints end to end and then checks what the delivery paths left
 * behind, using the Realtime Database JSON at FIREBASE, the captured mails from mails() and the
 * Pusher event list. Delivery there can finish after the HTTP answer, so each outside observation
 * is polled through await rather than read once. The uniq suffix goes into every username, title,
 * recipient and activity, so tests sharing one database, mailbox and event list only match their
 * own data. The helpers notification and createSetting build request bodies, and inFirebase,
 * listed and mailsTo filter what comes back per user or address.
 */
package com.pelveVex.Platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;

/**
 * Notifications (stored rows, in-app ones in the Realtime Database stand-in, mail), their
 * templates and settings, engagements, events, application feedback and the login event on Pusher.
 */
class NotificationsTest extends ApiTestBase {

    /**
     * The notifications node of the local Realtime Database, read as one JSON object keyed by
     * entry id, with ns naming the database namespace.
     */
    private static final String FIREBASE = "http://127.0.0.1:9123/notifications.json?ns=platform";

    /**
     * System.nanoTime is read once per instance, and JUnit 5 by default makes a new instance for
     * each test method, so each test gets its own suffix.
     */
    private final String uniq = String.valueOf(System.nanoTime());

    // --- helpers ---

    private static void await(String what, BooleanSupplier check) throws InterruptedException {
        // Polls up to 100 times with 200 ms between tries, about 20 seconds in all, and returns on
        // the first true check, so a condition that already holds costs no sleep.
        for (int i = 0; i < 100; i++) {
            if (check.getAsBoolean()) {
                return;
            }
            Thread.sleep(200);
        }
        // fail throws, so a condition that never holds ends the test with the given label in the
        // message.
        fail("waited in vain: " + what);
    }

    /**
     * Collects every mail with a "to" entry equal to the address; the inner loop adds once per
     * matching entry, so the later size checks count mails per matching entry.
     */
    private static List<JsonNode> mailsTo(String address) {
        List<JsonNode> found = new ArrayList<>();
        mails().forEach(mail -> mail.get("to").forEach(to -> {
            if (address.equals(to.get("address").asText())) {
                found.add(mail);
            }
        }));
        return found;
    }

    /** The in-app notifications of a user as the Realtime Database stand-in keeps them, by key. */
    private static Map<String, JsonNode> inFirebase(String username) {
        Map<String, JsonNode> found = new LinkedHashMap<>();
        // path returns a missing node for an entry without "username" and asText gives "" for it,
        // so such entries never match a real username; the LinkedHashMap keeps the order the
        // fields were read in, which the key list in the listing test follows.
        standInJson(FIREBASE).fields().forEachRemaining(entry -> {
            if (username.equals(entry.getValue().path("username").asText())) {
                found.put(entry.getKey(), entry.getValue());
            }
        });
        return found;
    }

    /**
     * The checked exception is wrapped because listed is called inside BooleanSupplier lambdas
     * given to await, which cannot throw checked exceptions.
     */
    private JsonNode listed(String username) {
        try {
            return admin(HttpMethod.GET, "/api/admin/notifications/get/" + username, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The placeholders map is what the mail template fills: the first test expects "Hello Nia
     * <uniq>, your profile" in the html, which shows {user} replaced. Recipients are passed
     * through as given, duplicates included, and userId and tenantId are fixed at 1.
     */
    private Map<String, Object> notification(String activity, String username, String template, List<String> recipients) {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", 1);
        body.put("username", username);
        body.put("activityName", activity);
        body.put("title", "Title " + uniq);
        body.put("body", "Body " + uniq);
        body.put("templateName", template);
        body.put("tenantId", "1");
        body.put("placeholders", Map.of("{user}", "Nia " + uniq, "{year}", "2030"));
        body.put("recipients", recipients);
        body.put("moduleName", "PROFILE");
        body.put("data", Map.of("ref", uniq));
        body.put("notificationAction", "PROFILE_UPDATED");
        return body;
    }

    /**
     * Only the channel id varies between settings; the type id is always 2.
     */
    private JsonNode createSetting(String activity, long channelId) throws Exception {
        return admin(HttpMethod.POST, "/api/admin/notification-settings/create",
                Map.of("activityName", activity, "notificationTypeId", 2, "notificationChannelId", channelId));
    }

    // --- jobs ---

    @Test
    void createStoresOneRowPerChannelSendsInAppAndMailsEachRecipientOnce() throws Exception {
        // first appears twice in the recipient list, so the test can show that a repeated address
        // gets a single mail.
        String username = "inapp" + uniq + "@platform.local";
        String first = "r1-" + uniq + "@platform.local";
        String second = "r2-" + uniq + "@platform.local";
        JsonNode created = admin(HttpMethod.POST, "/api/admin/notifications/create",
                notification("Profile Updated", username, "Profile Updated 20112024", List.of(first, second, first)));

        // containsAll rather than equality, so rows for other channels in the answer do not fail
        // the test, as long as channels 1, 2 and 3 each have a row.
        Set<Long> channels = new HashSet<>();
        created.forEach(row -> channels.add(row.get("channelId").asLong()));
        assertTrue(channels.containsAll(Set.of(1L, 2L, 3L)), created.toString());
        JsonNode read = admin(HttpMethod.GET, "/api/admin/notifications/" + created.get(0).get("id").asLong(), null);
        assertEquals("Title " + uniq, read.get("title").asText());
        assertEquals("PROFILE", read.get("moduleName").asText());
        // The data map sent as {ref: uniq} comes back as a JSON string, not as a nested object.
        assertEquals("{\"ref\":\"" + uniq + "\"}", read.get("data").asText());
        assertFalse(read.get("isRead").asBoolean());

        // Exactly one in-app entry is expected for the user, even though several rows were stored
        // for the notification.
        await("the in-app notification", () -> inFirebase(username).size() == 1);
        JsonNode inApp = inFirebase(username).values().iterator().next();
        assertEquals("Title " + uniq, inApp.get("title").asText());
        assertEquals("PROFILE_UPDATED", inApp.get("notificationAction").asText());
        assertFalse(inApp.get("read").asBoolean());

        await("a mail to each recipient", () -> mailsTo(first).size() == 1 && mailsTo(second).size() == 1);
        JsonNode mail = mailsTo(first).get(0);
        assertEquals("Your profile was updated", mail.get("subject").asText());
        assertTrue(mail.get("html").asText().contains("Hello Nia " + uniq + ", your profile"));
        // await would pass as soon as the first mail arrives, so this extra half second gives a
        // late duplicate time to show up before the count is checked.
        Thread.sleep(500);
        assertEquals(1, mailsTo(first).size(), "the repeated recipient is mailed once");
    }

    @Test
    void settingsMadeThroughTheApiAreListedAndDecideTheChannels() throws Exception {
        // The activity name is unique to this run, so the two settings created here are the only
        // ones for it, and the listing is filtered by it.
        String activity = "Notify " + uniq;
        JsonNode email = createSetting(activity, 2);
        createSetting(activity, 4);
        assertEquals(2, email.get("notificationChannelId").asLong());
        List<JsonNode> listed = new ArrayList<>();
        admin(HttpMethod.GET, "/api/admin/notification-settings/list", null)
                .forEach(s -> { if (activity.equals(s.get("activityName").asText())) listed.add(s); });
        assertEquals(Set.of(2L, 4L), listed.stream().map(s -> s.get("notificationChannelId").asLong()).collect(Collectors.toSet()));

        String username = "only-mail" + uniq + "@platform.local";
        String recipient = "s-" + uniq + "@platform.local";
        JsonNode created = admin(HttpMethod.POST, "/api/admin/notifications/create",
                notification(activity, username, "Password Changed 05122024", List.of(recipient)));
        // With settings for channels 2 and 4 only, two rows come back, one per configured channel.
        assertEquals(2, created.size());
        await("the mail", () -> mailsTo(recipient).size() == 1);
        assertEquals("Your password was changed", mailsTo(recipient).get(0).get("subject").asText());
        // The in-app check runs after the mail has arrived and expects no entry for this user,
        // because the activity has no setting for the channel that writes in-app entries.
        assertTrue(inFirebase(username).isEmpty(), "no system channel, so nothing in the app");
    }

    @Test
    void createRefusesBodiesItCannotUseAndUnknownIds() throws Exception {
        // Dropping "data" alone is enough for a 500 whose body names the format error.
        Map<String, Object> noData = notification("Profile Updated", "x" + uniq, "Profile Updated 20112024", List.of());
        noData.remove("data");
        ResponseEntity<String> answer = call(HttpMethod.POST, "/api/admin/notifications/create", noData, adminToken());
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, answer.getStatusCode());
        assertTrue(answer.getBody().contains("Wrong Data Format"), answer.getBody());

        // A row that cannot be saved answers with that failure
        Map<String, Object> noModule = notification("Profile Updated", "x" + uniq, "Profile Updated 20112024", List.of());
        noModule.remove("moduleName");
        answer = call(HttpMethod.POST, "/api/admin/notifications/create", noModule, adminToken());
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, answer.getStatusCode());
        assertTrue(answer.getBody().contains("Error on Create and Save Notification"), answer.getBody());

        // An activity without settings is reported with both the format message and the
        // missing-settings message in one body.
        answer = call(HttpMethod.POST, "/api/admin/notifications/create",
                notification("No Such Activity " + uniq, "x" + uniq, "Profile Updated 20112024", List.of()), adminToken());
        assertTrue(answer.getBody().contains("Wrong Data Format")
                && answer.getBody().contains("No notifications settings found with activity"), answer.getBody());

        // Long.MAX_VALUE is used as an id that no stored row is expected to have.
        answer = call(HttpMethod.GET, "/api/admin/notifications/" + Long.MAX_VALUE, null, adminToken());
        assertTrue(answer.getBody().contains("Notification not found"), answer.getBody());
    }

    @Test
    void inAppNotificationsAreListedMarkedReadAndDeletedPerUser() throws Exception {
        String username = "list" + uniq + "@platform.local";
        String other = "other" + uniq + "@platform.local";
        // Three notifications go to the user under test and one to another user, so the bulk calls
        // at the end can be shown to touch only the named user.
        for (String who : List.of(username, username, username, other)) {
            admin(HttpMethod.POST, "/api/admin/notifications/create",
                    notification("Profile Updated", who, "Profile Updated 20112024", List.of()));
        }
        await("three listed", () -> listed(username).size() == 3 && inFirebase(other).size() == 1);
        listed(username).forEach(n -> assertEquals(username, n.get("username").asText()));
        // The Realtime Database keys are the ids that the mark-as-read and delete endpoints take;
        // the first three are used below.
        List<String> keys = new ArrayList<>(inFirebase(username).keySet());

        assertEquals("Notification marked as read successfully.",
                call(HttpMethod.POST, "/api/admin/notifications/mark-as-read/" + keys.get(0), null, adminToken()).getBody());
        assertTrue(inFirebase(username).get(keys.get(0)).get("read").asBoolean());
        // The admin listing reports exactly one read entry, so it reflects the mark made through
        // the endpoint.
        assertEquals(1, countRead(listed(username)));
        assertEquals("Notification deleted successfully.",
                call(HttpMethod.POST, "/api/admin/notifications/delete-notification/" + keys.get(1), null, adminToken()).getBody());
        assertEquals(2, listed(username).size());

        // A blank id reaches the code's own check; one with an (encoded) "/" the server refuses before it
        assertEquals("Failed to mark notification as read: invalid notification id",
                call(HttpMethod.POST, "/api/admin/notifications/mark-as-read/ ", null, adminToken()).getBody());
        assertEquals("Failed to delete notification: invalid notification id",
                call(HttpMethod.POST, "/api/admin/notifications/delete-notification/ ", null, adminToken()).getBody());
        // The URL goes in as a java.net.URI, so %2F reaches the server still encoded; a String URL
        // would be expanded as a template, and its "%" re-encoded.
        ResponseEntity<String> slash = rest.exchange(RequestEntity.post(URI.create(rest.getRootUri()
                + "/api/admin/notifications/delete-notification/x%2F" + keys.get(2))).header("Authorization",
                "Bearer " + adminToken()).build(), String.class);
        assertEquals(HttpStatus.BAD_REQUEST, slash.getStatusCode());
        // The refused request deleted nothing: two entries remain.
        assertEquals(2, listed(username).size());

        assertEquals("All notifications marked as read for user: " + username,
                call(HttpMethod.POST, "/api/admin/notifications/mark-all-read/" + username, null, adminToken()).getBody());
        // The bulk mark may finish after the answer, so the read count is polled until both
        // remaining entries show as read.
        await("all read", () -> countRead(listed(username)) == 2);
        assertEquals("Notifications deleted successfully for user: " + username,
                call(HttpMethod.POST, "/api/admin/notifications/delete-all-notifications/" + username, null, adminToken()).getBody());
        await("all deleted", () -> listed(username).isEmpty());
        // The other user's single entry is still present and unread after both bulk calls.
        JsonNode untouched = inFirebase(other).values().iterator().next();
        assertFalse(untouched.get("read").asBoolean(), "another user's notification stays unread and there");
    }

    /**
     * Counts entries whose "read" field is true; asBoolean gives false for text that is not a
     * boolean.
     */
    private static long countRead(JsonNode list) {
        long read = 0;
        for (JsonNode n : list) {
            read += n.get("read").asBoolean() ? 1 : 0;
        }
        return read;
    }

    @Test
    void templatesAreListedAndFoundByEventSlug() throws Exception {
        // The three slugs come from seeded templates; containsAll allows more templates in the
        // list.
        Set<String> slugs = new HashSet<>();
        admin(HttpMethod.GET, "/api/admin/notifications/templates/list", null).forEach(t -> slugs.add(t.get("eventSlug").asText()));
        assertTrue(slugs.containsAll(Set.of("ticket-created", "ticket-status-changed", "form-submitted")), slugs.toString());
        JsonNode bySlug = admin(HttpMethod.GET, "/api/admin/notifications/templates/events/ticket-status-changed", null);
        assertFalse(bySlug.isEmpty());
        bySlug.forEach(t -> assertEquals("ticket-status-changed", t.get("eventSlug").asText()));
        // The stored log statement keeps its placeholders unreplaced.
        assertEquals("{user} changed the status of {ticket_title} to {status}", bySlug.get(0).get("logsStatement").asText());
        // An unknown slug answers an empty array rather than an error status.
        assertTrue(admin(HttpMethod.GET, "/api/admin/notifications/templates/events/none-" + uniq, null).isEmpty());
    }

    @Test
    void engagementsAreStoredAndListedNewestFirstPerUser() throws Exception {
        // The id is 1,000,000,000 plus the remainder of nanoTime by 1,000,000,000; that remainder
        // lies between -999,999,999 and 999,999,999, so the id stays between 1 and 1,999,999,999,
        // inside int range.
        int userId = 1_000_000_000 + (int) (System.nanoTime() % 1_000_000_000);
        ResponseEntity<String> answer = call(HttpMethod.POST, "/api/admin/activity-engagements/create",
                Map.of("engagement", "viewed " + uniq, "tenantId", "1", "userId", userId, "userTypeId", 34), adminToken());
        assertEquals(HttpStatus.CREATED, answer.getStatusCode());
        JsonNode first = JSON.readTree(answer.getBody());
        JsonNode second = admin(HttpMethod.POST, "/api/admin/activity-engagements/create",
                Map.of("engagement", "opened " + uniq, "tenantId", "1", "userId", userId, "userTypeId", 34));
        // Ids rise with each create, which the newest-first order below depends on.
        assertTrue(first.get("id").asInt() > 0 && second.get("id").asInt() > first.get("id").asInt());
        assertNotNull(first.get("createdAt").textValue());

        JsonNode mine = admin(HttpMethod.GET, "/api/admin/activity-engagements/" + userId, null);
        assertEquals(2, mine.size());
        // The second engagement is listed first, so the per-user list is sorted newest first.
        assertEquals("opened " + uniq, mine.get(0).get("engagement").asText());
        assertEquals("viewed " + uniq, mine.get(1).get("engagement").asText());
        long inAll = 0;
        // The full list is scanned for this user's id and must hold both engagements and no more.
        for (JsonNode e : admin(HttpMethod.GET, "/api/admin/activity-engagements/list", null)) {
            inAll += e.get("userId").asInt() == userId ? 1 : 0;
        }
        assertEquals(2, inAll);
    }

    @Test
    void eventsAreListed() throws Exception {
        // Events 1, 2 and 3 come from seeded data; other events may also be listed.
        Set<Long> ids = new HashSet<>();
        admin(HttpMethod.GET, "/api/admin/events/list", null).forEach(e -> ids.add(e.get("id").asLong()));
        assertTrue(ids.containsAll(Set.of(1L, 2L, 3L)), ids.toString());
    }

    @Test
    void feedbackIsStoredAndMailedToTheAdminAndTheCustomer() throws Exception {
        String username = "notify" + uniq + "@platform.local";
        // The email equals the username, so the customer's mail can be found with
        // mailsTo(username).
        JsonNode user = admin(HttpMethod.POST, "/api/admin/users/create", Map.of("username", username,
                "firstName", "Nia", "lastName", "Feed", "email", username, "phone", "555", "status", "Active",
                "userTypeId", 33, "tenantsId", 1, "storeId", "1"));
        ResponseEntity<String> answer = call(HttpMethod.POST, "/api/admin/application-feedback/create",
                Map.of("feedback", "Search is slow " + uniq, "userId", user.get("id").asInt()), adminToken());
        assertEquals(HttpStatus.CREATED, answer.getStatusCode());
        JsonNode stored = JSON.readTree(answer.getBody());
        assertTrue(stored.get("id").asInt() > 0);
        assertEquals("Search is slow " + uniq, stored.get("feedback").asText());

        // Any admin mail with the right subject whose html holds this run's feedback text is
        // accepted, because other mails to the admin may also be present.
        await("the mail to the admin", () -> mailsTo(ADMIN).stream().anyMatch(mail ->
                mail.get("subject").asText().equals("New application feedback")
                        && mail.get("html").asText().contains("Search is slow " + uniq)));
        await("the mail to the customer", () -> mailsTo(username).stream()
                .anyMatch(mail -> mail.get("subject").asText().equals("Thank you for your feedback")));
        // The DOTALL pattern matches a {word} token anywhere in the html, line breaks included, so
        // every placeholder in the customer's mail must have been filled.
        assertTrue(mailsTo(username).stream().noneMatch(mail -> mail.get("html").asText().matches("(?s).*\\{\\w+}.*")),
                "a placeholder left in the customer's mail");
    }

    @Test
    void loginOfAUserWithChatAccessTriggersTheLoginEvent() throws Exception {
        // The seeded admin has the portal role of application 28, the chat
        Instant since = Instant.now().minusSeconds(1);
        JsonNode login = login(ADMIN, ADMIN_PASSWORD);
        long chatUserId = login.get("chatUsersDto").get("id").asLong();
        await("event-login for the admin", () -> {
            for (JsonNode event : standInJson("http://127.0.0.1:4570/pusher/events")) {
                // An event counts only if it is named event-login, is stamped no earlier than
                // since, and lists my-channel among its channels; the channel match is a substring
                // test on the array's JSON text.
                if ("event-login".equals(event.get("name").asText()) && !Instant.parse(event.get("at").asText()).isBefore(since)
                        && event.get("channels").toString().contains("my-channel")) {
                    // The event's data is itself a JSON string, so it is parsed a second time
                    // before its message is read.
                    JsonNode message = parse(event.get("data").asText()).get("message");
                    // The message must carry the chat user id that the login answer returned and
                    // the admin's email.
                    if (message.get("id").asLong() == chatUserId && ADMIN.equals(message.get("email").asText())) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * The checked exception from readTree is wrapped so parse can be called inside the await
     * lambda.
     */
    private static JsonNode parse(String json) {
        try {
            return JSON.readTree(json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
