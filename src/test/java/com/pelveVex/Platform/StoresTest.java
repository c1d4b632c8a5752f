/*
 * Exercises the admin record endpoints as a signed-in admin. Small helpers build request bodies,
 * create records and read back their ids, scan list responses for an id, and reduce raw responses
 * to a status. Most tests create records whose names carry the per-instance suffix, then list,
 * read, edit and delete them. Others check side effects seen elsewhere: store updates read from a
 * separate local service and chat group membership. The remaining tests check the statuses
 * returned for missing, still-referenced or other-tenant records.
 */
package com.pelveVex.Platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Stores, regions, vendors, products, assets, landlords and company transfers under /api/admin/.
 */
class StoresTest extends ApiTestBase {

    private static final String BASE = "/api/admin/";
    /**
     * An id taken to match no record; it still fits in an int, which is the type that create and
     * listed compare with.
     */
    private static final int MISSING = 2_000_000_000;

    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * nanosecond stamp and its names do not clash with rows left by other tests or earlier runs.
     */
    private final String suffix = " " + System.nanoTime();

    /**
     * Returns the id field of the created record; a body without an id makes get return null, and
     * the test fails with an exception.
     */
    private int create(String area, Map<String, Object> body) throws Exception {
        JsonNode created = admin(HttpMethod.POST, BASE + area + "/create", body);
        return created.get("id").asInt();
    }

