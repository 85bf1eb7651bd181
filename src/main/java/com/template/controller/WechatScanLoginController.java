/*
 * Handles WeChat scan login, binding of an openid and a device mac to a user, SMS-code login, and
 * meter data import and statistics. The browser session links the steps. login stores a random
 * state that callback must echo, and each successful login stores userId, which bindcallback later
 * requires. SMS codes are kept in a map in process memory. They are taken out on the first check
 * and accepted only within five minutes. The meter endpoints share generic helpers for batch
 * saving, totals, monthly sums and paged lists.
 */
package com.template.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.template.api.WechatScanLoginControllerAPI;
import com.template.config.WechatConfig;
import com.template.model.enumModel.eIdentityStatu;
import com.template.model.enumModel.eMeterType;
import com.template.model.pojo.SmartUser;
import com.template.model.result.CommonResult;
import com.template.model.tongji.MeterDayData;
import com.template.model.tongji.MeterMonthData;
import com.template.services.MeterDayDataService;
import com.template.services.MeterMonthDataService;
import com.template.services.SmartUserService;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.client.RestTemplate;

@Controller
public class WechatScanLoginController implements WechatScanLoginControllerAPI {
    @Resource
    private WechatConfig wechatConfig;
    /**
     * Address of the SMS endpoint; sendMessage posts phone and content JSON to it and treats a
     * reply code of 0 as success.
     */
    @Value("${sms.url}")
    private String smsUrl;
    @Autowired
    private SmartUserService smartUserService;
    @Autowired
    private MeterMonthDataService meterMonthDataService;
    @Autowired
    private MeterDayDataService meterDayDataService;
    /** 当前浏览器会话：登录时发出的 state，登录后的 userId */
    @Autowired
    private HttpSession session;
    /** 手机号 -> 最近一次发送的短信验证码及发送时间，5 分钟内有效，校验一次即作废 */
    private final Map<String, Map.Entry<String, Long>> smsCodes = new ConcurrentHashMap<>();

    @Override
    public String login(Model model) throws UnsupportedEncodingException {
        // A fresh random state per login attempt; callback accepts only the value stored in this
        // session.
        String state = UUID.randomUUID().toString();
        session.setAttribute("state", state);
        return "redirect:" + wechatConfig.getQrUrl() + "?appid=" + wechatConfig.getAppId() + "&redirect_uri="
                + URLEncoder.encode(wechatConfig.getCallbackUrl(), "UTF-8") + "&response_type=code&scope=snsapi_login&state=" + state;
    }

    @Override
    public String callback(String code, String state) throws UnsupportedEncodingException {
        // A missing state, or a state that differs from the session value, is treated as an
        // authorization failure before the code is used.
        if (state == null || !state.equals(session.getAttribute("state"))) {
            return redirectFront("msg=" + URLEncoder.encode("微信授权失败", "UTF-8"));
        }
        // The state is removed before the exchange, so a replayed callback with the same state
        // fails.
        session.removeAttribute("state");
        String openId = getOpenId(code);
        if (openId == null) {
            return redirectFront("msg=" + URLEncoder.encode("微信授权失败", "UTF-8"));
        }
        // Passing false to getOne returns the first match instead of throwing when several users
        // share one openid.
        SmartUser user = smartUserService.getOne(new LambdaQueryWrapper<SmartUser>().eq(SmartUser::getOpenId, openId), false);
        if (user == null) {
            return redirectFront("msg=" + URLEncoder.encode("该微信未绑定用户", "UTF-8"));
        }
        // Storing userId marks this session as logged in; bindcallback compares against it.
        session.setAttribute("userId", user.getId());
        return redirectFront("userId=" + user.getId());
    }

    @Override
    public String bindUserMac(String code, String state) throws UnsupportedEncodingException {
        String openId = getOpenId(code);
        if (openId == null) {
            return redirectFront("msg=" + URLEncoder.encode("微信授权失败", "UTF-8"));
        }
        // Here the state parameter carries the mac. It is passed to the front end with the openid
        // so vertifyMessage can bind both after SMS login, and a null state becomes an empty mac.
        return redirectFront("openId=" + openId + "&mac=" + URLEncoder.encode(StringUtils.defaultString(state), "UTF-8"));
    }

    @Override
    public String bindcallback(String code, String state, String mac, String userId) throws UnsupportedEncodingException {
        String openId = getOpenId(code);
        if (openId == null) {
            return redirectFront("msg=" + URLEncoder.encode("微信授权失败", "UTF-8"));
        }
        // isNumeric guards parseInt; a null, empty or non-digit userId yields no user.
        SmartUser user = StringUtils.isNumeric(userId) ? smartUserService.getSmartById(Integer.parseInt(userId)) : null;
        if (user == null) {
            return redirectFront("msg=" + URLEncoder.encode("用户不存在，绑定失败", "UTF-8"));
        }
        // The target user must be the one logged in through this session, so a session can only
        // bind its own account.
        if (!user.getId().equals(session.getAttribute("userId"))) {
            return redirectFront("msg=" + URLEncoder.encode("请先登录该用户，绑定失败", "UTF-8"));
        }
        user.setOpenId(openId);
        user.setMac(mac);
        smartUserService.updateById(user);
        return redirectFront("userId=" + user.getId());
    }

