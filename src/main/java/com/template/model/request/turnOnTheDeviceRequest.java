/*
 * Two-string request body; neither field has validation, so either may arrive null.
 */
package com.template.model.request;

import lombok.Data;

@Data
public class turnOnTheDeviceRequest {
    /** 设备编号 */
    private String deviceNo;
    /** 设备扫描到的二维码内容 */
    private String qrcode;
}
