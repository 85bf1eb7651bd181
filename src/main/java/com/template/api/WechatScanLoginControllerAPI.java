package com.template.api;

import com.template.model.result.CommonResult;
import com.template.model.tongji.MeterMonthData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description：扫码登录接口
 */
@RequestMapping("/api/wechat")
@Api(tags = "WechatScanLoginController",value = "扫码登录")
public interface WechatScanLoginControllerAPI {

    /**
     * 二维码登录的方法
     */
    @RequestMapping("/login")
    @ApiOperation(value = "二维码登录")
    String login(Model model) throws UnsupportedEncodingException;

    /**
     * 登录回调
     */
    @RequestMapping("/callback")
    @ApiOperation(value = "登录回调")
    String callback(String code, String state) throws UnsupportedEncodingException;

    /**
     * 微信绑定
     */
    @RequestMapping("/bind")
    @ApiOperation(value = "绑定微信",httpMethod = "GET")
    String bindUserMac(String code, String state) throws UnsupportedEncodingException;

    /**
     * 绑定微信回调url
     */
    @RequestMapping("/bindcallback")
    @ApiOperation(value = "绑定微信回调url",httpMethod = "GET")
    String bindcallback(String code,String state,String mac,String userId) throws UnsupportedEncodingException;

    /**
     * 月表读数
     */
    @RequestMapping("/insertMonthMeter")
    @ResponseBody
    String insertMonthMeter(String data);

    /**
     * 天表读数
     */
    @RequestMapping("/insertDayMeter")
    @ResponseBody
    String insertDayMeter(String data);

    /**
     * 获取用户统计
     */
    @RequestMapping("/getUserIdTj")
    @ResponseBody
    CommonResult getUserIdTj();

    /**
     * 获取用户统计数据
     */
    @RequestMapping("/getUserIdTjt")
    @ResponseBody
    CommonResult getUserIdTjt();

    /**
     * 获取水表统计
     */
    @RequestMapping("/getWaterTj")
    @ResponseBody
    CommonResult getWaterTj();

    /**
     * 获取电表统计
     */
    @RequestMapping("/getElcTj")
    @ResponseBody
    CommonResult getElcTj();

    /**
     * 获取用水统计
     */
    @RequestMapping("/getMonWater")
    @ResponseBody
    CommonResult getMonWater() throws ParseException;

    /**
     * 获取用电统计
     */
    @RequestMapping("/getMonElc")
    @ResponseBody
    CommonResult getMonElc() throws ParseException;

    /**
     * 获取月表数据
     */
    @RequestMapping("/getMeterMonthPage")
    @ResponseBody
    CommonResult getMeterMonthPage(MeterMonthData meterData,int draw,int page);

    /**
     * 获取天表数据
     */
    @RequestMapping("/getMeterDayPage")
    @ResponseBody
    CommonResult getMeterDayPage(MeterMonthData meterData,int draw,int page);

    /**
     * 获取位置信息
     */
    @RequestMapping("/getPosition")
    @ResponseBody
    CommonResult getPosition();

    /**
     * 校验
     */
    @RequestMapping("/vertify")
    @ResponseBody
    CommonResult vertify(String code);

    /**
     * 发送短信验证码
     */
    @RequestMapping("/sendMessage")
    @ResponseBody
    CommonResult sendMessage(@RequestParam String phone);

    /**
     * 验证短信验证码
     */
    @RequestMapping("/vertifyMessage")
    @ResponseBody
    CommonResult vertifyMessage(String phone,String code,String data);

}
