/*
 * Integration tests for the platform's user administration API. The tests send requests through
 * the helpers inherited from ApiTestBase and check what the server stored or sent: direct SQL,
 * sent mail, the JSON served on other local ports, and follow-up GET calls. Each test makes its
 * own users with a nanoTime-based name, so the tests can share one database without colliding.
 * userBody builds the request map that each test then overrides for the case it covers. The areas
 * covered are creation, reading, editing, sessions, profile pictures, OTP, password change, roles,
 * employees and the dashboard summary.
 */
package com.pelveVex.Platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Runs against the running application through the base class, so state persists between tests and
 * assertions look for the test's own rows instead of exact totals.
 */
class UsersTest extends ApiTestBase {

    /**
     * Injected by Spring and used only for raw SQL checks, reaching both the users table and the
     * platform_chat schema through the same connection.
     */
    @Autowired
    private DataSource platformDatabase;

    // ---- helpers -------------------------------------------------------------------------

    private Map<String, Object> userBody(String username, int userTypeId) {
        // Map.of gives an immutable map, so it is copied into a HashMap that callers can change
        // with put and putAll. The email is the username itself, tenantsId is the number 1, and
        // storeId goes in afterwards as the string "1".
        Map<String, Object> body = new HashMap<>(Map.of("username", username, "firstName", "First", "lastName", "Last",
                "email", username, "phone", "555", "status", "Active", "userTypeId", userTypeId, "tenantsId", 1));
        body.put("storeId", "1");
        return body;
    }

    private JsonNode createUser(String prefix) throws Exception {
        // Creates a user of type 33 with a fresh name and returns the create response as JSON.
        // Some fields in that response, such as firstName, are still encrypted.
        return admin(HttpMethod.POST, "/api/admin/users/create", userBody(unique(prefix), 33));
    }

    private static String unique(String prefix) {
        return prefix + System.nanoTime() + "@platform.local";
    }

    private static boolean any(JsonNode array, Predicate<JsonNode> test) {
        // Walks the JSON array elements sequentially and stops at the first match. An empty array
        // gives false.
        return StreamSupport.stream(array.spliterator(), false).anyMatch(test);
    }

    private static boolean hasUser(JsonNode users, String username) {
        // Every element must have a username field, since get returns null for a missing field and
        // asText would then throw.
        return any(users, u -> username.equals(u.get("username").asText()));
    }

    private boolean chatUserHasThePlatformPassword(String username) {
        // Compares the stored password hash in users with the one on the chat account, which is
        // keyed by the same username in its email column. If either row is missing, the comparison
        // is SQL NULL rather than true.
        return new JdbcTemplate(platformDatabase).queryForObject("SELECT (SELECT password FROM users WHERE username = ?)"
                + " = (SELECT password FROM platform_chat.users WHERE email = ?)", Boolean.class, username, username);
    }

    /** The first name as the users table holds it: encrypted, never the plain name. */
    private String storedFirstName(String username) {
        // queryForObject needs exactly one matching row, so an unknown username throws instead of
        // returning null.
        return new JdbcTemplate(platformDatabase).queryForObject("SELECT first_name FROM users WHERE username = ?", String.class, username);
    }

    // ---- 1. create ---------------------------------------------------------------------------

