/*
 * Exercises the app and identity endpoints end to end: each test creates records with unique
 * names, finds them again through the keyword page query, and checks success messages as well as
 * the exact 500 messages for missing fields or unknown ids. An identity stores the ids of the apps
 * it may use, and identityJobs shows that deleting an app also drops it from that identity's app
 * list. Records that a test does not delete stay in the database, so every lookup goes by a name
 * that unique made for this run.
 */
package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Apps and the identities that may use them.
 */
class SmartApplyControllerTest extends BaseTest {

    private int addApply(String name, int type) throws Exception {
        // The url is built from the name, so it is unique as well.
        assertEquals("添加成功", ok(post("/api/smartApply/insertSmartApply", Map.of("name", name, "url", "/" + name, "type", type))).asText());
        // The id is taken from the first row of a keyword search; this only works because the name
        // is unique, so that row is the app just added.
        return ok(get("/api/smartApply/queryPageSmartApply", "pageNum", 1, "pageSize", 10, "keyword", name)).get("list").get(0).get("id").asInt();
    }

    @Test
    void applyJobs() throws Exception {
        String name = unique("应用");
        int id = addApply(name, 1);
        // An app of type 1 appears in the full list returned by queryApplys.
        assertTrue(ok(get("/api/smartApply/queryApplys")).findValuesAsText("name").contains(name));
        assertEquals("修改成功", ok(post("/api/smartApply/updateSmartApplyById", Map.of("id", id, "name", name, "type", 2))).asText());
        // After the update to type 2 the app appears in the applet list, the opposite of the type
        // 1 case in appletAppsLeaveOutThePcOnes.
        assertTrue(ok(get("/api/smartApply/queryAppletApplys")).findValuesAsText("name").contains(name));
        assertEquals("删除成功", ok(get("/api/smartApply/deleteSmartApplyById", "id", id)).asText());
        // After the delete, a keyword search for the name counts zero rows.
        assertEquals(0, ok(get("/api/smartApply/queryPageSmartApply", "pageNum", 1, "pageSize", 10, "keyword", name)).get("total").asInt());
    }

    @Test
    void appletAppsLeaveOutThePcOnes() throws Exception {
        String name = unique("后台");
        addApply(name, 1);
        // Type 1 apps are left out of queryAppletApplys, so the new name must not be among the
        // listed names.
        assertFalse(ok(get("/api/smartApply/queryAppletApplys")).findValuesAsText("name").contains(name));
    }

    @Test
    void applyFailures() throws Exception {
        fails("应用名称不能为空", post("/api/smartApply/insertSmartApply", Map.of("type", 1)));
        // Id 0 matches no row, so update and delete both answer their stale-data messages.
        fails("应用数据已失效，修改失败！", post("/api/smartApply/updateSmartApplyById", Map.of("id", 0, "name", "x", "type", 1)));
        fails("应用数据已失效，删除失败！", get("/api/smartApply/deleteSmartApplyById", "id", 0));
    }

    @Test
    void identityJobs() throws Exception {
        int kept = addApply(unique("应用"), 1);
        int removed = addApply(unique("应用"), 2);
        String name = unique("身份");
        // applyIds is sent as a JSON array of app ids.
        assertEquals("添加成功", ok(post("/api/smartIdentity/insertSmartIdentity", Map.of("name", name, "applyIds", List.of(kept)))).asText());
        JsonNode identity = ok(get("/api/smartIdentity/queryPageSmartIdentity", "pageNum", 1, "pageSize", 10, "keyword", name)).get("list").get(0);
        int id = identity.get("id").asInt();
        // The page query gives applyIds back as one string, so a single app with id 42 comes back
        // as "42".
        assertEquals(String.valueOf(kept), identity.get("applyIds").asText());
        assertEquals("修改成功", ok(post("/api/smartIdentity/updateSmartIdentityById", Map.of("id", id, "name", name, "applyIds", List.of(kept, removed))))
                .asText());
        assertTrue(ok(get("/api/smartIdentity/querySmartIdentitys")).findValuesAsText("name").contains(name));
        // After the update the identity lists both apps.
        assertEquals(2, ok(get("/api/smartIdentity/queryIdentityApplyById", "id", id)).size());
        // Deleting the app directly, without touching the identity, must also drop it from the
        // identity's app list.
        ok(get("/api/smartApply/deleteSmartApplyById", "id", removed));
        JsonNode applys = ok(get("/api/smartIdentity/queryIdentityApplyById", "id", id));
        assertEquals(1, applys.size());
        assertEquals(kept, applys.get(0).get("id").asInt());
        assertEquals("删除成功", ok(get("/api/smartIdentity/deleteSmartIdentityById", "id", id)).asText());
    }

    @Test
    void identityFailures() throws Exception {
        // An empty applyIds list is accepted as a field, but the missing name alone triggers the
        // failure.
        fails("身份名称不能为空", post("/api/smartIdentity/insertSmartIdentity", Map.of("applyIds", List.of())));
        fails("身份数据已失效，修改失败！", post("/api/smartIdentity/updateSmartIdentityById", Map.of("id", 0, "name", "x")));
        fails("身份数据已失效，删除失败！", get("/api/smartIdentity/deleteSmartIdentityById", "id", 0));
        // Looking up the apps of an unknown identity is rejected as well, instead of returning an
        // empty list.
        fails("身份数据已失效", get("/api/smartIdentity/queryIdentityApplyById", "id", 0));
    }
}
