/*
 * Drives the help-desk API end to end as the admin. Tickets are created as JSON or as multipart
 * requests with files, then read, edited and deleted, and they are commented on, logged, mailed
 * and summarized; the visibility rules per user type, store, assignee and creator are also
 * checked. Multipart bodies come from parts and multipartEntity: one JSON part named helpDeskFiles
 * or helpDeskRequestDto, plus one or two small text files whose returned URLs are fetched to check
 * their content. Titles, ticket numbers and store ids carry System.nanoTime(), so each test finds
 * only its own rows in shared data and its mail checks match only its own mails. The ticket
 * helpers fill every required field with fixed category, priority and source codes, so tests vary
 * only title, store, status, assignee and creator.
 */
package com.pelveVex.Platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

class HelpDeskTest extends ApiTestBase {

    private static final String HD = "/api/admin/helpdesk";

    // --- the jobs ---

    @Test
    void createTicketWithAndWithoutFileAndAsNewTicket() throws Exception {
        String title = "Printer " + System.nanoTime();
        // A ticket created without a file or log entries leaves the files and logs lists for it
        // empty.
        JsonNode plain = multipart(HttpMethod.POST, HD + "/create", request(title), null, HttpStatus.CREATED);
        int plainId = plain.get("helpDeskDto").get("id").asInt();
        assertTrue(plainId > 0);
        assertEquals(ADMIN, plain.get("helpDeskDto").get("createdBy").asText());
        assertTrue(admin(HttpMethod.GET, HD + "/files/" + plainId, null).isEmpty());
        assertTrue(admin(HttpMethod.GET, HD + "/logs/" + plainId, null).isEmpty());

        Map<String, Object> withLog = new HashMap<>(request(title + " b"));
        // One empty log entry is enough for create to record one activity log, which is counted
        // below.
        withLog.put("helpDeskLogsDtoList", List.of(Map.of()));
        JsonNode withFile = multipart(HttpMethod.POST, HD + "/create", withLog, "file", HttpStatus.CREATED);
        String fileName = withFile.get("helpDeskFilesDto").get("fileName").asText();
        // The returned fileName holds the stored name and the file URL separated by a comma; the
        // URL is then fetched to check the uploaded content.
        String[] nameAndUrl = fileName.split(",");
        assertTrue(nameAndUrl[0].endsWith("note.txt"));
        assertEquals("note of file", standIn("GET", nameAndUrl[1], null).body());
        int ticketId = withFile.get("helpDeskDto").get("id").asInt();
        assertEquals(List.of(fileName), admin(HttpMethod.GET, HD + "/files/" + ticketId, null).findValuesAsText("fileName"));
        assertEquals(1, admin(HttpMethod.GET, HD + "/logs/" + ticketId, null).size());

        // create-new-ticket takes the plain ticket map as JSON, without the multipart wrapper.
        JsonNode created = newTicket(ticket(title + " c", "1", 1, null));
        assertEquals(title + " c", admin(HttpMethod.GET, HD + "/" + created.get("id").asInt(), null).get("ticketTitle").asText());
    }

    @Test
    void ticketsAndLookupsAreRead() throws Exception {
        String title = "Read " + System.nanoTime();
        int first = newTicket(ticket(title + " 1", "1", 1, null)).get("id").asInt();
        int second = newTicket(ticket(title + " 2", "1", 1, null)).get("id").asInt();

        assertEquals(title + " 2", admin(HttpMethod.GET, HD + "/" + second, null).get("ticketTitle").asText());
        List<Integer> allIds = ids(admin(HttpMethod.GET, HD + "/all-data", null));
        // all-data lists newest first; the >= 0 check matters because a missing second would give
        // indexOf -1 and pass the first comparison.
        assertTrue(allIds.indexOf(second) < allIds.indexOf(first) && allIds.indexOf(second) >= 0, "newest first");

        // User type 34 with store 1 sees the admin's ticket, and the row carries labels resolved
        // from the codes that ticket() sets: status 1 Open, category 2 Software, priority 3 High,
        // source 2 Email, store 1 Main Store.
        JsonNode row = find(admin(HttpMethod.GET, HD + "/list?userTypeId=34&userId=1&storeId=1", null), first);
        assertEquals("Open", row.get("status").asText());
        assertEquals("Software", row.get("category").asText());
        assertEquals("High", row.get("priority").asText());
        assertEquals("Email", row.get("source").asText());
        assertEquals("Main Store", row.get("storeName").asText());
        assertEquals(ADMIN, row.get("createdBy").asText());

        // Each lookup list is checked for one known label only, so extra seeded values do not
        // matter.
        assertTrue(admin(HttpMethod.GET, HD + "/categories", null).toString().contains("Hardware"));
        assertTrue(admin(HttpMethod.GET, HD + "/priorities", null).toString().contains("Medium"));
        assertTrue(admin(HttpMethod.GET, HD + "/sources", null).toString().contains("Portal"));
        assertTrue(admin(HttpMethod.GET, HD + "/statuses", null).toString().contains("Resolved"));
    }

