/*
 * Drives the chat endpoints end to end with portal users made per test. Each user gets a password
 * through the OTP mail and logs in, and its chat user id is read from the token's claims. Helpers
 * wrap calls that must succeed, multipart message sends and reads of the chat list, while the chat
 * database is queried directly to compare stored message text with what the API shows. The tests
 * cover users and status, direct and group messages, archiving, blocking and reporting,
 * notifications, roles, concurrent chat-list reads and error answers.
 */
package com.pelveVex.Platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;
import static org.springframework.http.HttpMethod.PUT;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** The chat jobs, each run by users made here, over HTTP. */
class ChatTest extends ApiTestBase {

    /**
     * Chosen by qualifier name; stored() reads the raw conversations table through it.
     */
    @Autowired
    @Qualifier("chatDataSource")
    private DataSource chatDatabase;

    /**
     * A chat user as the tests see it: id is the chat user id, not the portal user id, name is the
     * login mail and token the bearer token.
     */
    private record U(long id, String name, String token) {
    }

    /** A new portal user with a password, logged in; its chat user id comes from the token. */
    private U user(String first) throws Exception {
        // The nanoTime suffix gives each call a new address, so users never clash with those of
        // earlier calls or runs.
        String mail = first.toLowerCase() + System.nanoTime() + "@platform.local";
        // The body is the admin create form; the password given here is the one logIn uses later,
        // so the two must stay equal.
        return loggedIn(mail, userWithPassword(Map.of("username", mail, "firstName", first, "lastName", "Chat",
                "email", mail, "phone", "555", "status", "Active", "userTypeId", 33, "tenantsId", 1, "storeId", "1"),
                "Pass@123").token());
    }

    private U logIn(String mail) throws Exception {
        // A second login of an existing user yields a fresh token, used to check the online flag
        // after login.
        return loggedIn(mail, login(mail, "Pass@123").get("token").asText());
    }

    private static U loggedIn(String mail, String token) throws Exception {
        // Splits the token on dots, decodes the middle payload part with the URL-safe Base64
        // decoder and parses it as JSON to read the chatUserId claim; the signature is not
        // checked.
        JsonNode claims = JSON.readTree(Base64.getUrlDecoder().decode(token.split("\\.")[1]));
        return new U(claims.get("chatUserId").asLong(), mail, token);
    }

    private U admin() throws Exception {
        // The seeded admin is taken as chat user 1, and the tests compare admin ids against 1.
        return new U(1, ADMIN, adminToken());
    }

    /** A call whose answer must be 2xx; returns its JSON. */
    private JsonNode as(U user, HttpMethod method, String path, Object body) throws Exception {
        ResponseEntity<String> response = call(method, path, body, user.token());
        // The failure message carries method, path, status and body, so a failing step shows what
        // the server answered.
        assertTrue(response.getStatusCode().is2xxSuccessful(), method + " " + path + ": " + response.getStatusCode()
                + " " + response.getBody());
        String text = response.getBody();
        // An empty 2xx body becomes a JSON null node, so callers can chain get or at without a
        // null check.
        return text == null || text.isEmpty() ? JSON.nullNode() : JSON.readTree(text);
    }

    private JsonNode as(U user, HttpMethod method, String path) throws Exception {
        return as(user, method, path, null);
    }

