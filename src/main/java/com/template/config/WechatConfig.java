/*
 * Binds the wechat.* properties into a bean holding the app credentials and the four addresses of
 * the scan-login round trip: login page, token exchange, callback and final redirect.
 */
package com.template.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 微信扫码登录配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "wechat")
public class WechatConfig {
    private String appId;
    private String appSecret;
    /** 微信扫码登录页 */
    private String qrUrl;
    /** 通过 code 获取 access_token（含 openid）的接口 */
    private String apiUrl;
    /** 本服务的登录回调地址 */
    private String callbackUrl;
    /** 完成后跳转的前端页面 */
    private String frontUrl;
}
