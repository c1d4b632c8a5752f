/*
 * Exercises the admin dynamic-forms endpoints end to end through the request helpers inherited
 * from ApiTestBase. Forms are created from generated field templates, then listed, edited,
 * searched and deleted, and responses are submitted, listed and updated and checked against the
 * notification mail. Each test tags its form names with System.nanoTime() so that rows left in the
 * shared data by other tests do not disturb list order or search results. Private helpers build
 * the template JSON, post forms and responses, and reduce list responses to ids or a single item.
 */
package com.pelveVex.Platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

class DynamicFormsTest extends ApiTestBase {

    /**
     * Every endpoint path is appended directly to this prefix, which is why it ends in a slash.
     */
    private static final String BASE = "/api/admin/dynamic-forms/";

    @Test
    void formsAreCreatedListedNewestFirstEditedAndDeleted() throws Exception {
        // The leading space lets the suffix be appended straight onto a name; trimmed, it is the
        // one unique word that the search step looks for.
        String suffix = " " + System.nanoTime();
        int feedback = createForm("Feedback" + suffix, "q1", "q2").get("id").asInt();
        int survey = createForm("Survey" + suffix, "name", "color", "when").get("id").asInt();

        List<Integer> ids = ids(admin(HttpMethod.GET, BASE + "list", null));
        // The list comes newest first, and survey was created after feedback, so survey's index
        // must be lower.
        assertTrue(ids.contains(feedback) && ids.indexOf(survey) < ids.indexOf(feedback));
        // each new form gets its own menu entry, open to the seeded admin's user type
        boolean inMenu = false;
        // The loop ORs over every module entry, so a single entry whose path ends in the form id
        // and whose title is the form name is enough to pass.
        for (JsonNode module : admin(HttpMethod.GET, "/api/admin/modules/permissions/1", null)) {
            inMenu |= module.get("module").asText().equals("generated_forms/view_formdata/" + feedback)
                    && module.get("title").asText().equals("Feedback" + suffix);
        }
        assertTrue(inMenu);

        // A third field is added so the stored template can be told apart from the two-field one
        // it replaces.
        String template = fields("q1", "q2", "q3");
        JsonNode edited = admin(HttpMethod.PUT, BASE + "edit/" + feedback, Map.of("name", "Feedback2" + suffix,
                "formTemplate", template, "createdById", 1, "tenantId", "1"));
        assertEquals(feedback, edited.get("id").asInt());
        JsonNode stored = find(admin(HttpMethod.GET, BASE + "list", null), feedback);
        assertEquals("Feedback2" + suffix, stored.get("name").asText());
        assertEquals(template, stored.get("formTemplate").asText());
        // An id that matches no form makes edit answer 404 instead of creating a row.
        assertEquals(HttpStatus.NOT_FOUND, call(HttpMethod.PUT, BASE + "edit/0",
                Map.of("name", "x", "formTemplate", "[]"), adminToken()).getStatusCode());

        // Both forms carry the same suffix word, so searching for it must return exactly these two
        // ids.
        assertEquals(Set.of(feedback, survey), searchedForms(suffix.trim()));
        assertEquals("Deleted Successfully", call(HttpMethod.DELETE, BASE + "delete/" + survey, null, adminToken()).getBody());
        ids = ids(admin(HttpMethod.GET, BASE + "list", null));
        assertFalse(ids.contains(survey));
        assertTrue(ids.contains(feedback));
        // The search drops survey after the delete, which shows that deleting also updates the
        // search index.
        assertEquals(Set.of(feedback), searchedForms(suffix.trim()));
    }

    @Test
    void responsesAreStoredListedNewestFirstAndMailedToTheFormsCreator() throws Exception {
        String name = "Order " + System.nanoTime();
        int form = createForm(name, "item", "note").get("id").asInt();
        // more than 255 characters, as a filled form easily has
        String first = JSON.writeValueAsString(Map.of("item", "chair", "note", "n".repeat(400)));
        String second = JSON.writeValueAsString(Map.of("item", "desk", "note", "urgent"));

        // The user id and username go into the path, and the response echoes them back as
        // submittedById and submittedByName.
        JsonNode saved = submit(1, ADMIN, form, first);
        assertEquals(form, saved.get("formId").asInt());
        assertEquals(first, saved.get("formData").asText());
        assertEquals(1, saved.get("submittedById").asLong());
        assertEquals(ADMIN, saved.get("submittedByName").asText());
        int secondId = submit(1, ADMIN, form, second).get("id").asInt();

        // Responses come back newest first, so the second submission is element 0.
        JsonNode data = admin(HttpMethod.GET, BASE + "data/" + form, null);
        assertEquals(2, data.size());
        assertEquals(secondId, data.get(0).get("id").asInt());
        assertEquals(second, data.get(0).get("formData").asText());
        assertEquals(first, data.get(1).get("formData").asText());

        // The predicate matches both the unique form name and the admin recipient, so mail sent by
        // other tests cannot satisfy it.
        String mail = awaitMail(m -> m.get("html").asText().contains(name) && m.get("to").toString().contains(ADMIN))
                .get("html").asText();
        assertTrue(mail.contains("Platform Admin submitted " + name), mail);
        // The trailing quote proves the link ends at the form id, so form 12 cannot match a link
        // to form 123.
        assertTrue(mail.contains("/generated_forms/view_formdata/" + form + "\""), mail);
    }