    @Test
    void ticketIsEditedNotifiedAndDeleted() throws Exception {
        String title = "Edit " + System.nanoTime();
        int id = newTicket(ticket(title, "1", 1, null)).get("id").asInt();

        Map<String, Object> edited = ticket(title + " edited", "1", 1, null);
        edited.put("id", id);
        // Editing through the multipart endpoint with one file and one empty log entry updates the
        // title and leaves exactly one file and one log on the ticket.
        JsonNode put = multipart(HttpMethod.PUT, HD + "/edit/" + id, Map.of("helpDeskDto", edited, "helpDeskFilesDto",
                Map.of("submittedFrom", "portal"), "helpDeskLogsDtoList", List.of(Map.of())), "file", HttpStatus.OK);
        assertEquals(id, put.get("helpDeskDto").get("id").asInt());
        assertEquals(title + " edited", admin(HttpMethod.GET, HD + "/" + id, null).get("ticketTitle").asText());
        assertEquals(List.of(put.get("helpDeskFilesDto").get("fileName").asText()),
                admin(HttpMethod.GET, HD + "/files/" + id, null).findValuesAsText("fileName"));
        assertEquals(1, admin(HttpMethod.GET, HD + "/logs/" + id, null).size());

        // Status 3 with assignee 1 changes the status and assigns the ticket to the admin, and the
        // updater in the path is a different user, so both mails go to the admin.
        Map<String, Object> changed = ticket(title + " edited", "1", 3, 1);
        JsonNode updated = admin(HttpMethod.PUT, HD + "/edit-ticket/" + id + "/someone@platform.local", changed);
        assertEquals(3, updated.get("ticketStatus").asInt());
        JsonNode statusMail = awaitMail(m -> to(m, ADMIN) && m.get("subject").asText().equals("Ticket status changed")
                && m.get("html").asText().contains(title + " edited is now Resolved"));
        // The status mail links to the ticket's form page by its id.
        assertTrue(statusMail.get("html").asText().contains("http://127.0.0.1:8080/help_desks/form/" + id));
        awaitMail(m -> to(m, ADMIN) && m.get("subject").asText().equals("A ticket was assigned to you")
                && m.get("html").asText().contains("assigned " + title + " edited"));

        // Delete answers with the deleted ticket; reading that ticket afterwards fails with a 5xx
        // and it is gone from all-data.
        assertEquals(title + " edited", admin(HttpMethod.DELETE, HD + "/delete/" + id, null).get("ticketTitle").asText());
        assertTrue(call(HttpMethod.GET, HD + "/" + id, null, adminToken()).getStatusCode().is5xxServerError());
        assertFalse(ids(admin(HttpMethod.GET, HD + "/all-data", null)).contains(id));
    }

