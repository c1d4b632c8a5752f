/*
 * Builds users, tickets, comments, forms and chat messages through the platform's endpoints and
 * then checks the Elasticsearch indices directly on port 9200, and the answers of the platform's
 * own search, migration, clean-up and recent-search endpoints. Each test puts a word from nanoTime
 * into its data and queries only by that word, so data from other tests in the same indices does
 * not change the counts. doc and count refresh their index before reading. Other steps call
 * _refresh before a search, so that documents written moments earlier are visible. Messages are
 * indexed before the send call answers, so no polling is needed between sending and refreshing.
 */
package com.pelveVex.Platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Migration, search, clean-up and recent searches of the Elasticsearch area, over users, tickets,
 * forms and chat messages made through the program's own endpoints; the indices are read on 9200.
 */
class SearchTest extends ApiTestBase {

    /**
     * Base URL for the raw index requests sent by es.
     */
    private static final String ES = "http://127.0.0.1:9200/";

    @Test
    void migrationsFillTheirIndicesFromTheData() throws Exception {
        // The prefix keeps w unique to this test; the nanoTime digits follow it.
        String w = "mig" + System.nanoTime();
        long user = createUser("Emp" + w);
        int ticket = createTicket("Ticket" + w, "High");
        comment(ticket, "<p>Note" + w + " <img src=x></p>");
        int form = createForm("Form" + w);
        submit(form, "{\"colour\":\"Ochre" + w + "\",\"count\":4,\"note\":null}");
        sendMessage(adminToken(), chatId(user), "Msg" + w);
        // Deleting every document containing w from four indices, with refresh=true, leaves the
        // migration jobs as the only way these documents can come back.
        for (String index : List.of("employees_index", "tickets_index", "forms_index", "conversations_index")) {
            es("POST", index + "/_delete_by_query?refresh=true", "{\"query\":{\"query_string\":{\"query\":\"*" + w + "*\"}}}");
        }
        // This check confirms the deletion took effect before the jobs run.
        assertEquals(0, count("tickets_index", "Ticket" + w));

        // Each of the six jobs must answer success true before any index is read.
        for (String job : List.of("users", "conversations", "tickets", "folders", "files", "forms")) {
            assertTrue(admin(HttpMethod.GET, "/api/elastic-search/migrate-" + job, null).get("success").asBoolean());
        }
        es("POST", "_refresh", null);
        JsonNode employee = doc("employees_index", user);
        // The indexed name is first name plus the last name "Quarry" that userBody sets.
        assertEquals("Emp" + w + " Quarry", employee.get("name").asText());
        assertEquals("Associate", employee.get("role").asText());
        JsonNode ticketDoc = doc("tickets_index", ticket);
        // The comment's html is reduced to its text, so the paragraph and image tags and the
        // trailing space are gone.
        assertEquals("Note" + w, ticketDoc.get("comments").get(0).get("ticketComment").asText());
        assertEquals("High", ticketDoc.get("priority").asText());
        // The form data holds the answer values as text in order: the number 4 becomes "4" and the
        // null note is left out.
        assertEquals(List.of("Ochre" + w, "4"), texts(doc("forms_index", form).get("data").get(0).get("formData")));
        assertEquals(1, count("conversations_index", "Msg" + w));
        // Folder 3 and file 1 come from seeded data, both named "test".
        assertEquals("test", doc("folders_index", 3).get("foldername").asText());
        assertEquals("test", doc("files_index", 1).get("filenameToUser").asText());
    }

