package com.template.api;

import com.template.model.pojo.SmartApply;
import com.template.model.result.CommonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @Description：应用管理接口
 */
@RequestMapping("/api/smartApply")
@Api(tags = "SmartApplyControllerAPI",value = "应用管理")
public interface SmartApplyControllerAPI {

    /**
     * 查询应用列表
     */
    @GetMapping("/queryApplys")
    @ApiOperation(value = "查询应用管理",notes = "查询应用管理",httpMethod = "GET")
    CommonResult queryApplys();

    /**
     * 添加应用管理
     */
    @PostMapping("/insertSmartApply")
    @ApiOperation(value = "添加应用管理",notes = "添加应用管理数据",httpMethod = "POST")
    CommonResult insertSmartApply(@RequestBody @Validated SmartApply smartApply,BindingResult bindingResult);

    /**
     * 编辑应用管理
     */
    @PostMapping("/updateSmartApplyById")
    @ApiOperation(value = "编辑应用管理数据",notes = "编辑应用管理数据",httpMethod = "POST")
    CommonResult updateSmartApplyById(@RequestBody @Validated SmartApply smartApply,BindingResult bindingResult);

    /**
     * 应用管理分页数据
     */
    @GetMapping("/queryPageSmartApply")
    @ApiOperation(value = "应用管理分页数据",notes = "应用管理分页数据",httpMethod = "GET")
    CommonResult queryPageSmartApplys(@RequestParam int pageNum, @RequestParam int pageSize, String keyword);

    /**
     * 根据ID删除指定应用管理
     */
    @GetMapping("/deleteSmartApplyById")
    @ApiOperation(value = "根据ID删除指定应用管理",notes = "根据ID删除指定应用管理",httpMethod = "GET")
    CommonResult deleteSmartApplyById(@RequestParam int id);

    /**
     * 获取小程序应用权限
     */
    @GetMapping("/queryAppletApplys")
    @ApiOperation(value = "获取小程序应用权限",notes = "获取小程序应用权限",httpMethod = "GET")
    CommonResult queryAppletApplys();

}
