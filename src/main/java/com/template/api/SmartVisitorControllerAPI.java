package com.template.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.template.model.pojo.SmartVisitor;
import com.template.model.request.otherAppointmentRequest;
import com.template.model.request.parentsAppointmentRequest;
import com.template.model.request.turnOnTheDeviceRequest;
import com.template.model.result.CommonResult;
import com.template.model.vo.TurnOnDeviceVo;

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
 * @Description：访客预约接口
 */
@RequestMapping("/api/smartVisitor")
@Api(tags = "SmartVisitorControllerAPI",value = "访客预约")
public interface SmartVisitorControllerAPI {

    /**
     * 添加访客预约
     */
    @PostMapping("/insertSmartVisitor")
    @ApiOperation(value = "添加访客预约",notes = "添加访客预约数据",httpMethod = "POST")
    CommonResult insertSmartVisitor(@RequestBody @Validated SmartVisitor smartvisitor, BindingResult bindingResult);

    /**
     * 编辑访客预约数据
     */
    @PostMapping("/updateSmartVisitorById")
    @ApiOperation(value = "编辑访客预约数据",notes = "编辑访客预约数据",httpMethod = "POST")
    CommonResult updateSmartVisitorById(@RequestBody @Validated SmartVisitor smartvisitor, BindingResult bindingResult);

    /**
     * 访客预约分页数据
     */
    @GetMapping("/queryPageSmartVisitor")
    @ApiOperation(value = "访客预约分页数据",notes = "访客预约分页数据",httpMethod = "GET")
    CommonResult queryPageSmartVisitor(@RequestParam int pageNum, @RequestParam int pageSize, String keyword);

    /**
     * 根据ID删除指定访客预约
     */
    @GetMapping("/deleteSmartVisitorById")
    @ApiOperation(value = "根据ID删除指定访客预约",notes = "根据ID删除指定访客预约",httpMethod = "GET")
    CommonResult deleteSmartVisitorById(@RequestParam int id);


    /**
     * 学生家长预约
     */
    @PostMapping("/parentsAppointment")
    @ApiOperation(value = "学生家长预约",notes = "学生家长预约",httpMethod = "POST")
    CommonResult parentsAppointment(@RequestBody @Validated parentsAppointmentRequest requestParam, BindingResult result);

    /**
     * 其他访客预约
     */
    @PostMapping("/otherAppointment")
    @ApiOperation(value = "其他访客预约",notes = "其他访客预约",httpMethod = "POST")
    CommonResult otherAppointment(@RequestBody @Validated otherAppointmentRequest requestParam, BindingResult result);

    /**
     * 当前用户的预约记录
     */
    @GetMapping("/appointmentPageRecord")
    @ApiOperation(value = "当前用户的预约记录",notes = "当前用户的预约记录",httpMethod = "GET")
    CommonResult appointmentPageRecord(@RequestParam int pageNum, @RequestParam int pageSize,Integer status,@RequestParam int id);

    /**
     * 访客记录审核
     */
    @GetMapping("/examineRecord")
    @ApiOperation(value = "访客记录审核",notes = "访客记录审核",httpMethod = "GET")
    CommonResult examineRecord(@RequestParam int recordId,@RequestParam int status) throws Exception;

    /**
     * 获取到访记录数据
     */
    @GetMapping("/visitingAgencys")
    @ApiOperation(value = "获取到访记录数据",notes = "获取到访记录数据",httpMethod = "GET")
    CommonResult visitingAgencys(@RequestParam int pageNum, @RequestParam int pageSize, @RequestParam int id,@RequestParam int status);

    /**
     * 开启设备
     */
    @PostMapping("/turnOnTheDevice")
    @ApiOperation(value = "其他访客预约",notes = "其他访客预约",httpMethod = "POST")
    TurnOnDeviceVo turnOnTheDevice(@RequestBody turnOnTheDeviceRequest requestParam) throws JsonProcessingException;
}
