/*
 * Tests WeChat QR login, binding and SMS verification against an OAuth-style login server and an
 * SMS service on localhost:9090, plus endpoints that store meter readings and report statistics. A
 * scan works like this: login redirects to the QR page, the test calls that page directly with an
 * account parameter, reads the code and state from the Location header of the reply, and passes
 * them to callback or bind in the same MockHttpSession, which holds the state the callback checks.
 * An account logs in only after it is bound, either through bind and an SMS code or through
 * bindcallback for the user who just passed SMS verification. Meter and user figures are checked
 * against values read before the test adds data, or against the database count.
 */
package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.template.model.pojo.SmartUser;

import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * WeChat scan login and binding, SMS codes, meter readings and statistics.
 */
class WechatScanLoginControllerTest extends BaseTest {
    private static final String API = "/api/wechat/";

    private String redirect(String url, Object... params) throws Exception {
        // Uses the per-test session so the state saved by login stays visible to callback.
        var request = MockMvcRequestBuilders.get(API + url).session(session);
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i].toString(), params[i + 1].toString());
        }
        // The redirect URL is decoded so assertions can compare Chinese messages and colons as
        // plain text; a reply without a redirect gives null here and makes decode throw.
        return URLDecoder.decode(mvc.perform(request).andReturn().getResponse().getRedirectedUrl(), StandardCharsets.UTF_8);
    }

    /** the code and state that the WeChat stand-in hands back after the given account scans the login QR code */
    private MultiValueMap<String, String> scanned(String account) throws Exception {
        // login is called first, in the same session, so the state in the QR page is the one the
        // session keeps.
        String qrPage = mvc.perform(MockMvcRequestBuilders.get(API + "login").session(session)).andReturn().getResponse().getRedirectedUrl();
        // The JDK client does not follow redirects by default, so the reply itself carries the
        // Location that holds the code and state.
        HttpResponse<String> back = HTTP.send(HttpRequest.newBuilder(URI.create(qrPage + "&account=" + account)).build(),
                HttpResponse.BodyHandlers.ofString());
        // firstValue(...).get() throws if the reply has no Location header.
        return UriComponentsBuilder.fromUriString(back.headers().firstValue("Location").get()).build().getQueryParams();
    }

    private String scan(String account) throws Exception {
        // Each call runs a whole new scan and gets a fresh code; used where the state is not
        // checked.
        return scanned(account).getFirst("code");
    }

    /** the login callback that the scan leads to */
    private String scanLogin(String account) throws Exception {
        MultiValueMap<String, String> back = scanned(account);
        return redirect("callback", "code", back.getFirst("code"), "state", back.getFirst("state"));
    }

    private String smsCode(String phone) throws Exception {
        // Reads the latest SMS sent to the phone and takes its first run of six digits as the
        // code.
        Matcher code = Pattern.compile("\\d{6}").matcher(MAPPER.readTree(httpGet("http://localhost:9090/sms/last?phone=" + phone)).get("content").asText());
        assertTrue(code.find());
        return code.group();
    }

    @Test
    void loginRedirectsToTheQrPage() throws Exception {
        String url = redirect("login");
        assertTrue(url.startsWith("http://localhost:9090/connect/qrconnect?appid="), url);
        // The login server is told to send the user back to the callback on port 8080 with a code
        // and a state.
        assertTrue(url.contains("redirect_uri=http://localhost:8080/api/wechat/callback&response_type=code&scope=snsapi_login&state="), url);
    }

    @Test
    void bindBySmsThenScanLogsIn() throws Exception {
        SmartUser user = addUser();
        String account = unique("wx");
        // Before binding, the login callback redirects with the not-bound message instead of a
        // user id.
        assertTrue(scanLogin(account).endsWith("?msg=该微信未绑定用户"));
        fails("该微信未绑定用户", get(API + "vertify", "code", scan(account)));

        // The state given to bind is copied into the bind page as mac, and the page query also
        // carries the openId of the scanned account.
        String bindPage = redirect("bind", "code", scan(account), "state", "AA:BB");
        String openId = UriComponentsBuilder.fromUriString(bindPage).build().getQueryParams().getFirst("openId");
        assertTrue(bindPage.endsWith("&mac=AA:BB"), bindPage);

        assertEquals("发送成功", ok(get(API + "sendMessage", "phone", user.getPhone())).asText());
        String code = smsCode(user.getPhone());
        // The openId and mac read from the bind page are sent back with the SMS code to bind the
        // account.
        String data = "{\"openId\":\"" + openId + "\",\"mac\":\"AA:BB\"}";
        assertEquals(user.getId(), ok(get(API + "vertifyMessage", "phone", user.getPhone(), "code", code, "data", data)).get("id").asInt());
        // Using the same code a second time fails, so a code works only once.
        fails("验证码错误", get(API + "vertifyMessage", "phone", user.getPhone(), "code", code));

        // Once bound, a scan logs in and the callback redirects with the user's id.
        assertTrue(scanLogin(account).endsWith("?userId=" + user.getId()));
        assertEquals(user.getId(), ok(get(API + "vertify", "code", scan(account))).get("id").asInt());
        String state = scanned(account).getFirst("state");
        // A genuine state with an unknown code still fails.
        assertTrue(redirect("callback", "code", "used-or-forged", "state", state).endsWith("?msg=微信授权失败"));
        // a state that this browser was not given
        assertTrue(redirect("callback", "code", scan(account), "state", "forged").endsWith("?msg=微信授权失败"));
    }

    @Test
    void smsFailures() throws Exception {
        SmartUser user = addUser();
        fails("手机号未注册", get(API + "sendMessage", "phone", unique("100")));
        ok(get(API + "sendMessage", "phone", user.getPhone()));
        String code = smsCode(user.getPhone());
        // Sends a code that is sure to differ from the real one: 111111 if the real code happens
        // to be 000000, else 000000.
        fails("验证码错误", get(API + "vertifyMessage", "phone", user.getPhone(), "code", code.equals("000000") ? "111111" : "000000"));
        // a wrong guess used the code up
        fails("验证码错误", get(API + "vertifyMessage", "phone", user.getPhone(), "code", code));
    }

    @Test
    void bindCallbackSavesTheAccountOnTheLoggedInUser() throws Exception {
        SmartUser user = addUser();
        SmartUser other = addUser();
        String account = unique("wx");
        ok(get(API + "sendMessage", "phone", user.getPhone()));
        ok(get(API + "vertifyMessage", "phone", user.getPhone(), "code", smsCode(user.getPhone())));
        // The user verified by SMS is user, so binding the account to other is refused with a
        // message.
        assertTrue(redirect("bindcallback", "code", scan(account), "state", "s", "mac", "x", "userId", other.getId()).contains("?msg="));
        assertTrue(redirect("bindcallback", "code", scan(account), "state", "s", "mac", "CC:DD", "userId", user.getId())
                .endsWith("?userId=" + user.getId()));
        // The mac given to bindcallback is saved on the user.
        assertEquals("CC:DD", smartUserService.getById(user.getId()).getMac());
        // The refused attempt left other without an openId.
        assertEquals("", smartUserService.getById(other.getId()).getOpenId());
        assertTrue(scanLogin(account).endsWith("?userId=" + user.getId()));
        // User id 0 is refused as well.
        assertTrue(redirect("bindcallback", "code", scan(account), "state", "s", "mac", "x", "userId", 0).contains("?msg="));
    }

    private String readings(String mac, int type, String position, String... times) {
        // Builds a JSON array with one reading of 10.5 per time, all for the same mac, type and
        // position.
        StringBuilder json = new StringBuilder();
        for (String time : times) {
            json.append(json.length() == 0 ? "[" : ",").append(String.format("{\"mac\":\"%s\",\"type\":%d,\"position\":\"%s\",\"reading\":10.5,\"readTime\":\"%s\"}",
                    mac, type, position, time));
        }
        return json.append("]").toString();
    }

    private String post(String url, String data) throws Exception {
        // Overloads BaseTest.post; a String argument picks this version, which sends the data as a
        // form parameter under the API prefix and returns the plain text reply.
        return mvc.perform(MockMvcRequestBuilders.post(API + url).param("data", data)).andReturn().getResponse().getContentAsString();
    }

    @Test
    void meterReadingsPagesAndStatistics() throws Exception {
        String mac = unique("W");
        int year = LocalDate.now().getYear();
        JsonNode waterBefore = ok(get(API + "getWaterTj"));
        JsonNode monthsBefore = ok(get(API + "getMonWater"));
        // Water (type 1) month readings for March of this year and of last year, both for the same
        // mac.
        assertEquals("success", post("insertMonthMeter", readings(mac, 1, "1号楼101", year + "-03-01 00:00:00", (year - 1) + "-03-01 00:00:00")));
        // Electricity (type 2) uses a different mac, so the water page for mac stays at two rows.
        assertEquals("success", post("insertMonthMeter", readings(unique("E"), 2, "1号楼101", year + "-03-01 00:00:00")));
        assertEquals("success", post("insertDayMeter", readings(mac, 1, "1号楼101", year + "-03-02 00:00:00")));
        // Text that is not JSON and an empty array are both refused with "fail".
        assertEquals("fail", post("insertMonthMeter", "not json"));
        assertEquals("fail", post("insertDayMeter", "[]"));

        JsonNode page = ok(get(API + "getMeterMonthPage", "mac", mac, "type", 1, "draw", 7, "page", 1));
        // draw is echoed back unchanged, and both month readings count toward the total.
        assertEquals(7, page.get("draw").asInt());
        assertEquals(2, page.get("total").asInt());
        // The first row is this year's reading, so rows come back newest first.
        assertEquals(year + "-03-01T00:00:00", page.get("rows").get(0).get("readTime").asText());
        assertEquals(0, ok(get(API + "getMeterMonthPage", "mac", mac, "type", 2, "draw", 1, "page", 1)).get("total").asInt());
        assertEquals(1, ok(get(API + "getMeterDayPage", "mac", mac, "draw", 1, "page", 1)).get("total").asInt());

        JsonNode water = ok(get(API + "getWaterTj"));
        // Only mac is a new water meter, so the meter count rises by one.
        assertEquals(1, water.get("meters").asInt() - waterBefore.get("meters").asInt());
        // The water total grows by 21.0, that is by two readings of 10.5.
        assertEquals(21.0, water.get("total").asDouble() - waterBefore.get("total").asDouble(), 0.001);
        JsonNode months = ok(get(API + "getMonWater"));
        // Index 2 is March in a 12-entry, zero-based month array; it grows by one reading of 10.5.
        assertEquals(10.5, months.get(2).asDouble() - monthsBefore.get(2).asDouble(), 0.001);
        assertEquals(12, months.size());
        assertTrue(ok(get(API + "getElcTj")).get("meters").asInt() > 0);
        // Readings from earlier runs can add to March, so only a lower bound is checked.
        assertTrue(ok(get(API + "getMonElc")).get(2).asDouble() >= 10.5);
        // getPosition maps each position to an array of macs, which must include the new one.
        assertTrue(List.of(MAPPER.convertValue(ok(get(API + "getPosition")).get("1号楼101"), String[].class)).contains(mac));
    }

    @Test
    void userStatistics() throws Exception {
        // Adds a student and a parent linked to that student, so both identity counts are above
        // zero.
        addUser("identityId", 3, "affiliate", List.of(addUser().getId()));
        JsonNode identities = ok(get(API + "getUserIdTj"));
        assertTrue(identities.get("学生").asInt() > 0 && identities.get("家长").asInt() > 0);
        JsonNode users = ok(get(API + "getUserIdTjt"));
        // The total must match the user count in the database, and bound plus unbound must add up
        // to it.
        assertEquals(smartUserService.count(), users.get("total").asLong());
        assertEquals(users.get("total").asLong(), users.get("bound").asLong() + users.get("unbound").asLong());
    }
}