    @Test
    void searchWithoutFilterAnswersEveryModuleInOrder() throws Exception {
        String w = "all" + System.nanoTime();
        int ticket = createTicket("Ticket" + w, "High");
        comment(ticket, "<p>Comment" + w + "</p>");
        es("POST", "_refresh", null);

        // The query is lower case while the comment says "Comment", so matching ignores case.
        JsonNode result = search(adminToken(), "comment" + w, null);
        // Without a filter the answer lists all five modules in this fixed order, even those with
        // no hits.
        assertEquals(List.of("Employees", "Files", "Tickets", "Messages", "Forms"), modules(result));
        assertEquals(List.of(ticket), moduleIds(result, "Tickets"));
        // createTicket builds the ticket number "HD-" plus the title's digits; w.substring(3)
        // drops "all" and leaves those digits, and a tickets search for "tn-" followed by them
        // finds this ticket.
        assertEquals(List.of(ticket), moduleIds(search(adminToken(), "tn-" + w.substring(3), "{\"module\":\"tickets\"}"), "Tickets"));
        // Module "all" answers five module entries, while an empty module string answers none.
        assertEquals(5, search(adminToken(), "ticket" + w, "{\"module\":\"all\"}").size());
        assertEquals(0, search(adminToken(), "ticket" + w, "{\"module\":\"\"}").size());
    }

    @Test
    void filtersNarrowEachModule() throws Exception {
        String w = "flt" + System.nanoTime();
        long user = createUser("Emp" + w);
        int ticket = createTicket("Ticket" + w, "High");
        int form = createForm("Form" + w);
        submit(form, "{\"answer\":\"Reply" + w + "\"}");
        sendMessage(adminToken(), chatId(user), "Msg" + w);
        es("POST", "_refresh", null);
        // The dates are computed in UTC, and the range from today to two days later covers a
        // ticket created now.
        String today = java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString();
        String later = java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(2).toString();

        assertEquals(List.of(ticket), moduleIds(search(adminToken(), "ticket" + w, "{\"module\":\"tickets\",\"priority\":\"High\",\"status\":\"Open\"}"), "Tickets"));
        assertEquals(List.of(), moduleIds(search(adminToken(), "ticket" + w, "{\"module\":\"tickets\",\"priority\":\"Low\"}"), "Tickets"));
        assertEquals(List.of(ticket), moduleIds(search(adminToken(), "ticket" + w,
                "{\"module\":\"tickets\",\"dateRange\":{\"fromDate\":\"" + today + "\",\"toDate\":\"" + later + "\"}}"), "Tickets"));
        assertEquals(List.of(), moduleIds(search(adminToken(), "ticket" + w,
                "{\"module\":\"tickets\",\"dateRange\":{\"fromDate\":\"2001-01-01\",\"toDate\":\"2001-01-01\"}}"), "Tickets"));
        // The cast makes the expected id an int, matching the int ids that moduleIds is compared
        // with.
        assertEquals(List.of((int) user), moduleIds(search(adminToken(), "emp" + w, "{\"module\":\"employees\",\"role\":\"Associate\"}"), "Employees"));
        assertEquals(List.of(), moduleIds(search(adminToken(), "emp" + w, "{\"module\":\"employees\",\"role\":\"Client Admin\"}"), "Employees"));
        // A range that ends on the day the user was indexed includes that day.
        String created = doc("employees_index", user).get("createdAt").asText().substring(0, 10);
        // The range from the day before to the day of indexing shows the end date is included.
        String dayBefore = java.time.LocalDate.parse(created).minusDays(1).toString();
        assertEquals(List.of((int) user), moduleIds(search(adminToken(), "emp" + w,
                "{\"module\":\"employees\",\"dateRange\":{\"fromDate\":\"" + dayBefore + "\",\"toDate\":\"" + created + "\"}}"), "Employees"));
        // The submitter filter matches ADMIN because submit always posts with ADMIN in the path.
        assertEquals(List.of(form), moduleIds(search(adminToken(), "reply" + w, "{\"module\":\"forms\",\"submittedBy\":\"" + ADMIN + "\"}"), "Forms"));
        assertEquals(List.of(), moduleIds(search(adminToken(), "reply" + w, "{\"module\":\"forms\",\"submittedBy\":\"someone\"}"), "Forms"));
        assertEquals(1, moduleIds(search(adminToken(), "msg" + w, "{\"module\":\"messages\"}"), "Messages").size());
        // A plain text message has no attachment, so this filter drops it.
        assertEquals(List.of(), moduleIds(search(adminToken(), "msg" + w, "{\"module\":\"messages\",\"hasAttachment\":true}"), "Messages"));
    }

