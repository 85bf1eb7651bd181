package com.template.api;

import com.template.model.request.insertIdentityRequest;
import com.template.model.request.updateIdentityRequest;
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
 * @Description：身份接口
 */
@RequestMapping("/api/smartIdentity")
@Api(tags = "SmartIdentityControllerAPI",value = "身份")
public interface SmartIdentityControllerAPI {

    /**
     * 添加身份
     */
    @PostMapping("/insertSmartIdentity")
    @ApiOperation(value = "添加身份",notes = "添加身份数据",httpMethod = "POST")
    CommonResult insertSmartIdentity(@RequestBody @Validated insertIdentityRequest identityRequest, BindingResult bindingResult);

    /**
     * 编辑身份数据
     */
    @PostMapping("/updateSmartIdentityById")
    @ApiOperation(value = "编辑身份数据",notes = "编辑身份数据",httpMethod = "POST")
    CommonResult updateSmartIdentityById(@RequestBody @Validated updateIdentityRequest identityRequest, BindingResult bindingResult);

    /**
     * 身份分页数据
     */
    @GetMapping("/queryPageSmartIdentity")
    @ApiOperation(value = "身份分页数据",notes = "身份分页数据",httpMethod = "GET")
    CommonResult queryPageSmartIdentitys(@RequestParam int pageNum, @RequestParam int pageSize, String keyword);

    /**
     * 根据ID删除指定身份
     */
    @GetMapping("/deleteSmartIdentityById")
    @ApiOperation(value = "根据ID删除指定身份",notes = "根据ID删除指定身份",httpMethod = "GET")
    CommonResult deleteSmartIdentityById(@RequestParam int id);

    /**
     * 获取身份集合
     */
    @GetMapping("/querySmartIdentitys")
    @ApiOperation(value = "获取身份集合",notes = "获取身份集合",httpMethod = "GET")
    CommonResult querySmartIdentitys();

    /**
     * 根据身份ID查询应用权限
     */
    @GetMapping("/queryIdentityApplyById")
    @ApiOperation(value = "根据身份ID查询应用权限",notes = "根据身份ID查询应用权限",httpMethod = "GET")
    CommonResult queryIdentityApplyById(@RequestParam int id);
}
