/*
 * Binds the control.* application properties into an injectable bean; Lombok generates the getters
 * that other components use for the id, secret, school code and endpoint.
 */
package com.template.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 百胜门禁配置（appSecret 即 AES 密钥）
 */
@Data
@Component
@ConfigurationProperties(prefix = "control")
public class ControlConfig {
    private String appId;
    private String appSecret;
    private String schoolCode;
    private String url;
}