    @Test
    void messagesAreFoundByTheirSenderRecipientAndGroupMembersOnlyAndFollowASenderRename() throws Exception {
        String w = "vis" + System.nanoTime();
        // createUser lower-cases the first name for the email, so these users are snd<w> and
        // rcp<w> at platform.local, the addresses used for login below.
        long sender = createUser("Snd" + w);
        long recipient = createUser("Rcp" + w);
        long senderChat = chatId(sender);
        long recipientChat = chatId(recipient);
        String senderToken = passwordAndLogin("snd" + w + "@platform.local", "Search@123").get("token").asText();
        String recipientToken = passwordAndLogin("rcp" + w + "@platform.local", "Search@123").get("token").asText();
        // A login keeps the employee's own record
        assertEquals("Associate", doc("employees_index", recipient).get("role").asText());
        // Admin sends to the sender, and the sender sends one private message, one group message
        // and nine notes to the recipient. That gives 1 + 1 + 9 = 11 conversation documents with
        // the sender as sender.
        sendMessage(adminToken(), senderChat, "Hello" + w);
        sendMessage(senderToken, recipientChat, "Private" + w);
        sendMessage(senderToken, createGroup(senderToken, "Group" + w, recipientChat), 1, "Team" + w);
        for (int i = 0; i < 9; i++) {
            sendMessage(senderToken, recipientChat, "Note" + w);
        }
        es("POST", "_refresh", null);

        String messages = "{\"module\":\"messages\"}";
        // The admin and the sender both see "Hello", as its sender and recipient.
        assertEquals(1, moduleIds(search(adminToken(), "hello" + w, messages), "Messages").size());
        assertEquals(1, moduleIds(search(senderToken, "hello" + w, messages), "Messages").size());
        // The admin took no part in the private or group messages and finds neither, while the
        // group member finds the group message.
        assertEquals(List.of(), moduleIds(search(adminToken(), "private" + w, messages), "Messages"));
        assertEquals(1, moduleIds(search(senderToken, "private" + w, messages), "Messages").size());
        assertEquals(1, moduleIds(search(recipientToken, "team" + w, messages), "Messages").size());
        assertEquals(List.of(), moduleIds(search(adminToken(), "team" + w, messages), "Messages"));

        // path gives "" for a conversation without a message field, so such entries cannot match
        // the expected texts.
        JsonNode conversations = admin(HttpMethod.GET, "/api/elastic-search/get-conversations", null).get("content");
        List<String> listed = new ArrayList<>();
        conversations.forEach(c -> listed.add(c.path("message").asText()));
        assertTrue(listed.containsAll(List.of("Hello" + w, "Private" + w)));

        // The sender is in more conversations than the ten hits a search answers by default.
        assertTrue(count("conversations_index", "sender.name:snd" + w) > 10);
        // The sender is renamed through the user edit endpoint, and this one edit must reach every
        // one of the 11 documents.
        admin(HttpMethod.PUT, "/api/admin/users/edit/" + sender, userBody("Renamed" + w, "snd" + w + "@platform.local"));
        es("POST", "_refresh", null);
        // A zero count for the old name across all 11 documents shows the rename reached every
        // document, not only the first ten hits.
        assertEquals(0, count("conversations_index", "sender.name:snd" + w));
        // The first module entry is Messages, the only module asked for, and its data holds the
        // hits.
        JsonNode hits = search(senderToken, "private" + w, messages).get(0).get("data");
        assertEquals(1, hits.size());
        assertEquals("Renamed" + w + " Quarry", hits.get(0).get("sender").get("name").asText());
        assertEquals("Renamed" + w + " Quarry", doc("employees_index", sender).get("name").asText());
    }