    @Test
    void responsesAreKeptWhenTheirSubmitterCannotBeNotified() throws Exception {
        String name = "Visit " + System.nanoTime();
        int form = createForm(name, "room", "time").get("id").asInt();
        // no such submitter: the notification fails and is only logged
        submit(0, "nobody@platform.local", form, "{\"room\":\"1\",\"time\":\"9\"}");
        submit(1, ADMIN, form, "{\"room\":\"2\",\"time\":\"10\"}");

        JsonNode data = admin(HttpMethod.GET, BASE + "data/" + form, null);
        // Both responses are stored even though notifying the first submitter failed.
        assertEquals(2, data.size());
        assertEquals("{\"room\":\"2\",\"time\":\"10\"}", data.get(0).get("formData").asText());
        assertEquals("nobody@platform.local", data.get(1).get("submittedByName").asText());
    }

    @Test
    void updatingAResponseChangesOnlyItsDataAndAnUnknownOneAnswers400() throws Exception {
        int form = createForm("Poll " + System.nanoTime(), "answer", "reason").get("id").asInt();
        int id = submit(1, ADMIN, form, "{\"answer\":\"yes\",\"reason\":\"a\"}").get("id").asInt();

        // The body also tries to change formId, submittedById and tenantId; the assertions below
        // show that only formData is applied.
        JsonNode updated = admin(HttpMethod.PUT, BASE + "update-form-data/" + id, Map.of("formData",
                "{\"answer\":\"no\",\"reason\":\"b\"}", "formId", 0, "submittedById", 5, "tenantId", "9"));
        assertEquals(id, updated.get("id").asInt());
        assertEquals(form, updated.get("formId").asInt());
        assertEquals(1, updated.get("submittedById").asLong());
        assertEquals("1", updated.get("tenantId").asText());
        assertEquals("{\"answer\":\"no\",\"reason\":\"b\"}",
                admin(HttpMethod.GET, BASE + "data/" + form, null).get(0).get("formData").asText());

        // Id 0 matches no response, so the update answers 400 here, unlike the 404 from a form
        // edit.
        assertEquals(HttpStatus.BAD_REQUEST, call(HttpMethod.PUT, BASE + "update-form-data/0",
                Map.of("formData", "{}"), adminToken()).getStatusCode());
    }

    /**
     * Refreshes the forms index first so that forms written just before are searchable, then keeps
     * the ids found in the Forms module as a set, because their order does not matter here.
     */
    private Set<Integer> searchedForms(String word) throws Exception {
        standIn("POST", "http://127.0.0.1:9200/forms_index/_refresh", null);
        return Set.copyOf(moduleIds(search(adminToken(), word, null), "Forms"));
    }

    private JsonNode createForm(String name, String... fields) throws Exception {
        return admin(HttpMethod.POST, BASE + "create",
                Map.of("name", name, "formTemplate", fields(fields), "createdById", 1, "tenantId", "1"));
    }

    /**
     * Builds a compact JSON array of text fields, e.g. fields("q1", "q2") gives
     * [{"type":"text","name":"q1"},{"type":"text","name":"q2"}], returned as a string because the
     * API takes the template as text.
     */
    private String fields(String... names) {
        ArrayNode template = JSON.createArrayNode();
        for (String field : names) {
            template.addObject().put("type", "text").put("name", field);
        }
        return template.toString();
    }

    private JsonNode submit(long userId, String username, int form, String data) throws Exception {
        return admin(HttpMethod.POST, BASE + "submit-response/" + userId + "/" + username,
                Map.of("formId", form, "formData", data, "tenantId", "1"));
    }

    /**
     * Keeps list order so that callers can compare positions.
     */
    private static List<Integer> ids(JsonNode list) {
        List<Integer> ids = new ArrayList<>();
        list.forEach(item -> ids.add(item.get("id").asInt()));
        return ids;
    }

    /**
     * Throws rather than returning null, so a missing form fails the test at the lookup.
     */
    private static JsonNode find(JsonNode list, int id) {
        for (JsonNode item : list) {
            if (item.get("id").asInt() == id) {
                return item;
            }
        }
        throw new AssertionError("no item " + id);
    }
}