    private static HttpEntity<MultiValueMap<String, Object>> form(Object... namesAndValues) {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
        // Arguments come as name, value pairs; an odd count fails on the last name. A name may
        // repeat, as users does for group members, since the map keeps a list of values per name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            // Numbers go out as their text, so a chat id 42 becomes the plain part 42.
            parts.add((String) namesAndValues[i], value instanceof Number ? value.toString() : value);
        }
        HttpHeaders headers = new HttpHeaders();
        // The multipart content type makes RestTemplate write the map as form parts rather than
        // URL-encoded pairs; call() copies these headers into the request.
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return new HttpEntity<>(parts, headers);
    }

    private static ByteArrayResource file(String name, String text) {
        // Overriding getFilename gives the part a file name, so the server receives it as an
        // uploaded file; the bytes use the platform default charset.
        return new ByteArrayResource(text.getBytes()) {
            @Override
            public String getFilename() {
                return name;
            }
        };
    }

    private static HttpHeaders jsonHeaders() {
        HttpHeaders json = new HttpHeaders();
        json.setContentType(MediaType.APPLICATION_JSON);
        return json;
    }

    /** Sends a message, with a file when fileText is given. */
    private JsonNode send(U from, Object toId, int isGroup, String text, String fileText) throws Exception {
        // The request DTO travels as a JSON part of the multipart body, with toId as text and
        // messageType 1 when a file goes along, else 0. Example: send(a, 7, 0, "hi", null) posts
        // toId "7", message "hi", isGroup 0, messageType 0.
        HttpEntity<String> request = new HttpEntity<>(JSON.writeValueAsString(Map.of("toId", toId.toString(),
                "message", text, "isGroup", isGroup, "messageType", fileText == null ? 0 : 1)), jsonHeaders());
        // With a file, a second part named file is added, always called note.txt.
        return fileText == null ? as(from, POST, "/api/chat/send-message", form("sendMessageRequestDto", request))
                : as(from, POST, "/api/chat/send-message", form("sendMessageRequestDto", request, "file",
                        file("note.txt", fileText)));
    }

    private static Set<Long> ids(JsonNode array, String field) {
        Set<Long> ids = new HashSet<>();
        // field is a JSON Pointer such as /id or /user/id; the empty pointer reads the node
        // itself, for arrays of bare ids. Missing values read as 0 and duplicates collapse into
        // one entry.
        array.forEach(node -> ids.add(node.at(field).asLong()));
        return ids;
    }

    private JsonNode chat(U user, Object toId, int isGroup) throws Exception {
        // isGroup 1 makes toId a group id and 0 a user id; data holds the contact or group with
        // its conversations.
        return as(user, GET, "/api/chat/conversations/" + toId + "?is_group=" + isGroup).get("data");
    }

    private JsonNode chatList(U user) throws Exception {
        return as(user, GET, "/api/chat/user-conversations").get("data").get("conversations");
    }

    /** The message column of a stored message, as the chat database holds it. */
    private String stored(long messageId) {
        // queryForObject throws when no row, or more than one, has the id.
        return new JdbcTemplate(chatDatabase).queryForObject("SELECT message FROM conversations WHERE id = ?", String.class, messageId);
    }

    /** The users of the one-to-one chats in the user's chat list. */
    private Set<Long> contacts(U user) throws Exception {
        Set<Long> ids = new HashSet<>();
        chatList(user).forEach(e -> {
            // Group entries are skipped, so the set holds only one-to-one contacts and is empty
            // when there are none.
            if (!e.get("is_group").asBoolean()) {
                ids.add(e.at("/user/id").asLong());
            }
        });
        return ids;
    }

    private List<String> groupsOf(U user) throws Exception {
        // findValuesAsText gathers each id value anywhere under data; the tests only check whether
        // a group id is among them.
        return as(user, GET, "/api/chat/groups/user-groups").get("data").findValuesAsText("id");
    }

    @Test
    void chatUsersAreListedShowStatusAndLogOut() throws Exception {
        as(admin(), GET, "/api/chat/users/list");
        U u = user("Una");
        // A user without a photo shows the avatar of its name, also after a rename.
        long portalId = as(admin(), GET, "/api/admin/users/find-by-username/" + u.name()).get("id").asLong();
        // The edit body repeats every field of the create body with only firstName changed.
        as(admin(), PUT, "/api/admin/users/edit/" + portalId, Map.of("username", u.name(), "firstName", "Ulla", "lastName",
                "Chat", "email", u.name(), "phone", "555", "status", "Active", "userTypeId", 33, "tenantsId", 1, "storeId", "1"));
        JsonNode renamed = as(u, GET, "/api/chat/users/get/" + u.id());
        assertEquals("Ulla Chat", renamed.get("name").asText());
        // The photo URL ends in the full name as a query value, spaces as plus signs: Ulla Chat
        // becomes ?name=Ulla+Chat, which shows the rename reached the chat user.
        assertTrue(renamed.get("photo_url").asText().endsWith("?name=Ulla+Chat"), renamed.get("photo_url").asText());
        assertTrue(ids(as(admin(), GET, "/api/chat/users/list"), "/id").contains(u.id()));
        // The user list holds the other users: the admin, chat id 1, is in it but the asking user
        // is not.
        Set<Long> others = ids(as(u, GET, "/api/chat/users/user-list").at("/data/users"), "/id");
        assertTrue(others.contains(1L));
        assertFalse(others.contains(u.id()));
        assertEquals(u.name(), as(u, GET, "/api/chat/users/get/" + u.id()).get("email").asText());
        // Path value 0 sets a last-seen time and 1 clears it, as the two asserts show.
        assertFalse(as(u, POST, "/api/chat/users/update-last-seen/0").at("/data/last_seen").isNull());
        assertTrue(as(u, POST, "/api/chat/users/update-last-seen/1").at("/data/last_seen").isNull());

        // The seeded admin has a status row; a changed status is read back, still the admin's.
        String status = "busy " + System.nanoTime();
        as(admin(), GET, "/api/chat/users/get/user-status/1");
        // The status text is made unique by nanoTime, so the read-back cannot match a value from
        // an earlier run.
        as(admin(), POST, "/api/chat/users/update-user-status/1", Map.of("emoji", ":|", "status", status));
        JsonNode read = as(admin(), GET, "/api/chat/users/get/user-status/1");
        assertEquals(status, read.get("status").asText());
        assertEquals(1, read.get("user_id").asLong());
        // A user without a status row gets one.
        as(u, POST, "/api/chat/users/update-user-status/" + u.id(), Map.of("emoji", ":)", "status", status));
        assertEquals(status, as(u, GET, "/api/chat/users/get/user-status/" + u.id()).get("status").asText());

        // A second login marks the user online; logging out by name then turns that token away
        // with 401 and the admin sees the user offline.
        U again = logIn(u.name());
        assertTrue(as(again, GET, "/api/chat/users/get/" + u.id()).get("is_online").asBoolean());
        assertEquals(200, call(POST, "/api/chat/users/logout/" + u.name(), null, again.token()).getStatusCode().value());
        assertEquals(401, call(GET, "/api/chat/users/list", null, again.token()).getStatusCode().value());
        assertFalse(as(admin(), GET, "/api/chat/users/get/" + u.id()).get("is_online").asBoolean());
    }

    @Test
    void directMessagesAreSentReadPreviewedAndDeleted() throws Exception {
        U a = user("Ann");
        U b = user("Ben");
        // Ids come from the send answers; text and reply are plain messages, while file carries an
        // attachment whose stored name is read below.
        long text = send(a, b.id(), 0, "hello " + b.id(), null).get("id").asLong();
        JsonNode sentFile = send(a, b.id(), 0, "a file", "file body " + a.id());
        long file = sentFile.get("id").asLong();
        long reply = send(b, a.id(), 0, "reply", null).get("id").asLong();

        // Ben's id is the higher one: his view of the chat with Ann still has Ann as the contact.
        JsonNode chat = chat(b, a.id(), 0);
        assertEquals(a.id(), chat.at("/user/id").asLong());
        assertEquals(Set.of(text, file, reply), ids(chat.get("conversations"), "/id"));
        assertEquals("hello " + b.id(), chat.at("/conversations/0/message").asText());
        assertFalse(stored(text).contains("hello"), "opening the chat leaves the stored message encrypted");
        // A chat with oneself shows oneself as the contact.
        assertEquals(a.id(), chat(a, a.id(), 0).at("/user/id").asLong());

        String fileName = sentFile.get("file_name").asText();
        // The receiver's token fetches the attachment by its stored name and gets the file's bytes
        // as the body; an unknown name answers 404.
        assertEquals("file body " + a.id(), call(GET, "/api/chat/files/preview?filename=" + fileName, null, b.token()).getBody());
        assertEquals(404, call(GET, "/api/chat/files/preview?filename=none" + System.nanoTime(), null, b.token()).getStatusCode().value());

        assertTrue(ids(as(a, GET, "/api/chat/conversations"), "/id").containsAll(Set.of(text, file, reply)));
        assertEquals(Set.of(b.id()), contacts(a));
        JsonNode latest = null;
        // Keeps the last one-to-one entry of Ann's list; with Ben as her only contact it is their
        // chat, whose newest message is Ben's reply.
        for (JsonNode e : chatList(a)) {
            latest = e.get("is_group").asBoolean() ? latest : e;
        }
        assertEquals("reply", latest.get("message").asText());
        // Marking a message read and deleting a conversation both answer 201, not 200.
        for (String path : List.of("read-message/" + reply, "conversations/" + b.id() + "/delete")) {
            assertEquals(201, call(path.startsWith("read") ? POST : DELETE, "/api/chat/" + path, null, a.token()).getStatusCode().value());
        }
        assertEquals(201, call(PUT, "/api/chat/update-web-notifications/1", null, a.token()).getStatusCode().value());

        // Deleted for Ann alone, then deleted for everyone.
        JsonNode forMe = as(a, DELETE, "/api/chat/delete/" + text);
        assertTrue(forMe.get("success").asBoolean());
        // previousMessage is the newest message left in Ann's view after the deletion, here Ben's
        // reply.
        assertEquals("reply", forMe.at("/data/previousMessage/message").asText());
        assertEquals(Set.of(file, reply), ids(chat(a, b.id(), 0).get("conversations"), "/id"));
        assertEquals(Set.of(text, file, reply), ids(chat(b, a.id(), 0).get("conversations"), "/id"));
        // Ben deletes a message he received for himself; only its sender deletes it for everyone.
        assertEquals("reply", as(b, DELETE, "/api/chat/delete/" + file).at("/data/previousMessage/message").asText());
        // Ben did not send text, so deleting it for everyone answers 2xx with success false.
        assertFalse(as(b, DELETE, "/api/chat/delete-data/" + text).get("success").asBoolean());
        JsonNode everyone = as(a, DELETE, "/api/chat/delete-data/" + file);
        assertTrue(everyone.get("success").asBoolean());
        assertEquals(Set.of(text, reply), ids(chat(b, a.id(), 0).get("conversations"), "/id"));

        // Ben removes the chat from his list; Ann keeps it.
        assertTrue(as(b, DELETE, "/api/chat/remove/" + a.id()).get("success").asBoolean());
        assertEquals(Set.of(), contacts(b));
        assertEquals(Set.of(b.id()), contacts(a));
        // clear-cache answers success for an ordinary chat user too, not just the admin.
        assertTrue(as(a, GET, "/api/chat/clear-cache").get("success").asBoolean());
    }

    @Test
    void usersAskingAtTheSameTimeEachGetTheirOwnChatList() throws Exception {
        U p = user("Pia");
        U q = user("Quin");
        send(p, q.id(), 0, "hi quin", null);
        // Eight threads run forty chat-list reads per user interleaved, so state shared between
        // requests would put one user's contacts into the other's answer.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        try {
            List<Future<Set<Long>>> ofP = new ArrayList<>();
            List<Future<Set<Long>>> ofQ = new ArrayList<>();
            for (int i = 0; i < 40; i++) {
                ofP.add(pool.submit(() -> contacts(p)));
                ofQ.add(pool.submit(() -> contacts(q)));
            }
            for (int i = 0; i < 40; i++) {
                // Futures are checked in submission order; get rethrows a failed read wrapped in
                // ExecutionException.
                assertEquals(Set.of(q.id()), ofP.get(i).get());
                assertEquals(Set.of(p.id()), ofQ.get(i).get());
            }
        } finally {
            // shutdown lets queued tasks finish and takes no new ones; every result was already
            // read above.
            pool.shutdown();
        }
    }

    @Test
    void groupsAreCreatedManagedMessagedReadAndDeleted() throws Exception {
        U a = user("Gail");
        U b = user("Gus");
        U c = user("Gwen");
        U d = user("Gil");
        String name = "Team " + System.nanoTime();
        // Members go in as repeated users parts and the creator joins on its own, giving three
        // members.
        JsonNode group = as(a, POST, "/api/chat/groups/create", form("name", name, "description", "d",
                "users", b.id(), "users", c.id())).get("group");
        String g = group.get("id").asText();
        // Role 2 is the creator's and role 1 a plain member's, as the two views below show.
        assertEquals(2, group.get("my_role").asInt());
        assertEquals(Set.of(a.id(), b.id(), c.id()), ids(group.get("users"), "/id"));
        // Each member's view of the group holds its own role.
        assertEquals(2, chat(a, g, 1).at("/group/my_role").asInt());
        assertEquals(1, chat(b, g, 1).at("/group/my_role").asInt());

        // A group photo goes in as a file part; its stored name comes back in photo_url, and the
        // preview serves its bytes.
        JsonNode withPhoto = as(a, POST, "/api/chat/groups/create", form("name", name + " photo", "users", b.id(),
                "photo", file("p.png", "photo " + name))).get("group");
        assertEquals("photo " + name, call(GET, "/api/chat/files/preview?filename=" + withPhoto.get("photo_url").asText(),
                null, a.token()).getBody());

        as(a, GET, "/api/chat/groups/list");
        assertEquals(name + "!", as(a, PUT, "/api/chat/groups/update", form("id", g, "name", name + "!")).at("/group/name").asText());
        // A second group is made so the full group list can be checked for more than one entry.
        String later = as(a, POST, "/api/chat/groups/create", form("name", name + " later", "users", b.id())).at("/group/id").asText();
        assertTrue(ids(as(a, POST, "/api/chat/groups/add-members/" + g, List.of(d.id())).at("/data/group/users"), "/id").contains(d.id()));
        // A member added again is listed once.
        assertEquals(4, as(a, POST, "/api/chat/groups/add-members/" + g, List.of(d.id())).at("/data/group/users").size());

        // make-admin succeeds once and answers success false for a member who is already admin;
        // removing a member twice answers the same way.
        assertTrue(as(a, PUT, "/api/chat/groups/make-admin/" + g + "/" + b.id()).get("success").asBoolean());
        assertFalse(as(a, PUT, "/api/chat/groups/make-admin/" + g + "/" + b.id()).get("success").asBoolean());
        assertTrue(as(a, PUT, "/api/chat/groups/dismiss-as-admin/" + g + "/" + b.id()).get("success").asBoolean());
        assertTrue(as(a, PUT, "/api/chat/groups/remove-group-member/" + g + "/" + d.id()).get("success").asBoolean());
        assertFalse(as(a, PUT, "/api/chat/groups/remove-group-member/" + g + "/" + d.id()).get("success").asBoolean());

        // Each member gets its own group list, whoever asked first.
        assertTrue(groupsOf(a).contains(g));
        // Gil was removed, so the group is gone from his list.
        assertFalse(groupsOf(d).contains(g));
        assertEquals(name + "!", as(a, GET, "/api/chat/groups/get/" + g).get("name").asText());
        List<String> all = as(a, GET, "/api/chat/groups/list").findValuesAsText("id");
        assertTrue(all.contains(g) && all.contains(later));

        // Gus posts to the group with isGroup 1 and the group id as toId.
        long message = send(b, g, 1, "hi team", null).get("id").asLong();
        assertTrue(unread(c, g) > 0, "the group's news are unread before Gwen opens it");
        assertNull(entry(chatList(admin()), g), "the group is not in a non-member's chat list");
        // With nothing cached, opening the group reads its messages from the database.
        as(a, GET, "/api/chat/clear-cache");
        chat(c, g, 1);
        assertFalse(stored(message).contains("hi team"), "opening the group leaves the stored message encrypted");
        // Gail has one unread message, Gus's, while Gwen's opening of the group set hers to 0.
        assertEquals(1, unread(a, g));
        assertEquals(0, unread(c, g));
        JsonNode seen = chat(a, g, 1).get("conversations");
        JsonNode readBy = null;
        // Finds the read_by list of the test message; readBy stays null if the message is absent,
        // and the ids call below then fails.
        for (JsonNode m : seen) {
            if (m.get("id").asLong() == message) {
                readBy = m.get("read_by");
            }
        }
        // The newest message is the last one in the conversations array.
        assertEquals("hi team", seen.get(seen.size() - 1).get("message").asText());
        // read_by lists Gail and Gwen, the members other than the sender Gus; Gil was removed
        // before the message was sent.
        assertEquals(Set.of(a.id(), c.id()), ids(readBy, "/user_id/id"));
        // Only Gwen, who opened the group, has a read_at; Gail's entry is present with read_at
        // null.
        readBy.forEach(r -> assertEquals(r.at("/user_id/id").asLong() == c.id(), !r.get("read_at").isNull()));

        // Gwen removes the group from her own chat list only.
        assertTrue(as(c, DELETE, "/api/chat/groups/remove/conversations/" + g).get("success").asBoolean());
        assertNull(entry(chatList(c), g));
        // Deleting the group takes its creator out of the members; Gus then sees it marked
        // removed, with the deletion notice as its latest message.
        assertTrue(as(a, DELETE, "/api/chat/groups/delete/" + g).get("success").asBoolean());
        assertFalse(ids(chat(a, g, 1).at("/group/users"), "/id").contains(a.id()));
        assertFalse(groupsOf(b).contains(g));
        JsonNode removed = chat(b, g, 1).get("group");
        assertTrue(removed.get("removed_from_group").asBoolean());
        assertEquals("Gail Chat deleted this group", removed.at("/last_conversations/0/conversation_id/message").asText());
    }

    private JsonNode entry(JsonNode chatList, String groupId) {
        // Matches on the group_id text, so one-to-one entries do not match; answers null when the
        // group is not listed, which makes unread throw.
        for (JsonNode e : chatList) {
            if (groupId.equals(e.get("group_id").asText())) {
                return e;
            }
        }
        return null;
    }

    private int unread(U user, String groupId) throws Exception {
        return entry(chatList(user), groupId).get("unread_count").asInt();
    }

    @Test
    void archivingTogglesAChatOutOfTheListAndBack() throws Exception {
        U a = user("Ari");
        U b = user("Bea");
        send(b, a.id(), 0, "from bea", null);
        // The archive endpoint toggles, so this first call archives and answers archived true.
        JsonNode on = as(a, POST, "/api/chat/archive/chat-archive/" + b.id());
        assertTrue(on.at("/data/archived").asBoolean());
        JsonNode archived = as(a, GET, "/api/chat/archive/conversations").at("/data/conversations");
        assertEquals(Set.of(b.id()), ids(archived, "/user/id"));
        assertEquals("from bea", archived.at("/0/message").asText());
        // An archived chat leaves the normal chat list, so Ann has no contacts left.
        assertEquals(Set.of(), contacts(a));
        // A message in a chat that is not archived leaves the archived list as it is.
        U c = user("Cal");
        send(a, c.id(), 0, "to cal", null);
        assertEquals(Set.of(b.id()), ids(as(a, GET, "/api/chat/archive/conversations").at("/data/conversations"), "/user/id"));

        // A message sent from the archive unarchives the chat, and so does archiving it again.
        as(a, POST, "/api/chat/send-message", form("sendMessageRequestDto", new HttpEntity<>(JSON.writeValueAsString(Map.of("toId",
                "" + b.id(), "message", "back", "isGroup", 0, "messageType", 0, "isArchiveChat", 1)), jsonHeaders())));
        // isArchiveChat 1 on the send above unarchived Ben's chat, so the archive is empty and Ben
        // is back among Ann's contacts.
        assertEquals(0, as(a, GET, "/api/chat/archive/conversations").at("/data/conversations").size());
        assertEquals(Set.of(b.id(), c.id()), contacts(a));
        // Each later call flips the state again: this one archives and the next one unarchives.
        assertTrue(as(a, POST, "/api/chat/archive/chat-archive/" + b.id()).at("/data/archived").asBoolean());
        assertEquals(Set.of(b.id()), ids(as(a, GET, "/api/chat/archive/conversations").at("/data/conversations"), "/user/id"));
        assertFalse(as(a, POST, "/api/chat/archive/chat-archive/" + b.id()).at("/data/archived").asBoolean());
        assertEquals(0, as(a, GET, "/api/chat/archive/conversations").at("/data/conversations").size());
        assertEquals(Set.of(b.id(), c.id()), contacts(a));
    }

    @Test
    void blockingAndReportingAreListed() throws Exception {
        U a = user("Blo");
        U b = user("Bex");
        U c = user("Cy");
        send(a, b.id(), 0, "hi", null);
        // my-contacts holds bare ids, read with the empty pointer.
        assertTrue(ids(as(a, GET, "/api/chat/users/my-contacts").at("/data/myContactIds"), "").contains(b.id()));

        // Views read before the block, then after the block and after the unblock.
        assertFalse(chat(a, b.id(), 0).at("/user/is_blocked_by_auth_user").asBoolean());
        assertFalse(chat(b, a.id(), 0).at("/user/blocked_user").asBoolean());
        // is_blocked true blocks and false unblocks; the answer's data id is the blocked user.
        Map<String, Object> block = Map.of("is_blocked", true, "blocked_to", b.id());
        assertEquals(b.id(), as(a, POST, "/api/chat/users/block-unblock", block).at("/data/id").asLong());
        JsonNode blocked = as(a, GET, "/api/chat/users/blocked-by-me").get("data");
        assertEquals(Set.of(b.id()), ids(blocked, "/blocked_to/id"));
        // A blocked-by-me entry has created_at set and no created_by field.
        assertTrue(blocked.get(0).hasNonNull("created_at") && !blocked.get(0).has("created_by"), blocked.toString());
        assertTrue(ids(as(a, GET, "/api/chat/users/blocked-users-list"), "/blocked_by/id").contains(a.id()));
        assertTrue(chat(a, b.id(), 0).at("/user/is_blocked_by_auth_user").asBoolean());
        assertTrue(chat(b, a.id(), 0).at("/user/blocked_user").asBoolean());
        as(a, POST, "/api/chat/users/block-unblock", Map.of("is_blocked", false, "blocked_to", b.id()));
        assertEquals(0, as(a, GET, "/api/chat/users/blocked-by-me").get("data").size());
        assertFalse(chat(a, b.id(), 0).at("/user/is_blocked_by_auth_user").asBoolean());
        assertFalse(chat(b, a.id(), 0).at("/user/blocked_user").asBoolean());
        assertEquals(Set.of(b.id()), contacts(a));

        // A report is listed and blocks the reported user.
        JsonNode report = as(a, POST, "/api/chat/users/report", Map.of("reported_by", a.id(), "reported_to", c.id()));
        assertEquals(c.id(), report.at("/data/reported_to").asLong());
        // reported_to is a bare id here, while blocked_to is a nested user object.
        assertEquals(Set.of(c.id()), ids(as(a, GET, "/api/chat/users/reported-users").get("data"), "/reported_to"));
        assertEquals(Set.of(c.id()), ids(as(a, GET, "/api/chat/users/blocked-by-me").get("data"), "/blocked_to/id"));
    }

    @Test
    void chatNotificationsAreCreatedReadAndEdited() throws Exception {
        // An empty body is enough to create and edit a notification; an id a million past the new
        // one answers 404 for both get and edit.
        long id = as(admin(), POST, "/api/chat/notifications/create", Map.of()).get("id").asLong();
        assertEquals(id, as(admin(), GET, "/api/chat/notifications/get/" + id).get("id").asLong());
        assertTrue(ids(as(admin(), GET, "/api/chat/notifications/list"), "/id").contains(id));
        assertEquals(id, as(admin(), PUT, "/api/chat/notifications/edit/" + id, Map.of()).get("id").asLong());
        assertEquals(404, call(GET, "/api/chat/notifications/get/" + (id + 1000000), null, adminToken()).getStatusCode().value());
        assertEquals(404, call(PUT, "/api/chat/notifications/edit/" + (id + 1000000), Map.of(), adminToken()).getStatusCode().value());
    }

    @Test
    void rolesAndModelRolesAreReadCreatedAndUpdated() throws Exception {
        // Role 1 is named Admin and is the role given below; role 2 shows as Member.
        assertTrue(as(admin(), GET, "/api/chat/roles/role-list").findValuesAsText("name").contains("Admin"));
        assertEquals("Admin", as(admin(), GET, "/api/chat/roles/get/1").get("name").asText());
        // The admin's view of the user shows each role the user is given.
        long model = user("Rho").id();
        assertFalse(chat(admin(), model, 0).at("/user/is_super_admin").asBoolean());
        Map<String, Object> role = Map.of("modelId", model, "roleId", 1, "modelType", "user");
        // Giving role 1 makes the admin's view show is_super_admin; moving the user to role 2
        // clears it.
        assertEquals(1, as(admin(), POST, "/api/chat/roles/create/modelRole", role).get("roleId").asLong());
        assertTrue(ids(as(admin(), GET, "/api/chat/roles/model-role-list"), "/modelId").contains(model));
        assertEquals(1, as(admin(), GET, "/api/chat/roles/getm/" + model).get("roleId").asLong());
        assertTrue(chat(admin(), model, 0).at("/user/is_super_admin").asBoolean());
        JsonNode updated = as(admin(), PUT, "/api/chat/roles/update/modelRole/" + model, Map.of("roleId", 2, "modelType", "user"));
        assertEquals(model, updated.get("modelId").asLong());
        assertEquals(2, as(admin(), GET, "/api/chat/roles/getm/" + model).get("roleId").asLong());
        JsonNode view = chat(admin(), model, 0).get("user");
        assertFalse(view.get("is_super_admin").asBoolean());
        // After the update the user holds only Member, so the update replaced the role rather than
        // adding one.
        assertEquals(List.of("Member"), view.get("roles").findValuesAsText("name"));
    }

    @Test
    void chatLookupsAnswerTheirErrors() throws Exception {
        // Without is_group the lookup answers 400 with success false; the call is made twice, once
        // for the body and once for the status.
        JsonNode noType = JSON.readTree(call(GET, "/api/chat/conversations/1", null, adminToken()).getBody());
        assertFalse(noType.get("success").asBoolean());
        assertEquals(400, call(GET, "/api/chat/conversations/1", null, adminToken()).getStatusCode().value());
        // Deleting an unknown message answers 2xx with success false, while an unknown user
        // answers 404 for both get and block.
        assertFalse(as(admin(), DELETE, "/api/chat/delete/" + Long.MAX_VALUE).get("success").asBoolean());
        assertEquals(404, call(GET, "/api/chat/users/get/" + Long.MAX_VALUE, null, adminToken()).getStatusCode().value());
        assertEquals(404, call(POST, "/api/chat/users/block-unblock", Map.of("is_blocked", true, "blocked_to", Long.MAX_VALUE),
                adminToken()).getStatusCode().value());
    }
}