    @Test
    void deletingATicketRemovesItsDocument() throws Exception {
        int ticket = createTicket("Gone" + System.nanoTime(), "High");
        assertEquals(ticket, doc("tickets_index", ticket).get("id").asInt());
        admin(HttpMethod.DELETE, "/api/admin/helpdesk/delete/" + ticket, null);
        // A GET of the removed document id answers 404.
        assertEquals(404, es("GET", "tickets_index/_doc/" + ticket, null).statusCode());
    }

    @Test
    void deleteIndexRemovesTheIndex() throws Exception {
        String index = "scratch_" + System.nanoTime();
        // The index is made directly in Elasticsearch, so only the delete endpoint can remove it.
        assertEquals(200, es("PUT", index, null).statusCode());
        admin(HttpMethod.DELETE, "/api/elastic-search/index/" + index, null);
        assertEquals(404, es("GET", index, null).statusCode());
        // Deleting an index that no longer exists makes the endpoint answer 500.
        assertEquals(500, call(HttpMethod.DELETE, "/api/elastic-search/index/" + index, null, adminToken()).getStatusCodeValue());
    }

    @Test
    void truncateEmptiesTheIndicesButKeepsThem() throws Exception {
        String w = "trn" + System.nanoTime();
        int ticket = createTicket("Ticket" + w, "High");
        // Running the folder migration gives that index documents to clear.
        admin(HttpMethod.GET, "/api/elastic-search/migrate-folders", null);
        es("POST", "_refresh", null);
        assertEquals(1, count("tickets_index", "Ticket" + w));

        assertEquals("success", admin(HttpMethod.GET, "/api/elastic-search/truncate", null).get("result").asText());
        es("POST", "_refresh", null);
        for (String index : List.of("conversations_index", "files_index", "folders_index", "forms_index", "tickets_index", "employees_index")) {
            // Each index answers a count of 0 after truncate; the count request itself succeeding
            // shows the index is still there.
            assertEquals(0, JSON.readTree(es("GET", index + "/_count", null).body()).get("count").asInt(), index);
        }
        assertEquals(List.of(), moduleIds(search(adminToken(), "ticket" + w, "{\"module\":\"tickets\"}"), "Tickets"));
        // Re-running the ticket migration restores the ticket, so truncate cleared only the index
        // and left the ticket data in place.
        admin(HttpMethod.GET, "/api/elastic-search/migrate-tickets", null);
        es("POST", "_refresh", null);
        assertEquals(List.of(ticket), moduleIds(search(adminToken(), "ticket" + w, "{\"module\":\"tickets\"}"), "Tickets"));
    }