    @Test
    void filesAreStoredListedAndRemoved() throws Exception {
        int ticketId = newTicket(ticket("Files " + System.nanoTime(), "1", 1, null)).get("id").asInt();
        Map<String, Object> meta = Map.of("ticketId", ticketId, "ticketNumber", "HD-" + ticketId,
                "submittedFrom", "portal", "createdBy", ADMIN);

        JsonNode one = multipart(HttpMethod.POST, HD + "/upload-ticket-file", Map.of("helpDeskFiles", meta), "file", HttpStatus.CREATED);
        // For a single upload the stored fileName and uri are the same value.
        assertEquals(one.get("fileName").asText(), one.get("uri").asText());
        assertEquals("note of file", standIn("GET", one.get("uri").asText(), null).body());

        // The files part carries two files, so the ticket then has three: the single one plus
        // these two.
        JsonNode all = multipart(HttpMethod.POST, HD + "/upload-ticket-files", Map.of("helpDeskFiles", meta), "files", HttpStatus.CREATED);
        assertEquals(3, all.size());
        JsonNode listed = admin(HttpMethod.GET, HD + "/files/" + ticketId, null);
        assertEquals(3, listed.size());
        for (JsonNode file : listed) {
            assertEquals(ticketId, file.get("ticketId").asInt());
            assertTrue(standIn("GET", file.get("uri").asText(), null).body().startsWith("note of"));
        }
        // files/all includes every file listed for this ticket.
        assertTrue(ids(admin(HttpMethod.GET, HD + "/files/all", null)).containsAll(ids(listed)));

        int removed = one.get("id").asInt();
        // Removing a file by its id answers the plain text success and leaves the other two.
        assertEquals("success", call(HttpMethod.DELETE, HD + "/files/remove/" + removed, null, adminToken()).getBody());
        List<Integer> left = ids(admin(HttpMethod.GET, HD + "/files/" + ticketId, null));
        assertEquals(2, left.size());
        assertFalse(left.contains(removed));

        // Files sent before their ticket exists come back as saved, and are removed again here
        JsonNode loose = multipart(HttpMethod.POST, HD + "/upload-ticket-files", Map.of("helpDeskFiles",
                Map.of("submittedFrom", "portal", "createdBy", ADMIN)), "files", HttpStatus.CREATED);
        // Without a ticketId only the two files just sent come back.
        assertEquals(2, loose.size());
        assertTrue(ids(admin(HttpMethod.GET, HD + "/files/all", null)).containsAll(ids(loose)));
        for (int id : ids(loose)) {
            call(HttpMethod.DELETE, HD + "/files/remove/" + id, null, adminToken());
        }
    }

    @Test
    void commentsAreCreatedWithTheCommenterAndListedOldestFirst() throws Exception {
        int ticketId = newTicket(ticket("Comments " + System.nanoTime(), "1", 1, null)).get("id").asInt();
        // The two HTML comments are posted in order, and each response carries the commenter's
        // first and last name looked up from userId 1.
        for (String text : new String[] {"<p>first</p>", "<p>second</p>"}) {
            JsonNode comment = post(HD + "/comments/create", Map.of("ticketId", ticketId, "ticketNumber", "HD-" + ticketId,
                    "userId", 1, "ticketComment", text, "tenantId", 1));
            assertEquals("Platform", comment.get("firstName").asText());
            assertEquals("Admin", comment.get("lastName").asText());
        }
        // Comments come back oldest first, the reverse of the order of logs and tickets.
        JsonNode comments = admin(HttpMethod.GET, HD + "/comments/" + ticketId, null);
        assertEquals(2, comments.size());
        assertEquals("<p>first</p>", comments.get(0).get("ticketComment").asText());
        assertEquals("Platform", comments.get(1).get("firstName").asText());
    }

    @Test
    void activityLogsAreCreatedAndListed() throws Exception {
        int ticketId = newTicket(ticket("Logs " + System.nanoTime(), "1", 1, null)).get("id").asInt();
        int first = post(HD + "/create-activity-logs", Map.of("ticketId", ticketId)).get("id").asInt();
        int second = post(HD + "/create-activity-logs", Map.of("ticketId", ticketId)).get("id").asInt();
        // A ticket's logs come back newest first, so the second log created is listed first.
        assertEquals(List.of(second, first), ids(admin(HttpMethod.GET, HD + "/logs/" + ticketId, null)));
        assertTrue(ids(admin(HttpMethod.GET, HD + "/logs/list", null)).containsAll(List.of(first, second)));
    }

    @Test
    void ticketMailGoesToTheAdminAddressFromTheTenantsTemplate() throws Exception {
        String number = "HD-" + System.nanoTime();
        // Everything goes in the query string; the subject is built as Ticket <number>:
        // <changedActivity>, e.g. Ticket HD-123: closed, and the link uses ticketId 42.
        ResponseEntity<String> sent = call(HttpMethod.GET, HD + "/send-email?name=Pat&ticketNumber=" + number
                + "&changedActivity=closed&ticketId=42&tenantId=1", null, adminToken());
        assertEquals("Email sent successfully", sent.getBody());
        JsonNode mail = awaitMail(m -> m.get("subject").asText().equals("Ticket " + number + ": closed"));
        assertTrue(to(mail, ADMIN));
        assertTrue(mail.get("html").asText().contains("Hello Pat"));
        assertTrue(mail.get("html").asText().contains("http://127.0.0.1:8080/help_desks/form/42"));

        // tenant 2 has no such template: nothing is sent
        String other = "HD-" + System.nanoTime();
        assertTrue(call(HttpMethod.GET, HD + "/send-email?name=Pat&ticketNumber=" + other
                + "&changedActivity=closed&ticketId=42&tenantId=2", null, adminToken()).getStatusCode().is5xxServerError());
        // Because the ticket number is unique, no mail containing it proves that nothing was sent
        // for tenant 2.
        assertTrue(mails().stream().noneMatch(m -> m.get("subject").asText().contains(other)));
    }

