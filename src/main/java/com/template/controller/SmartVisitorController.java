/*
 * Handles the visit booking lifecycle on top of the visitor and user services. Bookings are
 * created by parents for their own linked students or by other visitors for an existing user, and
 * both start as Pending. They are then approved or refused, listed by visitor, by interviewee or
 * by name, and finally checked when a door device scans the QR code. That check needs the JSON
 * written by the QR controller and the same signing method from the visitor service.
 */
package com.template.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.template.api.SmartVisitorControllerAPI;
import com.template.common.utils.paramUtils;
import com.template.model.enumModel.eIdentityStatu;
import com.template.model.enumModel.eVisitorStatu;
import com.template.model.enumModel.eVisitorType;
import com.template.model.pojo.SmartUser;
import com.template.model.pojo.SmartVisitor;
import com.template.model.request.otherAppointmentRequest;
import com.template.model.request.parentsAppointmentRequest;
import com.template.model.request.turnOnTheDeviceRequest;
import com.template.model.result.CommonResult;
import com.template.model.vo.TurnOnDeviceVo;
import com.template.services.SmartUserService;
import com.template.services.SmartVisitorService;

import java.time.LocalDate;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SmartVisitorController implements SmartVisitorControllerAPI {
    @Autowired
    private SmartVisitorService smartVisitorService;
    @Autowired
    private SmartUserService smartUserService;

    @Override
    public CommonResult insertSmartVisitor(SmartVisitor smartvisitor, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // Clearing the id means save always inserts a new row, whatever id the client sent.
        smartvisitor.setId(null);
        boolean result = smartVisitorService.save(smartvisitor);
        return result ? CommonResult.ok("添加成功") : CommonResult.fail("添加失败");
    }

    @Override
    public CommonResult updateSmartVisitorById(SmartVisitor smartvisitor, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // A null id or an id with no stored row is rejected before updateById, so an update never
        // targets a missing booking.
        if (smartvisitor.getId() == null || smartVisitorService.getById(smartvisitor.getId()) == null) {
            return CommonResult.fail("访客预约数据已失效，修改失败！");
        }
        boolean result = smartVisitorService.updateById(smartvisitor);
        return result ? CommonResult.ok("修改成功") : CommonResult.fail("修改失败");
    }

    @Override
    public CommonResult queryPageSmartVisitor(int pageNum, int pageSize, String keyword) {
        // The name filter is added only for a non-empty keyword, so a null or empty keyword lists
        // every booking.
        return CommonResult.ok(smartVisitorService.querySmartVisitorPages(pageNum, pageSize,
                new LambdaQueryWrapper<SmartVisitor>().like(StringUtils.isNotEmpty(keyword), SmartVisitor::getName, keyword)));
    }

    @Override
    public CommonResult deleteSmartVisitorById(int id) {
        if (smartVisitorService.getById(id) == null) {
            return CommonResult.fail("访客预约数据已失效，删除失败！");
        }
        boolean result = smartVisitorService.removeById(id);
        return result ? CommonResult.ok("删除成功") : CommonResult.fail("删除失败");
    }

    @Override
    public CommonResult parentsAppointment(parentsAppointmentRequest par, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        SmartUser parent = smartUserService.getSmartById(par.getUserId());
        // The user must exist and have the Parent identity, otherwise the booking is refused.
        if (parent == null || parent.getIdentityId() != eIdentityStatu.Parent.getValue()) {
            return CommonResult.fail("当前用户不是学生家长，预约失败");
        }
        // Affiliate is a comma-separated list of student ids compared as whole tokens; with
        // "3,7,12", student 7 passes but student 71 does not.
        if (!Arrays.asList(parent.getAffiliate().split(",")).contains(String.valueOf(par.getStudentId()))) {
            return CommonResult.fail("该学生不是当前家长的关联学生，预约失败");
        }
        SmartVisitor visitor = new SmartVisitor();
        // Name, phone and ID card come from the stored parent profile, not from the request, so a
        // parent cannot book under other details.
        visitor.setName(parent.getName());
        visitor.setPhone(parent.getPhone());
        visitor.setIdCard(parent.getIdCard());
        visitor.setVisitorType(eVisitorType.Parent.getValue());
        visitor.setUserId(parent.getId());
        visitor.setIntervieweeId(par.getStudentId());
        visitor.setReason(par.getReason());
        visitor.setVisitTime(par.getVisitTime());
        visitor.setStatus(eVisitorStatu.Pending.getValue());
        boolean result = smartVisitorService.save(visitor);
        return result ? CommonResult.ok("预约成功") : CommonResult.fail("预约失败");
    }

    @Override
    public CommonResult otherAppointment(otherAppointmentRequest oar, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // Only the interviewee is checked; the visitor's own details are taken from the request as
        // given.
        if (smartUserService.getSmartById(oar.getIntervieweeId()) == null) {
            return CommonResult.fail("受访人不存在，预约失败");
        }
        SmartVisitor visitor = new SmartVisitor();
        visitor.setName(oar.getName());
        visitor.setPhone(oar.getPhone());
        visitor.setIdCard(oar.getIdCard());
        visitor.setVisitorType(eVisitorType.Other.getValue());
        visitor.setUserId(oar.getUserId());
        visitor.setIntervieweeId(oar.getIntervieweeId());
        visitor.setReason(oar.getReason());
        visitor.setVisitTime(oar.getVisitTime());
        visitor.setStatus(eVisitorStatu.Pending.getValue());
        boolean result = smartVisitorService.save(visitor);
        return result ? CommonResult.ok("预约成功") : CommonResult.fail("预约失败");
    }

    @Override
    public CommonResult appointmentPageRecord(int pageNum, int pageSize, Integer status, int id) {
        // A null status leaves the status unfiltered, so the caller sees all of their bookings.
        return CommonResult.ok(smartVisitorService.querySmartVisitorPages(pageNum, pageSize,
                new LambdaQueryWrapper<SmartVisitor>().eq(SmartVisitor::getUserId, id).eq(status != null, SmartVisitor::getStatus, status)));
    }

    @Override
    public CommonResult examineRecord(int recordId, int status) {
        SmartVisitor visitor = smartVisitorService.getById(recordId);
        if (visitor == null) {
            return CommonResult.fail("访客记录不存在，审核失败");
        }
        // Only Passed or Refused are accepted as review results; any other value, Pending
        // included, is rejected without changing the record.
        if (status != eVisitorStatu.Passed.getValue() && status != eVisitorStatu.Refused.getValue()) {
            return CommonResult.fail("审核状态无效");
        }
        visitor.setStatus(status);
        boolean result = smartVisitorService.updateById(visitor);
        return result ? CommonResult.ok("审核成功") : CommonResult.fail("审核失败");
    }

    @Override
    public CommonResult visitingAgencys(int pageNum, int pageSize, int id, int status) {
        // Unlike appointmentPageRecord, the status here is always filtered, because it is a
        // primitive int that cannot be absent.
        return CommonResult.ok(smartVisitorService.querySmartVisitorPages(pageNum, pageSize,
                new LambdaQueryWrapper<SmartVisitor>().eq(SmartVisitor::getIntervieweeId, id).eq(SmartVisitor::getStatus, status)));
    }

    @Override
    public TurnOnDeviceVo turnOnTheDevice(turnOnTheDeviceRequest tdr) throws JsonProcessingException {
        JsonNode scanned = new ObjectMapper().readTree(tdr.getQrcode());
        // A missing "id" field reads as 0, which fails the existence check unless a booking with
        // id 0 exists.
        SmartVisitor visitor = smartVisitorService.getById(scanned.path("id").asInt());
        if (visitor == null) {
            return new TurnOnDeviceVo(1, "预约记录不存在");
        }
        // The signature is recomputed from the stored id and compared with the scanned one, so a
        // code built by hand with another id does not match.
        if (!smartVisitorService.qrcodeSign(visitor.getId()).equals(scanned.path("sign").asText())) {
            return new TurnOnDeviceVo(1, "二维码无效，禁止通行");
        }
        if (visitor.getStatus() != eVisitorStatu.Passed.getValue()) {
            return new TurnOnDeviceVo(1, "预约" + eVisitorStatu.stringOf(visitor.getStatus()) + "，禁止通行");
        }
        // The visit date must equal the server's current local date; an approved booking for
        // tomorrow is denied today.
        if (visitor.getVisitTime() == null || !visitor.getVisitTime().toLocalDate().equals(LocalDate.now())) {
            return new TurnOnDeviceVo(1, "非预约来访日期，禁止通行");
        }
        return new TurnOnDeviceVo(0, "验证通过，开门");
    }
}
