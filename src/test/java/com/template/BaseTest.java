/*
 * Gives the controller tests a shared harness: requests go through MockMvc into the real
 * controllers, the JSON reply is parsed with one shared ObjectMapper, and the CommonResult
 * envelope is checked with ok or fails. Values that must not clash, such as card numbers, names
 * and phones, come from unique, which joins the run stamp and a counter shared by every test class
 * in the JVM. addUser posts to the insert endpoint and then reads the stored row back through
 * SmartUserService, so tests can see fields the server filled in. GET requests made by get carry
 * the per-test session, while POST requests made by post carry none.
 */
package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.template.model.pojo.SmartUser;
import com.template.services.SmartUserService;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * MockMvc through the real controllers, against MariaDB and the stand-ins of stubs/ (bash stubs/start.sh).
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class BaseTest {
    /** unique per run: the database and the stand-ins keep what earlier runs wrote */
    protected static final String RUN = String.valueOf(System.currentTimeMillis() % 100000000);
    /**
     * Shared by every subclass, so two tests in one run never draw the same number.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * Used both to serialize request bodies and to parse replies, and by tests to turn a SmartUser
     * into a Map.
     */
    protected static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Used for calls that bypass MockMvc and go to real HTTP services, such as the photo and SMS
     * endpoints on port 9090.
     */
    protected static final HttpClient HTTP = HttpClient.newHttpClient();

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected SmartUserService smartUserService;
    /** one browser session per test */
    protected final MockHttpSession session = new MockHttpSession();

    protected static String unique(String prefix) {
        // The prefix, the run stamp and the next counter value are joined with no separator: for
        // example, prefix "C", RUN "34567890" and counter 7 give "C345678907".
        return prefix + RUN + SEQ.incrementAndGet();
    }

    /** a GET straight to a stand-in */
    protected static String httpGet(String url) throws Exception {
        // The status code is not checked, so an error reply is returned as its body text like any
        // other.
        return HTTP.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    protected JsonNode call(RequestBuilder request) throws Exception {
        // The given charset is only the fallback used when the response declares none, so the
        // Chinese messages are read as UTF-8 either way; a body that is not JSON makes readTree
        // throw.
        return MAPPER.readTree(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    protected JsonNode post(String url, Object body) throws Exception {
        // No session is attached here, unlike get, so a POST does not see attributes that earlier
        // GETs of the same test stored.
        return call(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(MAPPER.writeValueAsString(body)));
    }

    protected JsonNode get(String url, Object... params) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(url).session(session);
        // params are read as name and value pairs; a trailing unpaired element is skipped, and
        // each value goes through toString, so a null value throws.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i].toString(), params[i + 1].toString());
        }
        return call(request);
    }

    /** the data of a successful CommonResult */
    protected static JsonNode ok(JsonNode result) {
        // The code is compared as text, so a numeric 200 and a string "200" both pass; the whole
        // result becomes the failure message.
        assertEquals("200", result.get("code").asText(), result.toString());
        return result.get("data");
    }

    protected static void fails(String msg, JsonNode result) {
        // A failure must carry code 500 and exactly the expected message; any other code fails the
        // assertion before the message is compared.
        assertEquals("500", result.get("code").asText(), result.toString());
        assertEquals(msg, result.get("msg").asText());
    }

    /** a user added through insertSmartUser; the fields given replace the defaults of a student of class 1 */
    protected SmartUser addUser(Object... fields) throws Exception {
        // Copied into a HashMap because Map.of is immutable and the caller's fields are put on
        // top; the defaults describe a student (identity 1) in department 3, with a unique card,
        // name and phone.
        Map<String, Object> user = new HashMap<>(Map.of("timeGroupId", 1, "cardNo", unique("C"), "name", unique("用户"), "identityId", 1,
                "sexId", 1, "departmentId", 3, "grade", "一年级", "schoolClass", 1, "duties", 0, "phone", unique("139")));
        // Given pairs replace defaults by key or add new keys, such as affiliate for a parent.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            user.put(fields[i].toString(), fields[i + 1]);
        }
        assertEquals("添加成功", ok(post("/api/smartUser/insertSmartUser", user)).asText());
        // The card number is unique to this run, so the query by cardNo picks out the row just
        // inserted.
        return smartUserService.getOne(new LambdaQueryWrapper<SmartUser>().eq(SmartUser::getCardNo, user.get("cardNo")));
    }

    protected SmartUser addParent(Integer... studentIds) throws Exception {
        // Only identity and affiliate change; the department, class and other student defaults
        // still go into the parent's insert request.
        return addUser("identityId", 3, "affiliate", List.of(studentIds));
    }
}