    @Test
    void ticketSummaryCoversTheDateRangeWithBothEndDays() throws Exception {
        int id = newTicket(ticket("Summary " + System.nanoTime(), "1", 1, null)).get("id").asInt();
        LocalDate today = LocalDate.now();
        // A ticket created today falls inside a range from today to today, so both end days count;
        // a range ending yesterday excludes it.
        assertTrue(ids(admin(HttpMethod.GET, summary(today, today), null)).contains(id));
        assertFalse(ids(admin(HttpMethod.GET, summary(today.minusDays(3), today.minusDays(1)), null)).contains(id));
    }

    // --- rules the jobs rest on ---

    @Test
    void listShowsTicketsByUserType() throws Exception {
        // A store id derived from the clock, e.g. 800000 + 12345 gives "812345", so that inStore
        // is the only ticket in that store.
        String store = String.valueOf(800000 + System.nanoTime() % 100000);
        int inStore = newTicket(ticket("Vis store", store, 1, null)).get("id").asInt();
        int assigned = newTicket(ticket("Vis assigned", "1", 1, 4242)).get("id").asInt();
        int other = newTicket(ticket("Vis other", "1", 1, null)).get("id").asInt();

        // Types 12 and 33 see tickets in their own store and tickets assigned to user 4242, but
        // not the admin's unassigned ticket in store 1.
        for (int type : new int[] {12, 33}) {
            List<Integer> seen = ids(admin(HttpMethod.GET, HD + "/list?userTypeId=" + type + "&userId=4242&storeId=" + store, null));
            assertTrue(seen.containsAll(List.of(inStore, assigned)), "type " + type);
            assertFalse(seen.contains(other), "type " + type);
        }
        // Without a storeId, user 4243 of type 33 sees nothing from that store, while user 1 sees
        // other because it created that ticket.
        assertFalse(ids(admin(HttpMethod.GET, HD + "/list?userTypeId=33&userId=4243", null)).contains(inStore));
        assertTrue(ids(admin(HttpMethod.GET, HD + "/list?userTypeId=33&userId=1", null)).contains(other), "creator");
        // Type 34 sees tickets whatever the store and user are.
        assertTrue(ids(admin(HttpMethod.GET, HD + "/list?userTypeId=34&userId=4243", null)).containsAll(List.of(inStore, other)));
        // User type 1 gets an empty list even with a matching store.
        assertTrue(admin(HttpMethod.GET, HD + "/list?userTypeId=1&userId=1&storeId=" + store, null).isEmpty());
    }

    @Test
    void summaryFollowsTheCallersStoreAndAssignments() throws Exception {
        String username = "hd" + System.nanoTime() + "@platform.local";
        // A new type-33 user in store 1 is created with a password, so the summary can be
        // requested with that user's own token.
        NewUser user = userWithPassword(Map.of("username", username, "firstName", "Hd",
                "lastName", "Associate", "email", username, "phone", "555", "status", "Active", "userTypeId", 33,
                "tenantsId", 1, "storeId", "1"), "Assoc@123");
        String token = user.token();
        String store = String.valueOf(700000 + System.nanoTime() % 100000);
        int ownStore = newTicket(ticket("Sum own", "1", 1, null)).get("id").asInt();
        int elsewhere = newTicket(ticket("Sum elsewhere", store, 1, null)).get("id").asInt();
        // The cast narrows the new user's id to fit the int assignee parameter.
        int assigned = newTicket(ticket("Sum assigned", store, 1, (int) user.id())).get("id").asInt();

        LocalDate today = LocalDate.now();
        // A range from yesterday to tomorrow covers tickets created now; the associate sees the
        // store-1 ticket and its own assignment but not the ticket in the other store.
        ResponseEntity<String> response = call(HttpMethod.GET, summary(today.minusDays(1), today.plusDays(1)), null, token);
        List<Integer> seen = ids(JSON.readTree(response.getBody()));
        assertTrue(seen.containsAll(List.of(ownStore, assigned)));
        assertFalse(seen.contains(elsewhere));
        // The admin's summary does include elsewhere, so its absence above comes from the caller's
        // scope and not from the date range.
        assertTrue(ids(admin(HttpMethod.GET, summary(today, today), null)).contains(elsewhere));
    }