    @Test
    void recentSearchesAreKeptOncePerSearchAndDeleted() throws Exception {
        // nanoTime serves as a user id that no other test uses, and userId + 1 below serves as a
        // second such user.
        long userId = System.nanoTime();
        String base = "/api/elastic-recent-search/";
        JsonNode first = admin(HttpMethod.POST, base + "create", recent(userId, "tickets", "walrus hunt", null));
        JsonNode again = admin(HttpMethod.POST, base + "create", recent(userId, "tickets", "walrus hunt", null));
        // The same user, module and query string give back the same id, so no second entry is
        // kept.
        assertEquals(first.get("id").asText(), again.get("id").asText());
        // The same words in a different order, and the same query in another module, each make a
        // new entry.
        JsonNode reordered = admin(HttpMethod.POST, base + "create", recent(userId, "tickets", "hunt walrus", null));
        JsonNode otherModule = admin(HttpMethod.POST, base + "create", recent(userId, "forms", "walrus hunt", null));
        JsonNode opened = admin(HttpMethod.POST, base + "create", recent(userId, "employees", "zed", "17"));
        // With entityId "17" in the employees module, a different query string still gives the
        // existing id.
        JsonNode reopened = admin(HttpMethod.POST, base + "create", recent(userId, "employees", "zedkin", "17"));
        assertNotEquals(first.get("id").asText(), reordered.get("id").asText());
        assertNotEquals(first.get("id").asText(), otherModule.get("id").asText());
        assertEquals(opened.get("id").asText(), reopened.get("id").asText());
        admin(HttpMethod.POST, base + "create", recent(userId + 1, "tickets", "walrus hunt", null));

        JsonNode list = admin(HttpMethod.GET, base + "get/" + userId, null);
        // Four entries remain for the user: first, reordered, otherModule and opened.
        assertEquals(4, list.size());
        list.forEach(r -> {
            if (r.get("id").asText().equals(opened.get("id").asText())) {
                // The kept entry for entity 17 holds the later query string, "zedkin".
                assertEquals("zedkin", r.get("queryString").asText());
            }
        });

        assertEquals(204, call(HttpMethod.DELETE, base + "delete/" + first.get("id").asText(), null, adminToken()).getStatusCodeValue());
        assertEquals(3, admin(HttpMethod.GET, base + "get/" + userId, null).size());
        assertEquals(204, call(HttpMethod.DELETE, base + "delete-all/" + userId, null, adminToken()).getStatusCodeValue());
        // The recent-search index is refreshed after delete-all so the next read no longer sees
        // the removed entries.
        es("POST", "recent_search_index/_refresh", null);
        assertEquals(0, admin(HttpMethod.GET, base + "get/" + userId, null).size());
        // The other user's entry survives delete-all for this user.
        assertEquals(1, admin(HttpMethod.GET, base + "get/" + (userId + 1), null).size());
    }

    // ---- data made through the other areas' endpoints ----

    private Map<String, Object> userBody(String firstName, String email) {
        return Map.of("username", email, "firstName", firstName, "lastName", "Quarry", "email", email, "phone", "555",
                "status", "Active", "userTypeId", 33, "tenantsId", 1, "storeId", "1");
    }

    /** A platform user of type 33 (with its chat user); returns the platform id. */
    private long createUser(String firstName) throws Exception {
        // The email is the lower-cased first name at platform.local, and the same address is used
        // as the username.
        return admin(HttpMethod.POST, "/api/admin/users/create", userBody(firstName, firstName.toLowerCase() + "@platform.local")).get("id").asLong();
    }

    /** The chat user id, read from the employee document that creating the user indexed. */
    private long chatId(long userId) throws Exception {
        return doc("employees_index", userId).get("chatInstanceId").asLong();
    }

    /**
     * The single part carries its own JSON content type so the server can read it as JSON, while
     * the whole request is multipart/form-data.
     */
    private HttpEntity<MultiValueMap<String, Object>> multipart(String part, String json) {
        HttpHeaders partHeaders = new HttpHeaders();
        partHeaders.setContentType(MediaType.APPLICATION_JSON);
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        parts.add(part, new HttpEntity<>(json, partHeaders));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return new HttpEntity<>(parts, headers);
    }

    private void sendMessage(String token, long toChatId, String text) {
        // A direct message goes to the chat id as text with isGroup 0.
        sendMessage(token, String.valueOf(toChatId), 0, text);
    }

    /** The message is stored and indexed before the chat controller writes its answer. */
    private void sendMessage(String token, String toId, int isGroup, String text) {
        // The JSON is built by concatenation with no escaping, so the message text must not
        // contain quotes or backslashes.
        call(HttpMethod.POST, "/api/chat/send-message", multipart("sendMessageRequestDto",
                "{\"toId\":\"" + toId + "\",\"message\":\"" + text + "\",\"messageType\":0,\"isGroup\":" + isGroup + ",\"isMyContact\":1}"), token);
    }