    @Test
    void createdUserGetsRolesEmployeeChatUserGroupsDmsAccountAndInvitation() throws Exception {
        // userWithPassword gives the new user a known password so the test can log in later. Right
        // after creation the registration status is still Not-Registered.
        String username = userWithPassword(userBody(unique("create"), 33), "Create@1").username();
        JsonNode user = admin(HttpMethod.GET, "/api/admin/users/find-by-username/" + username, null);
        assertEquals("Not-Registered", user.get("registrationStatus").asText());
        long id = user.get("id").asLong();

        JsonNode roles = admin(HttpMethod.GET, "/api/admin/user-role/" + id, null);
        // Type 33 is expected to yield exactly three roles: one Associate role for each of
        // applications 28, 29 and 30.
        assertEquals(3, roles.size());
        for (int app = 28; app <= 30; app++) {
            // The lambda needs an effectively final copy of the loop counter.
            int a = app;
            assertTrue(any(roles, r -> r.get("applicationId").asInt() == a && "Associate".equals(r.get("applicationRole").asText())));
        }

        // The employee row is found by its email, which equals the username. Its userId must point
        // back at the user, and its token must appear in the invitation link.
        JsonNode employee = StreamSupport.stream(admin(HttpMethod.GET, "/api/admin/employees/list", null).spliterator(), false)
                .filter(e -> username.equals(e.get("email").asText())).findFirst().orElseThrow();
        assertEquals(id, employee.get("userId").asLong());
        assertTrue(mail(username, "You are invited to the portal").get("html").asText()
                .contains("http://127.0.0.1:8080/register/" + employee.get("token").asText()));
        // The new user's email must appear in the users JSON served on port 4571.
        assertTrue(any(standInJson("http://127.0.0.1:4571/users"), u -> username.equals(u.get("email").asText())));
        // Two more users are created so their passwords can be compared. One password by itself
        // would not show whether accounts share a password.
        List<String> fresh = List.of(createUser("dms").get("username").asText(), createUser("dms").get("username").asText());
        List<String> dmsPasswords = StreamSupport.stream(standInJson("http://127.0.0.1:4571/users").spliterator(), false)
                .filter(u -> fresh.contains(u.get("email").asText())).map(u -> u.get("password").asText()).toList();
        assertEquals(2, dmsPasswords.size());
        assertNotEquals(dmsPasswords.get(0), dmsPasswords.get(1), "each new DMS account has a password of its own");

        JsonNode login = login(username, "Create@1");
        // The chat display name joins the First and Last values from userBody.
        assertEquals("First Last", login.get("chatUsersDto").get("name").asText());
        JsonNode groups = JSON.readTree(call(HttpMethod.GET, "/api/chat/groups/user-groups", null,
                login.get("token").asText()).getBody()).get("data");
        // A type 33 user is expected in the Main Store and Announcements groups but not in
        // Managers.
        assertTrue(any(groups, g -> "Main Store".equals(g.get("name").asText())));
        assertTrue(any(groups, g -> "Announcements".equals(g.get("name").asText())));
        assertFalse(any(groups, g -> "Managers".equals(g.get("name").asText())));
    }

    @Test
    void sameUsernameAndSecondStoreManagerAreRefused() throws Exception {
        // A second create with the same username must fail with an error status and the message
        // text in the body.
        String username = createUser("dup").get("username").asText();
        ResponseEntity<String> again = call(HttpMethod.POST, "/api/admin/users/create", userBody(username, 33), adminToken());
        assertTrue(again.getStatusCode().isError());
        assertTrue(again.getBody().contains("User already exists!"));

        // Store 1 has a manager after the first call, whether it made one or was refused.
        call(HttpMethod.POST, "/api/admin/users/create", userBody(unique("manager"), 12), adminToken());
        // After the call above, store 1 has a manager either way, so this second manager for the
        // same store must be refused.
        ResponseEntity<String> second = call(HttpMethod.POST, "/api/admin/users/create", userBody(unique("manager"), 12), adminToken());
        assertTrue(second.getStatusCode().isError());
        assertTrue(second.getBody().contains("This store already has a manager!"));
    }

    // ---- 2. read -----------------------------------------------------------------------------