    private String redirectFront(String query) {
        // Callers URL-encode text values before passing them in; the query is appended unchanged
        // after "?".
        return "redirect:" + wechatConfig.getFrontUrl() + "?" + query;
    }

    /**
     * 用授权 code 换取 openid，失败返回 null
     */
    private String getOpenId(String code) {
        // Exchanges the code by a GET with app id, secret and code, and reads the "openid" field
        // of the JSON reply; a reply without that field gives null.
        String url = wechatConfig.getApiUrl() + "?appid=" + wechatConfig.getAppId() + "&secret=" + wechatConfig.getAppSecret() + "&code=" + code
                + "&grant_type=authorization_code";
        return JSON.parseObject(new RestTemplate().getForObject(url, String.class)).getString("openid");
    }

    @Override
    public String insertMonthMeter(String data) {
        return saveMeters(data, MeterMonthData.class, meterMonthDataService);
    }

    @Override
    public String insertDayMeter(String data) {
        return saveMeters(data, MeterDayData.class, meterDayDataService);
    }

    /**
     * Shared by the day and month imports. An empty array, unparsable JSON or a false saveBatch
     * all give "fail", for example "[]" gives "fail".
     */
    private <T> String saveMeters(String data, Class<T> type, IService<T> service) {
        try {
            List<T> meters = JSON.parseArray(data, type);
            return meters != null && !meters.isEmpty() && service.saveBatch(meters) ? "success" : "fail";
        } catch (Exception e) {
            return "fail";
        }
    }

    @Override
    public CommonResult getUserIdTj() {
        // LinkedHashMap keeps the enum's declaration order, so identities appear in a fixed order
        // with a count for each, zero included.
        Map<String, Long> result = new LinkedHashMap<>();
        for (eIdentityStatu identity : eIdentityStatu.values()) {
            result.put(eIdentityStatu.stringOf(identity.getValue()),
                    smartUserService.count(new LambdaQueryWrapper<SmartUser>().eq(SmartUser::getIdentityId, identity.getValue())));
        }
        return CommonResult.ok(result);
    }

    @Override
    public CommonResult getUserIdTjt() {
        long total = smartUserService.count();
        // In SQL, rows whose openid is NULL do not match "not equal to empty", so they count as
        // unbound through the subtraction along with empty ones.
        long bound = smartUserService.count(new LambdaQueryWrapper<SmartUser>().ne(SmartUser::getOpenId, ""));
        Map<String, Long> result = new LinkedHashMap<>();
        result.put("total", total);
        result.put("bound", bound);
        result.put("unbound", total - bound);
        return CommonResult.ok(result);
    }

    @Override
    public CommonResult getWaterTj() {
        return meterTj(eMeterType.Water.getValue());
    }

    @Override
    public CommonResult getElcTj() {
        return meterTj(eMeterType.Electric.getValue());
    }

    /**
     * 表数量及月表用量合计
     */
    private CommonResult meterTj(int type) {
        // Returns one row with the number of distinct meter macs and the sum of readings for the
        // type; ifnull turns the sum over no rows into 0.
        return CommonResult.ok(meterMonthDataService.getMap(new QueryWrapper<MeterMonthData>()
                .select("count(distinct mac) as meters", "ifnull(sum(reading), 0) as total").eq("type", type)));
    }

    @Override
    public CommonResult getMonWater() {
        return monthUse(eMeterType.Water.getValue());
    }

    @Override
    public CommonResult getMonElc() {
        return monthUse(eMeterType.Electric.getValue());
    }

    /**
     * 今年每月用量，下标 0 为一月
     */
    private CommonResult monthUse(int type) {
        BigDecimal[] result = new BigDecimal[12];
        // Pre-filling with zero keeps months without readings at 0 instead of null.
        Arrays.fill(result, BigDecimal.ZERO);
        // Only rows from the server's current year are grouped; month values 1 to 12 map to
        // indexes 0 to 11, for example March (3) lands at index 2.
        meterMonthDataService.listMaps(new QueryWrapper<MeterMonthData>().select("month(read_time) as month", "sum(reading) as total").eq("type", type)
                .apply("year(read_time) = {0}", LocalDate.now().getYear()).groupBy("month(read_time)"))
                .forEach(row -> result[((Number) row.get("month")).intValue() - 1] = (BigDecimal) row.get("total"));
        return CommonResult.ok(Arrays.asList(result));
    }

