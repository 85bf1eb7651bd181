package com.template.api;

import com.template.model.result.CommonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @Description：刷码记录接口
 */
@RequestMapping("/api/smartQrcode")
@Api(tags = "SmartQrcodeControllerAPI",value = "刷码记录")
public interface SmartQrcodeControllerAPI {
    /**
     * 生成二维码
     */
    @GetMapping("/generateQrcode")
    @ApiOperation(value = "生成二维码",notes = "生成二维码",httpMethod = "GET")
    CommonResult generateQrcode(@RequestParam int id);
}