    @Test
    void editTicketSkipsTheUpdaterAndNotifiesOnlyWhatChanged() throws Exception {
        String title = "Quiet " + System.nanoTime();
        int id = newTicket(ticket(title, "1", 1, 1)).get("id").asInt();
        // the updater is the admin: no status mail to the admin; the assignee is unchanged: no assignment mail
        admin(HttpMethod.PUT, HD + "/edit-ticket/" + id + "/" + ADMIN, ticket(title, "1", 2, 1));
        // a later change that does notify shows the mails of the first one would have arrived by now
        admin(HttpMethod.PUT, HD + "/edit-ticket/" + id + "/nobody@platform.local", ticket(title, "1", 4, 1));
        // Status 4 appears in the mail as Closed.
        awaitMail(m -> to(m, ADMIN) && m.get("html").asText().contains(title + " is now Closed"));
        // This test's mails are picked out by the unique title, and neither of the skipped mails
        // may be among them.
        List<JsonNode> mine = mails().stream().filter(m -> m.get("html").asText().contains(title)).toList();
        assertTrue(mine.stream().noneMatch(m -> to(m, ADMIN) && m.get("html").asText().contains("is now In Progress")));
        assertTrue(mine.stream().noneMatch(m -> m.get("subject").asText().equals("A ticket was assigned to you")));

        // An unknown ticket id answers 404.
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.PUT, HD + "/edit-ticket/999999999/" + ADMIN,
                ticket(title, "1", 2, 1), adminToken()).getStatusCode());
    }

    @Test
    void onlyTheCreatorDeletesATicket() throws Exception {
        // The ticket is created by user 4242, so the admin's delete fails with a 5xx and the
        // ticket stays readable.
        int id = newTicket(ticket("Not mine " + System.nanoTime(), "1", 1, null, 4242)).get("id").asInt();
        assertTrue(call(HttpMethod.DELETE, HD + "/delete/" + id, null, adminToken()).getStatusCode().is5xxServerError());
        assertEquals(id, admin(HttpMethod.GET, HD + "/" + id, null).get("id").asInt());
    }

    @Test
    void uploadingFilesKeepsOnlyTheListedOnes() throws Exception {
        int ticketId = newTicket(ticket("Keep " + System.nanoTime(), "1", 1, null)).get("id").asInt();
        Map<String, Object> meta = Map.of("ticketId", ticketId, "submittedFrom", "portal", "createdBy", ADMIN);
        // Two files are uploaded first; the second request sends no files and only the first id in
        // filesIds, and afterwards the ticket keeps just that one file.
        List<Integer> firstTwo = ids(multipart(HttpMethod.POST, HD + "/upload-ticket-files", Map.of("helpDeskFiles", meta), "files", HttpStatus.CREATED));

        // A null fileParts sends only the JSON part, and filesIds is added as one plain form field
        // for each id to keep.
        MultiValueMap<String, Object> parts = parts(Map.of("helpDeskFiles", meta), null);
        parts.add("filesIds", String.valueOf(firstTwo.get(0)));
        ResponseEntity<String> response = call(HttpMethod.POST, HD + "/upload-ticket-files", multipartEntity(parts), adminToken());
        assertEquals(HttpStatus.CREATED, response.getStatusCode());
        assertEquals(List.of(firstTwo.get(0)), ids(admin(HttpMethod.GET, HD + "/files/" + ticketId, null)));
    }

    // --- helpers ---

    private Map<String, Object> ticket(String title, String storeId, int status, Integer assignee) {
        // The creator defaults to user 1.
        return ticket(title, storeId, status, assignee, 1);
    }

    private Map<String, Object> ticket(String title, String storeId, int status, Integer assignee, int createdById) {
        // Map.of is copied into a HashMap because callers add id, assignee or creator fields later
        // and a Map.of map is immutable; each call takes a fresh ticket number from the clock.
        Map<String, Object> ticket = new HashMap<>(Map.of("ticketType", "helpdesk_ticket", "ticketNumber", "HD-" + System.nanoTime(),
                "ticketTitle", title, "ticketStatus", status, "ticketPriority", 3, "ticketCategory", 2, "ticketSource", 2,
                "storeId", storeId, "createdById", createdById, "tenantId", 1));
        // The assignee key is left out when it is null, since Map.of rejects null values.
        if (assignee != null) {
            ticket.put("ticketAssignee", assignee);
        }
        return ticket;
    }

    /**
     * Wraps the ticket in the helpDeskRequestDto shape that the multipart create and edit expect,
     * adding the creator's username and display name.
     */
    private Map<String, Object> request(String title) {
        Map<String, Object> ticket = ticket(title, "1", 1, null);
        ticket.put("createdBy", ADMIN);
        ticket.put("ticketCreator", "Platform Admin");
        return Map.of("helpDeskDto", ticket, "helpDeskFilesDto", Map.of("submittedFrom", "portal"));
    }

    private JsonNode newTicket(Map<String, Object> ticket) throws Exception {
        return post(HD + "/create-new-ticket", ticket);
    }

    private JsonNode post(String path, Object body) throws Exception {
        return admin(HttpMethod.POST, path, body);
    }

    /** A "helpDeskFiles" entry goes as that JSON part; otherwise the map is the JSON part helpDeskRequestDto. */
    private JsonNode multipart(HttpMethod method, String path, Map<String, Object> json, String fileParts, HttpStatus expected) throws Exception {
        ResponseEntity<String> response = call(method, path, multipartEntity(parts(json, fileParts)), adminToken());
        // The response body serves as the failure message, so an unexpected status shows the
        // server's answer.
        assertEquals(expected, response.getStatusCode(), response.getBody());
        return JSON.readTree(response.getBody());
    }

    private MultiValueMap<String, Object> parts(Map<String, Object> json, String fileParts) throws Exception {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        HttpHeaders jsonHeaders = new HttpHeaders();
        jsonHeaders.setContentType(MediaType.APPLICATION_JSON);
        // Each JSON part carries its own application/json content type so the server reads it as
        // JSON rather than as plain text.
        if (json.containsKey("helpDeskFiles")) {
            parts.add("helpDeskFiles", new HttpEntity<>(JSON.writeValueAsString(json.get("helpDeskFiles")), jsonHeaders));
        } else {
            parts.add("helpDeskRequestDto", new HttpEntity<>(JSON.writeValueAsString(json), jsonHeaders));
        }
        if (fileParts != null) {
            // fileParts names the file part: "file" gets one file, and "files" gets note.txt and
            // other.txt, which is why the multi-file upload returns two entries.
            parts.add(fileParts, file("note.txt", "note of file"));
            if (fileParts.equals("files")) {
                parts.add(fileParts, file("other.txt", "note of other"));
            }
        }
        return parts;
    }

    private HttpEntity<MultiValueMap<String, Object>> multipartEntity(MultiValueMap<String, Object> parts) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return new HttpEntity<>(parts, headers);
    }

    private ByteArrayResource file(String name, String text) {
        // A ByteArrayResource has no filename of its own, so without this override the part would
        // be sent with no filename.
        return new ByteArrayResource(text.getBytes()) {
            @Override
            public String getFilename() {
                return name;
            }
        };
    }

    private String summary(LocalDate from, LocalDate to) {
        // LocalDate prints in ISO yyyy-mm-dd form, which is the form the query parameters take.
        return "/api/admin/dashboard/ticket-summary?fromDate=" + from + "&toDate=" + to;
    }

    private static List<Integer> ids(JsonNode array) {
        // Ids stay in response order, so tests can check newest-first and oldest-first ordering.
        return StreamSupport.stream(array.spliterator(), false).map(n -> n.get("id").asInt()).toList();
    }

    private static JsonNode find(JsonNode array, int id) {
        // orElseThrow fails the test when no item has the id.
        return StreamSupport.stream(array.spliterator(), false).filter(n -> n.get("id").asInt() == id).findFirst().orElseThrow();
    }

    private static boolean to(JsonNode mail, String address) {
        // True when any entry in the mail's to array has exactly this address.
        return StreamSupport.stream(mail.get("to").spliterator(), false).anyMatch(t -> t.get("address").asText().equals(address));
    }
}