    @Override
    public CommonResult getMeterMonthPage(MeterMonthData meterData, int draw, int page) {
        return meterPage(meterMonthDataService, meterData, draw, page);
    }

    @Override
    public CommonResult getMeterDayPage(MeterMonthData meterData, int draw, int page) {
        // The day page also takes a month record as its filter; meterPage only reads mac, type and
        // position from it, which the day class inherits.
        return meterPage(meterDayDataService, meterData, draw, page);
    }

    /**
     * 按表号、类型、位置筛选，读数时间倒序，每页 10 条
     */
    private <T extends MeterMonthData> CommonResult meterPage(IService<T> service, MeterMonthData filter, int draw, int page) {
        // The page size is fixed at 10. Each filter is applied only when set, and id breaks ties
        // in read time so the page order stays stable.
        IPage<T> data = service.page(new Page<>(page, 10), new QueryWrapper<T>().eq(StringUtils.isNotEmpty(filter.getMac()), "mac", filter.getMac())
                .eq(filter.getType() != null, "type", filter.getType()).eq(StringUtils.isNotEmpty(filter.getPosition()), "position", filter.getPosition())
                .orderByDesc("read_time", "id"));
        Map<String, Object> result = new LinkedHashMap<>();
        // draw is echoed back unchanged so the table client can match the reply to its request.
        result.put("draw", draw);
        result.put("total", data.getTotal());
        result.put("rows", data.getRecords());
        return CommonResult.ok(result);
    }

    @Override
    public CommonResult getPosition() {
        // TreeMap and TreeSet sort positions and their macs; computeIfAbsent groups each distinct
        // position and mac pair under its position.
        Map<String, Set<String>> result = new TreeMap<>();
        meterMonthDataService.list(new QueryWrapper<MeterMonthData>().select("distinct position", "mac"))
                .forEach(meter -> result.computeIfAbsent(meter.getPosition(), key -> new TreeSet<>()).add(meter.getMac()));
        return CommonResult.ok(result);
    }

    @Override
    public CommonResult vertify(String code) {
        // Same code-to-user lookup as callback, but it answers with JSON and returns the user
        // instead of redirecting.
        String openId = getOpenId(code);
        if (openId == null) {
            return CommonResult.fail("微信授权失败");
        }
        SmartUser user = smartUserService.getOne(new LambdaQueryWrapper<SmartUser>().eq(SmartUser::getOpenId, openId), false);
        if (user == null) {
            return CommonResult.fail("该微信未绑定用户");
        }
        session.setAttribute("userId", user.getId());
        return CommonResult.ok(user);
    }

    @Override
    public CommonResult sendMessage(String phone) {
        // Codes are sent only to phones that belong to a registered user.
        if (smartUserService.count(new LambdaQueryWrapper<SmartUser>().eq(SmartUser::getPhone, phone)) == 0) {
            return CommonResult.fail("手机号未注册");
        }
        // A uniform number from 0 to 999999, zero-padded to six digits; 4821 becomes "004821".
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        JSONObject message = new JSONObject();
        message.put("phone", phone);
        message.put("content", "您的验证码为：" + code + "，请勿泄露给他人。");
        JSONObject result = JSON.parseObject(new RestTemplate().postForObject(smsUrl, message, String.class));
        // On a nonzero reply code nothing is stored, so an earlier code for the phone stays valid.
        if (result.getIntValue("code") != 0) {
            return CommonResult.fail("短信发送失败");
        }
        // A new code replaces any earlier one for the phone and restarts its five-minute window.
        smsCodes.put(phone, Map.entry(code, System.currentTimeMillis()));
        return CommonResult.ok("发送成功");
    }

    @Override
    public CommonResult vertifyMessage(String phone, String code, String data) {
        // The entry is removed before comparing, so each code gets one attempt; after a wrong
        // guess a new SMS is needed.
        Map.Entry<String, Long> sent = phone == null ? null : smsCodes.remove(phone);
        // The window is 5 × 60 × 1000 = 300000 ms from sending.
        if (sent == null || !sent.getKey().equals(code) || System.currentTimeMillis() - sent.getValue() > 5 * 60 * 1000) {
            return CommonResult.fail("验证码错误");
        }
        SmartUser user = smartUserService.getOne(new LambdaQueryWrapper<SmartUser>().eq(SmartUser::getPhone, phone), false);
        if (user == null) {
            return CommonResult.fail("手机号未注册");
        }
        // The optional data is the openId and mac JSON from the bindUserMac redirect; when
        // present, they are bound to the user at login.
        if (StringUtils.isNotEmpty(data)) {
            JSONObject bind = JSON.parseObject(data);
            user.setOpenId(bind.getString("openId"));
            user.setMac(bind.getString("mac"));
            smartUserService.updateById(user);
        }
        session.setAttribute("userId", user.getId());
        return CommonResult.ok(user);
    }
}