    @Test
    void usersAreReadDecryptedAndFilteredByStatus() throws Exception {
        // The create response carries the stored, encrypted first name. The GET endpoints below
        // return it decrypted.
        JsonNode created = createUser("read");
        String username = created.get("username").asText();
        assertFalse("First".equals(created.get("firstName").asText()), "stored names are encrypted");

        JsonNode byId = admin(HttpMethod.GET, "/api/admin/users/" + created.get("id").asLong(), null);
        assertEquals("First", byId.get("firstName").asText());
        assertEquals(username, byId.get("email").asText());
        assertEquals("555", byId.get("phone").asText());
        assertEquals(created.get("id").asLong(), admin(HttpMethod.GET, "/api/admin/users/find-by-username/" + username, null).get("id").asLong());

        JsonNode list = admin(HttpMethod.GET, "/api/admin/users/list", null);
        assertTrue(hasUser(list, username));
        assertTrue(any(list, u -> username.equals(u.get("username").asText()) && "Last".equals(u.get("lastName").asText())));
        // The list never includes users of type 1.
        assertFalse(any(list, u -> u.get("userTypeId").asInt() == 1));
        assertTrue(hasUser(admin(HttpMethod.GET, "/api/admin/users/active-list", null), username));
        // The status filter ignores case, so "aCTIVE" matches Active users.
        assertTrue(hasUser(admin(HttpMethod.GET, "/api/admin/users/list-by-status?status=aCTIVE", null), username));
        assertFalse(hasUser(admin(HttpMethod.GET, "/api/admin/users/list-by-status?status=suspended", null), username));
        assertTrue(hasUser(admin(HttpMethod.GET,
                "/api/admin/users/list-by-status-and-registrationStatus?status=active&registrationStatus=Not-Registered", null), username));
        assertFalse(hasUser(admin(HttpMethod.GET,
                "/api/admin/users/list-by-status-and-registrationStatus?status=active&registrationStatus=Registered", null), username));
        assertTrue(hasUser(admin(HttpMethod.GET, "/api/admin/users/list-by-registration-status?registrationStatus=Not-Registered", null), username));
        JsonNode registered = admin(HttpMethod.GET, "/api/admin/users/list-by-registration-status?registrationStatus=Registered", null);
        // The admin account is registered and the new user is not, so each registration status
        // filter is checked in both directions.
        assertTrue(hasUser(registered, ADMIN));
        assertFalse(hasUser(registered, username));

        // A status name the server does not know gives 400 on both status endpoints.
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.GET, "/api/admin/users/list-by-status?status=gone", null, adminToken()).getStatusCode());
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.GET,
                "/api/admin/users/list-by-status-and-registrationStatus?status=gone&registrationStatus=Registered", null, adminToken()).getStatusCode());
    }

    // ---- 3. edit -----------------------------------------------------------------------------

    @Test
    void editChangesTheUserAndAnUnknownIdAnswers404() throws Exception {
        JsonNode created = createUser("edit");
        String username = created.get("username").asText();
        long id = created.get("id").asLong();
        // The edit body starts from a full userBody, then overrides four fields. Status Inactive
        // is among them, so the later edits also send Inactive.
        Map<String, Object> body = userBody(username, 33);
        body.putAll(Map.of("firstName", "Renamed", "phone", "777", "city", "Ottawa", "status", "Inactive"));

        JsonNode edited = admin(HttpMethod.PUT, "/api/admin/users/edit/" + id, body);
        assertEquals("Renamed", edited.get("firstName").asText());
        // The edit response shows the plain name, while the column still holds an encrypted value.
        assertNotEquals("Renamed", storedFirstName(username));
        JsonNode read = admin(HttpMethod.GET, "/api/admin/users/" + id, null);
        assertEquals("Renamed", read.get("firstName").asText());
        assertEquals("777", read.get("phone").asText());
        assertEquals("Ottawa", read.get("city").asText());
        assertEquals("Inactive", read.get("status").asText());
        assertFalse(hasUser(admin(HttpMethod.GET, "/api/admin/users/active-list", null), username));
        assertTrue(hasUser(admin(HttpMethod.GET, "/api/admin/users/list-by-status?status=inactive", null), username));
        // An Inactive user no longer passes validate-email, even though the account still exists.
        assertEquals("false", call(HttpMethod.GET, "/api/auth/validate-email?email=" + username, null, null).getBody());
        assertTrue(mail(username, "Your profile was updated").get("html").asText().contains("Renamed Last"));

        // Changing the type to 12 must send a role mail naming Manager.
        body.put("userTypeId", 12);
        admin(HttpMethod.PUT, "/api/admin/users/edit/" + id, body);
        assertEquals(12, admin(HttpMethod.GET, "/api/admin/users/" + id, null).get("userTypeId").asInt());
        assertTrue(mail(username, "Your role was updated").get("html").asText().contains("your role is now Manager"));

        // A contact email other than the user name leaves the chat account under the user name; edits go on
        body.put("email", "contact." + username);
        admin(HttpMethod.PUT, "/api/admin/users/edit/" + id, body);
        // Exactly one chat row still carries the username as its email, so the contact email did
        // not add or move a chat account.
        assertEquals(1, new JdbcTemplate(platformDatabase).queryForObject("SELECT COUNT(*) FROM platform_chat.users WHERE email = ?",
                Integer.class, username));
        // Reads the employee document on port 9200 by user id. asBoolean gives false if the field
        // is missing, so the flag must be present and true.
        assertTrue(standInJson("http://127.0.0.1:9200/employees_index/_doc/" + id).at("/_source/isAlsoChatUser").asBoolean());
        body.put("phone", "888");
        // A later edit with the changed contact email must still go through.
        admin(HttpMethod.PUT, "/api/admin/users/edit/" + id, body);
        assertEquals("888", admin(HttpMethod.GET, "/api/admin/users/" + id, null).get("phone").asText());

        // Long.MAX_VALUE is used as an id that no user has, and editing it must give 404.
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.PUT, "/api/admin/users/edit/" + Long.MAX_VALUE, body, adminToken()).getStatusCode());
    }

    // ---- 4. sessions -------------------------------------------------------------------------

    @Test
    void loggedOutTokensAreListedThenRemovedAndOpenNothing() throws Exception {
        // Two logins of the same user give two separate tokens, standing for two devices.
        String username = userWithPassword(userBody(unique("session"), 33), "Session@1").username();
        String token = login(username, "Session@1").get("token").asText();
        String otherDevice = login(username, "Session@1").get("token").asText();
        assertNotEquals(token, otherDevice);
        assertEquals(HttpStatus.OK, call(HttpMethod.GET, "/api/admin/users/active-list", null, token).getStatusCode());

        JsonNode sessions = admin(HttpMethod.GET, "/api/admin/users/active-sessions?username=" + username, null);
        assertTrue(any(sessions, s -> token.equals(s.get("token").asText())));

        // Logging out one token must leave the other session usable and drop only the first from
        // active-sessions.
        assertEquals("Tokens deleted successfully", call(HttpMethod.POST, "/api/admin/users/logout-by-tokens",
                List.of(token), adminToken()).getBody());
        assertEquals(HttpStatus.UNAUTHORIZED, call(HttpMethod.GET, "/api/admin/users/active-list", null, token).getStatusCode());
        assertEquals(HttpStatus.OK, call(HttpMethod.GET, "/api/admin/users/active-list", null, otherDevice).getStatusCode());
        assertFalse(any(admin(HttpMethod.GET, "/api/admin/users/active-sessions?username=" + username, null),
                s -> token.equals(s.get("token").asText())));
    }

    // ---- 5. profile picture --------------------------------------------------------------------

    @Test
    void profilePictureIsStoredInS3AndBecomesThePhoto() throws Exception {
        long id = createUser("photo").get("id").asLong();
        // nanoTime makes the bytes unique, so the content fetched later can only come from this
        // upload.
        byte[] content = ("picture " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no file name of its own. The override gives the multipart part the
        // name face.png, which the stored photo URL repeats.
        form.add("file", new ByteArrayResource(content) {
            @Override
            public String getFilename() {
                return "face.png";
            }
        });
        HttpHeaders headers = new HttpHeaders();
        // The multipart content type is set on the HttpEntity, so call sends the form as a file
        // upload rather than as JSON.
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        ResponseEntity<String> upload = call(HttpMethod.POST, "/api/admin/users/" + id + "/upload-profile-picture",
                new HttpEntity<>(form, headers), adminToken());
        assertEquals(HttpStatus.OK, upload.getStatusCode());

        String photo = admin(HttpMethod.GET, "/api/admin/users/" + id, null).get("photo").asText();
        assertEquals("http://127.0.0.1:4568/platform/user_" + id + "_face.png", photo);
        assertEquals(new String(content, StandardCharsets.UTF_8), standIn("GET", photo, null).body());

        // Uploading for an id that does not exist gives 500, not 404.
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, call(HttpMethod.POST, "/api/admin/users/" + Long.MAX_VALUE
                + "/upload-profile-picture", new HttpEntity<>(form, headers), adminToken()).getStatusCode());
    }

    // ---- 6. OTP ------------------------------------------------------------------------------

    @Test
    void otpIsMailedValidatedAndResetsThePassword() throws Exception {
        // A name that reads as short Base64 must still come back as it is, however it is stored.
        String name = ("Otp" + System.nanoTime() + "0000000000000000").substring(0, 19);
        // The OTP user is created with the padded name in place of First, so the mail and read
        // checks below can look for that exact name.
        Map<String, Object> body = userBody(unique("otp"), 33);
        body.put("firstName", name);
        JsonNode created = admin(HttpMethod.POST, "/api/admin/users/create", body);
        String username = created.get("username").asText();
        // sendOtp returns the reset token at index 0 and the four-digit code at index 1.
        String[] otp = sendOtp(username);
        // Shifts the code by one inside 1000–9999 to get a different valid code. For example, 4821
        // becomes 1000 + 3822 % 9000 = 4822, and 9999 wraps to 1000 + 9000 % 9000 = 1000.
        String other = String.valueOf(1000 + (Integer.parseInt(otp[1]) - 1000 + 1) % 9000);
        assertEquals("true", call(HttpMethod.GET, "/api/auth/otp/validate?token=" + otp[0] + "&otp=" + otp[1], null, null).getBody());
        assertEquals("false", call(HttpMethod.GET, "/api/auth/otp/validate?token=" + otp[0] + "&otp=" + other, null, null).getBody());
        // An unknown token fails validation even with the right code.
        assertEquals("false", call(HttpMethod.GET, "/api/auth/otp/validate?token=bad&otp=" + otp[1], null, null).getBody());

        // A reset with an unknown token must give 400 before the real reset succeeds.
        assertEquals(HttpStatus.BAD_REQUEST, resetPassword("bad", "Otp@12345").getStatusCode());
        assertEquals(HttpStatus.OK, resetPassword(otp[0], "Otp@12345").getStatusCode());
        // The stored name is checked after both the reset and the first login, since each step
        // writes to the user row.
        assertNotEquals(name, storedFirstName(username), "the reset leaves the name encrypted");
        assertNotNull(login(username, "Otp@12345"));
        assertNotEquals(name, storedFirstName(username), "the login from a new device leaves the name encrypted");
        assertTrue(chatUserHasThePlatformPassword(username), "the login after the reset keeps it on the chat user");
        assertTrue(mail(username, "Your password was changed").get("html").asText().contains(name + " Last"));
        assertEquals(name, admin(HttpMethod.GET, "/api/admin/users/" + created.get("id").asLong(), null).get("firstName").asText());
        assertTrue(any(admin(HttpMethod.GET, "/api/admin/users/list", null), u -> name.equals(u.get("firstName").asText())));
    }

    // ---- 7. validate email, change password ----------------------------------------------------

    @Test
    void validateEmailAndChangePasswordWithItsRefusals() throws Exception {
        // validate-email answers with the body text true or false, not with an HTTP status.
        String username = userWithPassword(userBody(unique("change"), 33), "Change@1").username();
        String token = login(username, "Change@1").get("token").asText();
        assertEquals("true", call(HttpMethod.GET, "/api/auth/validate-email?email=" + username, null, null).getBody());
        assertEquals("false", call(HttpMethod.GET, "/api/auth/validate-email?email=" + unique("nobody"), null, null).getBody());

        // Each refused change gives an error status, and the reason appears in the response body.
        ResponseEntity<String> wrong = call(HttpMethod.POST, "/api/change-password",
                Map.of("email", username, "currentPassword", "Wrong@1", "newPassword", "Change@2"), token);
        assertTrue(wrong.getStatusCode().isError());
        assertTrue(wrong.getBody().contains("Invalid current password."));
        ResponseEntity<String> same = call(HttpMethod.POST, "/api/change-password",
                Map.of("email", username, "currentPassword", "Change@1", "newPassword", "Change@1"), token);
        assertTrue(same.getStatusCode().isError());
        assertTrue(same.getBody().contains("New password cannot be the same as the current password."));

        assertEquals("Password has been changed successfully.", call(HttpMethod.POST, "/api/change-password",
                Map.of("email", username, "currentPassword", "Change@1", "newPassword", "Change@2"), token).getBody());
        assertNotNull(login(username, "Change@2"));
        assertNotEquals("First", storedFirstName(username));
        // login returns null when the credentials are refused, so the old password must no longer
        // work.
        assertEquals(null, login(username, "Change@1"));
        // The chat account must have received the new password hash too.
        assertTrue(chatUserHasThePlatformPassword(username), "the login after the change keeps it on the chat user");
    }

    // ---- 8. roles and modules ------------------------------------------------------------------

    @Test
    void userTypesAndModulePermissionsFollowTheUserType() throws Exception {
        JsonNode types = admin(HttpMethod.GET, "/api/admin/user-role/type", null);
        assertTrue(any(types, t -> "Manager".equals(t.get("userType").asText())));
        assertTrue(any(types, t -> "Associate".equals(t.get("userType").asText())));
        // The type list offers Manager and Associate but not Client Admin. Client Admin still
        // shows up as a role of user 1.
        assertFalse(any(types, t -> "Client Admin".equals(t.get("userType").asText())));
        assertTrue(any(admin(HttpMethod.GET, "/api/admin/user-role/1", null), r -> "Client Admin".equals(r.get("applicationRole").asText())));
        // An id with no user gives an empty array, not an error.
        assertEquals(0, admin(HttpMethod.GET, "/api/admin/user-role/" + Integer.MAX_VALUE, null).size());

        assertTrue(any(admin(HttpMethod.GET, "/api/admin/modules/list", null), m -> "users".equals(m.get("module").asText())));
        // User 1 has all four actions on users. A type 33 user has only view and create on
        // helpdesk and no users module at all.
        assertTrue(any(admin(HttpMethod.GET, "/api/admin/modules/permissions/1", null),
                m -> "users".equals(m.get("module").asText()) && "view,create,edit,delete".equals(m.get("actions").asText())));
        JsonNode associate = admin(HttpMethod.GET, "/api/admin/modules/permissions/" + createUser("perm").get("id").asLong(), null);
        assertTrue(any(associate, m -> "helpdesk".equals(m.get("module").asText()) && "view,create".equals(m.get("actions").asText())));
        assertFalse(any(associate, m -> "users".equals(m.get("module").asText())));
    }

    // ---- 9. employees --------------------------------------------------------------------------

    @Test
    void employeesAreCreatedListedAndEdited() throws Exception {
        String email = unique("employee");
        // The employee body uses tenantId and a numeric storeId, unlike the tenantsId key and
        // string storeId in userBody.
        Map<String, Object> body = new HashMap<>(Map.of("email", email, "firstName", "Emp", "lastName", "Loyee",
                "status", "Active", "storeId", 1, "tenantId", 1, "userTypeId", 33));
        ResponseEntity<String> created = call(HttpMethod.POST, "/api/admin/employees/create", body, adminToken());
        // Employee creation answers 201, and the new id is read from its body.
        assertEquals(HttpStatus.CREATED, created.getStatusCode());
        int id = JSON.readTree(created.getBody()).get("id").asInt();
        assertTrue(any(admin(HttpMethod.GET, "/api/admin/employees/list", null), e -> e.get("id").asInt() == id));

        body.putAll(Map.of("firstName", "Changed", "status", "Inactive"));
        JsonNode edited = admin(HttpMethod.PUT, "/api/admin/employees/edit/" + id, body);
        assertEquals(id, edited.get("id").asInt());
        assertTrue(any(admin(HttpMethod.GET, "/api/admin/employees/list", null),
                e -> e.get("id").asInt() == id && "Changed".equals(e.get("firstName").asText()) && "Inactive".equals(e.get("status").asText())));
        // Integer.MAX_VALUE is used as an employee id that does not exist, and editing it must
        // give 404.
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.PUT, "/api/admin/employees/edit/" + Integer.MAX_VALUE, body, adminToken()).getStatusCode());
    }

    // ---- 10. dashboard -------------------------------------------------------------------------

    @Test
    void userSummaryCountsTheTenantsUsers() throws Exception {
        // Creating a user first ensures the tenant has at least one user who is not yet
        // registered, which the Pending check relies on.
        createUser("summary");
        JsonNode summary = admin(HttpMethod.GET, "/api/admin/dashboard/user-summary", null);
        // The summary must have all five keys. A missing key makes get return null and fails the
        // test.
        for (String key : List.of("Active", "InActive", "Suspended", "Registered", "Pending")) {
            assertTrue(summary.get(key).asLong() >= 0, key);
        }
        assertTrue(summary.get("Pending").asLong() >= 1);
        assertTrue(summary.get("Registered").asLong() >= 1);
        // Active can never be greater than Registered in this summary.
        assertTrue(summary.get("Active").asLong() <= summary.get("Registered").asLong());
    }
}