    /**
     * Scans the whole list response row by row, so a record counts as present only if the list
     * endpoint returns it for this admin.
     */
    private boolean listed(String area, int id) throws Exception {
        for (JsonNode row : admin(HttpMethod.GET, BASE + area + "/list", null)) {
            if (row.get("id").asInt() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the request with the admin token and keeps only the status, built from the numeric
     * code; valueOf throws for a code that has no constant.
     */
    private HttpStatus status(HttpMethod method, String path, Object body) throws Exception {
        return HttpStatus.valueOf(call(method, BASE + path, body, adminToken()).getStatusCode().value());
    }

    /**
     * Pairs alternate arguments as key and value, so map("name", "x", "tenantId", 1) gives
     * {name=x, tenantId=1}. An odd count of arguments throws ArrayIndexOutOfBoundsException, and a
     * key that is not a String throws ClassCastException.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Create two, list, get, edit and delete one of a record that has only a name. */
    private void namedCrud(String area) throws Exception {
        int first = create(area, map("name", area + " one" + suffix));
        int second = create(area, map("name", area + " two" + suffix));
        assertTrue(listed(area, first) && listed(area, second));
        assertEquals(area + " one" + suffix, admin(HttpMethod.GET, BASE + area + "/" + first, null).get("name").asText());

        // The edit response must carry the same id, showing the record was changed in place rather
        // than recreated.
        JsonNode edited = admin(HttpMethod.PUT, BASE + area + "/edit/" + first, map("name", area + " edited" + suffix));
        assertEquals(first, edited.get("id").asInt());
        assertEquals(area + " edited" + suffix, admin(HttpMethod.GET, BASE + area + "/" + first, null).get("name").asText());

        // Delete answers with the deleted record, whose name must already be the edited one.
        assertEquals(area + " edited" + suffix, admin(HttpMethod.DELETE, BASE + area + "/delete/" + first, null).get("name").asText());
        assertFalse(listed(area, first));
        assertTrue(listed(area, second));
    }

    @Test
    void storesAreCreatedListedReadEditedAndDeletedAndClientAdminsGetEachNewStore() throws Exception {
        int first = create("stores", map("name", "Store one" + suffix, "city", "Ottawa", "tenantId", 1));
        int second = create("stores", map("name", "Store two" + suffix, "city", "Toronto", "tenantId", 1));
        assertTrue(listed("stores", first) && listed("stores", second));
        JsonNode read = admin(HttpMethod.GET, BASE + "stores/" + first, null);
        assertEquals("Ottawa", read.get("city").asText());
        // groupKey is not sent in the body, so a non-empty value shows that the server filled it
        // in.
        assertFalse(read.get("groupKey").asText().isEmpty());

        // The seeded client admin's store list grew by both stores, and the chat server was told each time
        JsonNode updates = standInJson("http://127.0.0.1:4573/api/store-updates");
        boolean told = false;
        for (JsonNode update : updates) {
            String stores = update.get("store_id").asText();
            // Folding with |= makes one matching update enough. For ids 40 and 41, a store_id of
            // 1,40,41 matches, since it ends with ,41 and contains ,40, with a comma on both
            // sides, which keeps 140 from counting as 40.
            told |= ADMIN.equals(update.get("email").asText()) && stores.endsWith("," + second)
                    && stores.contains("," + first + ",");
        }
        assertTrue(told, "no store update for " + ADMIN + " ending with " + first + "," + second);

        JsonNode edited = admin(HttpMethod.PUT, BASE + "stores/edit/" + first,
                map("name", "Store edited" + suffix, "city", "Montreal", "tenantId", 1));
        assertEquals(first, edited.get("id").asInt());
        assertEquals("Montreal", admin(HttpMethod.GET, BASE + "stores/" + first, null).get("city").asText());

        admin(HttpMethod.DELETE, BASE + "stores/delete/" + first, null);
        assertFalse(listed("stores", first));
        assertTrue(listed("stores", second));
    }

    @Test
    void aNewStoreGetsAChatGroupThatItsUsersJoinAndMoveInto() throws Exception {
        String name = "Group store" + suffix;
        int store = create("stores", map("name", name, "city", "Ottawa", "tenantId", 1));
        List<String> members = new ArrayList<>();
        // Two users start in the new store and the third in store 1, so the group must gain
        // members both when users are created and when a user is moved later.
        for (String storeId : new String[] {"" + store, "" + store, "1"}) {
            String username = "member" + System.nanoTime() + "@platform.local";
            members.add(admin(HttpMethod.POST, BASE + "users/create", user(username, storeId)).get("username").asText());
        }
        String moved = members.get(2);
        long movedId = admin(HttpMethod.GET, BASE + "users/find-by-username/" + moved, null).get("id").asLong();
        // The edit sends the full user body again with only storeId changed, which moves the third
        // user into the new store.
        admin(HttpMethod.PUT, BASE + "users/edit/" + movedId, user(moved, "" + store));

        String group = null;
        for (JsonNode mine : admin(HttpMethod.GET, "/api/chat/groups/user-groups", null).get("data")) {
            // Keeps the id of the admin's group whose name equals the store's name; if several
            // groups match, the last one wins, and if none does, group stays null.
            group = name.equals(mine.get("name").asText()) ? mine.get("id").asText() : group;
        }
        assertTrue(groupMembers(group).containsAll(members));
        // After the move, the third user must no longer be listed as a member of the group with
        // this fixed id.
        assertFalse(groupMembers("00000000-0000-0000-0000-000000000001").contains(moved));
    }

    private Map<String, Object> user(String username, String storeId) {
        // email repeats the username because groupMembers returns emails, and those are compared
        // with the usernames returned on creation.
        return map("username", username, "firstName", "Store", "lastName", "Member", "email", username, "phone", "555",
                "status", "Active", "userTypeId", 33, "tenantsId", 1, "storeId", storeId);
    }

    /** The e-mail addresses of a chat group's members, as the admin's view of the group lists them. */
    private List<String> groupMembers(String groupId) throws Exception {
        // The JSON pointer selects the group's users array, and findValuesAsText collects every
        // email field beneath it; a missing path gives an empty list, so containsAll then fails.
        return admin(HttpMethod.GET, "/api/chat/conversations/" + groupId + "?is_group=1", null).at("/data/group/users").findValuesAsText("email");
    }

    @Test
    void aStoreNamedDefaultInAnyCaseIsRefused() throws Exception {
        for (String name : new String[] {"Default", "default", "DEFAULT"}) {
            // Each casing must be refused with 500, and the list check below confirms that none of
            // them was stored anyway.
            assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, status(HttpMethod.POST, "stores/create", map("name", name, "tenantId", 1)));
        }
        for (JsonNode store : admin(HttpMethod.GET, BASE + "stores/list", null)) {
            assertFalse("default".equalsIgnoreCase(store.get("name").asText()));
        }
    }

    @Test
    void regionsAreCreatedListedReadEditedAndDeleted() throws Exception {
        namedCrud("regions");
    }

    @Test
    void vendorsAreCreatedListedReadEditedAndDeletedAndServicesAreListed() throws Exception {
        int first = create("vendors", map("vendorName", "Vendor one" + suffix, "email", "one@vendor.test", "vendorServices", "1101,1102"));
        int second = create("vendors", map("vendorName", "Vendor two" + suffix, "city", "Ottawa"));
        assertTrue(listed("vendors", first) && listed("vendors", second));
        // vendorServices is a comma-separated string that must come back unchanged on read.
        assertEquals("1101,1102", admin(HttpMethod.GET, BASE + "vendors/" + first, null).get("vendorServices").asText());

        JsonNode edited = admin(HttpMethod.PUT, BASE + "vendors/edit/" + first,
                map("vendorName", "Vendor edited" + suffix, "phone", "555", "updatedAt", "2026-01-02 03:04:05"));
        assertEquals("2026-01-02 03:04:05", edited.get("updatedAt").asText());
        JsonNode read = admin(HttpMethod.GET, BASE + "vendors/" + first, null);
        assertEquals("Vendor edited" + suffix, read.get("vendorName").asText());
        // The edit body had no email, so the edit replaces the whole record rather than merging
        // into it: the earlier email is now null.
        assertTrue(read.get("email").isNull());

        admin(HttpMethod.DELETE, BASE + "vendors/delete/" + first, null);
        assertFalse(listed("vendors", first));

        JsonNode services = admin(HttpMethod.GET, BASE + "vendors/services", null);
        // The services list must contain Plumbing as a quoted JSON string.
        assertTrue(services.toString().contains("\"Plumbing\""));
    }

    @Test
    void productsAreCreatedListedReadEditedAndDeleted() throws Exception {
        namedCrud("products");
    }

    @Test
    void assetsAreCreatedListedReadEditedAndDeleted() throws Exception {
        namedCrud("assets");
    }

    @Test
    void landlordsAreCreatedListedReadEditedAndDeleted() throws Exception {
        namedCrud("landlords");
    }

    @Test
    void companyTransfersAreCreatedListedReadEditedAndDeleted() throws Exception {
        // No product has this id, so the transfers left behind hold no product of the other tests.
        int first = create("company-transfer", map("productId", Integer.MAX_VALUE, "sku", "A" + suffix, "transferDate", "2026-03-04",
                "fromStoreId", 1, "toStoreId", 2, "quantity", 3, "unitPrice", 10, "totalPrice", 30, "tenantId", "1"));
        int second = create("company-transfer", map("productId", Integer.MAX_VALUE, "sku", "B" + suffix, "quantity", 1, "tenantId", "1"));
        assertTrue(listed("company-transfer", first) && listed("company-transfer", second));
        JsonNode read = admin(HttpMethod.GET, BASE + "company-transfer/" + first, null);
        // Reading one transfer returns an array, which for this id must hold exactly one row.
        assertEquals(1, read.size());
        assertEquals("2026-03-04", read.get(0).get("transferDate").asText());

        // The total is stored as sent, and fields not sent become empty
        admin(HttpMethod.PUT, BASE + "company-transfer/edit/" + first,
                map("productId", Integer.MAX_VALUE, "sku", "A edited" + suffix, "quantity", 3, "unitPrice", 10, "totalPrice", 25));
        JsonNode edited = admin(HttpMethod.GET, BASE + "company-transfer/" + first, null).get(0);
        assertEquals("A edited" + suffix, edited.get("sku").asText());
        assertEquals(25, edited.get("totalPrice").asInt());
        assertTrue(edited.get("transferDate").isNull());
        // tenantId was not sent in the edit, yet unlike transferDate it keeps its earlier value.
        assertEquals("1", edited.get("tenantId").asText());

        ResponseEntity<String> deleted = call(HttpMethod.DELETE, BASE + "company-transfer/delete/" + first, null, adminToken());
        // Delete answers with a plain-text body instead of a record, so call is used here rather
        // than admin.
        assertEquals("Deleted Successfully", deleted.getBody());
        assertFalse(listed("company-transfer", first));
        assertTrue(listed("company-transfer", second));
    }

    @Test
    void missingIdsAnswerAsEachServiceSays() throws Exception {
        for (String area : new String[] {"stores", "regions", "vendors", "products", "assets", "landlords"}) {
            ResponseEntity<String> read = call(HttpMethod.GET, BASE + area + "/" + MISSING, null, adminToken());
            // For each of the six areas a missing id reads as 200 with no body; the area is passed
            // as the failure message.
            assertEquals(HttpStatus.OK, read.getStatusCode(), area);
            assertTrue(read.getBody() == null || read.getBody().isEmpty(), area);
            assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, status(HttpMethod.DELETE, area + "/delete/" + MISSING, null), area);
            // Editing a missing id gives 404 in every area except products, which answers 500.
            assertEquals(area.equals("products") ? HttpStatus.INTERNAL_SERVER_ERROR : HttpStatus.NOT_FOUND,
                    status(HttpMethod.PUT, area + "/edit/" + MISSING, map("name", "x")), area);
        }
        // Transfers behave differently: a missing id reads as an empty array, an edit gives 404,
        // and a delete still succeeds with 200.
        assertEquals(0, admin(HttpMethod.GET, BASE + "company-transfer/" + MISSING, null).size());
        assertEquals(HttpStatus.NOT_FOUND, status(HttpMethod.PUT, "company-transfer/edit/" + MISSING, map("sku", "x")));
        assertEquals(HttpStatus.OK, status(HttpMethod.DELETE, "company-transfer/delete/" + MISSING, null));
    }

    @Test
    void regionsVendorsAndLandlordsNamedByAStoreAndProductsNamedByATransferAreNotDeleted() throws Exception {
        int region = create("regions", map("name", "Used region" + suffix));
        int vendor = create("vendors", map("vendorName", "Used vendor" + suffix));
        int landlord = create("landlords", map("name", "Used landlord" + suffix));
        // The store refers to the region, vendor and landlord by their ids sent as strings, and
        // the transfer below refers to the product.
        int store = create("stores", map("name", "Using store" + suffix, "tenantId", 1, "region", "" + region,
                "vendorId", "" + vendor, "landlordsId", "" + landlord));
        int product = create("products", map("name", "Used product" + suffix));
        create("company-transfer", map("productId", product, "quantity", 1, "tenantId", "1"));

        String[] used = {"regions/delete/" + region, "vendors/delete/" + vendor, "landlords/delete/" + landlord, "products/delete/" + product};
        for (String path : used) {
            // Each delete of a referenced record is refused with 500 and, as the next check shows,
            // leaves the record listed.
            assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, status(HttpMethod.DELETE, path, null), path);
        }
        assertTrue(listed("regions", region) && listed("vendors", vendor) && listed("landlords", landlord) && listed("products", product));

        // Once the store is gone its region, vendor and landlord can go
        admin(HttpMethod.DELETE, BASE + "stores/delete/" + store, null);
        // The product is left out here because the transfer that names it still exists.
        for (String path : new String[] {used[0], used[1], used[2]}) {
            assertEquals(HttpStatus.OK, status(HttpMethod.DELETE, path, null), path);
        }
    }

    @Test
    void storesAndTransfersOfAnotherTenantAreNotListed() throws Exception {
        // The same admin creates the records of both tenants, yet only tenant 1's records show in
        // the lists, so listing filters by tenant.
        int ownStore = create("stores", map("name", "Tenant one store" + suffix, "tenantId", 1));
        int otherStore = create("stores", map("name", "Tenant two store" + suffix, "tenantId", 2));
        int ownTransfer = create("company-transfer", map("sku", "T1" + suffix, "tenantId", "1"));
        int otherTransfer = create("company-transfer", map("sku", "T2" + suffix, "tenantId", "2"));

        assertTrue(listed("stores", ownStore));
        assertFalse(listed("stores", otherStore));
        assertTrue(listed("company-transfer", ownTransfer));
        assertFalse(listed("company-transfer", otherTransfer));
    }
}