    /** A chat group of the token's user and one other chat user; returns the group id. */
    private String createGroup(String token, String name, long memberChatId) throws Exception {
        // The group has one listed member besides the token's user, given by chat id.
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("name", name);
        form.add("users", String.valueOf(memberChatId));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return JSON.readTree(call(HttpMethod.POST, "/api/chat/groups/create", new HttpEntity<>(form, headers), token).getBody())
                .get("group").get("id").asText();
    }

    private int createTicket(String title, String priority) throws Exception {
        // Only "High" maps to priority 3; any other value maps to 1.
        int priorityId = priority.equals("High") ? 3 : 1;
        // The ticket number is "HD-" plus every digit in the title, and the title gets " freezer"
        // appended.
        return admin(HttpMethod.POST, "/api/admin/helpdesk/create", multipart("helpDeskRequestDto",
                "{\"helpDeskDto\":{\"ticketType\":\"helpdesk_ticket\",\"ticketNumber\":\"HD-" + title.replaceAll("\\D", "") + "\",\"ticketTitle\":\"" + title
                        + " freezer\",\"ticketDescription\":\"Leaks\",\"ticketPriority\":" + priorityId + ",\"ticketStatus\":1,\"ticketSource\":1,"
                        + "\"ticketCategory\":1,\"tenantId\":1,\"createdById\":1,\"createdBy\":\"" + ADMIN + "\",\"ticketCreator\":\"" + ADMIN
                        + "\",\"storeId\":\"1\"}}")).get("helpDeskDto").get("id").asInt();
    }

    private void comment(int ticket, String html) throws Exception {
        // The comment is stored as user 1 in tenant 1, with the html passed through unchanged.
        admin(HttpMethod.POST, "/api/admin/helpdesk/comments/create",
                Map.of("ticketId", ticket, "userId", 1, "tenantId", 1, "ticketComment", html));
    }

    private int createForm(String name) throws Exception {
        // The form is created with an empty template, so any submitted data shape is accepted by
        // this helper.
        return admin(HttpMethod.POST, "/api/admin/dynamic-forms/create",
                Map.of("name", name, "formTemplate", "[]", "createdById", 1, "tenantId", "1")).get("id").asInt();
    }

    private void submit(int form, String data) throws Exception {
        // The data string is sent as the form data value itself, not as a nested object.
        admin(HttpMethod.POST, "/api/admin/dynamic-forms/submit-response/1/" + ADMIN, Map.of("formId", form, "formData", data, "tenantId", "1"));
    }

    // ---- search and Elasticsearch ----

    private static List<String> texts(JsonNode array) {
        // Takes the text of each element, so numbers come out as their string form.
        List<String> texts = new ArrayList<>();
        array.forEach(t -> texts.add(t.asText()));
        return texts;
    }

    private Map<String, Object> recent(long userId, String module, String query, String entityId) {
        // Map.of rejects null values, so a map without an entityId is built separately.
        return entityId == null ? Map.of("userId", userId, "module", module, "queryString", query)
                : Map.of("userId", userId, "module", module, "queryString", query, "entityId", entityId);
    }

    private static HttpResponse<String> es(String method, String path, String json) {
        // Sends a raw request to the index server relative to ES, with an optional JSON body.
        return standIn(method, ES + path, json);
    }

    private static JsonNode doc(String index, long id) throws Exception {
        // Refreshes the index, then returns the document's _source, which is null when the
        // document is not found.
        es("POST", index + "/_refresh", null);
        return JSON.readTree(es("GET", index + "/_doc/" + id, null).body()).get("_source");
    }

    private static int count(String index, String word) throws Exception {
        es("POST", index + "/_refresh", null);
        // The word is lower-cased before it goes into the q parameter, and it is not URL-encoded,
        // so callers pass words without spaces.
        return JSON.readTree(es("GET", index + "/_count?q=" + word.toLowerCase(), null).body()).get("count").asInt();
    }
}
