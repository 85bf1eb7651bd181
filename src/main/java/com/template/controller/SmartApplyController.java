/*
 * REST endpoints for application records. Each handler delegates storage to SmartApplyService and
 * wraps the outcome in a CommonResult. Insert and update check the BindingResult first, so an
 * invalid entity is turned into a failure message before any database call. Update and delete look
 * the row up before writing, so they can report stale data separately from a write that failed.
 */
package com.template.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.template.api.SmartApplyControllerAPI;
import com.template.common.utils.paramUtils;
import com.template.model.enumModel.eApplyType;
import com.template.model.pojo.SmartApply;
import com.template.model.result.CommonResult;
import com.template.services.SmartApplyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SmartApplyController implements SmartApplyControllerAPI {
    @Autowired
    private SmartApplyService smartApplyService;

    @Override
    public CommonResult queryApplys() {
        return CommonResult.ok(smartApplyService.list());
    }

    @Override
    public CommonResult insertSmartApply(SmartApply smartApply, BindingResult bindingResult) {
        // Returning early keeps an invalid entity, such as one with a blank name or a null type,
        // out of the table.
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // Clearing the id means the database assigns the AUTO key, so any id sent by the client is
        // ignored on insert.
        smartApply.setId(null);
        boolean result = smartApplyService.save(smartApply);
        return result ? CommonResult.ok("添加成功") : CommonResult.fail("添加失败");
    }

    @Override
    public CommonResult updateSmartApplyById(SmartApply smartApply, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // A missing id or a row that no longer exists is reported as stale data, rather than
        // becoming an update that matches nothing.
        if (smartApply.getId() == null || smartApplyService.getById(smartApply.getId()) == null) {
            return CommonResult.fail("应用数据已失效，修改失败！");
        }
        // With MyBatis-Plus default settings, updateById skips null fields, so an omitted url
        // keeps the value already stored.
        boolean result = smartApplyService.updateById(smartApply);
        return result ? CommonResult.ok("修改成功") : CommonResult.fail("修改失败");
    }

    @Override
    public CommonResult queryPageSmartApplys(int pageNum, int pageSize, String keyword) {
        return CommonResult.ok(smartApplyService.querySmartApplyPages(pageNum, pageSize, keyword));
    }

    @Override
    public CommonResult deleteSmartApplyById(int id) {
        // The existence check gives a specific message when the record is already gone, for
        // example on a repeated delete.
        if (smartApplyService.getById(id) == null) {
            return CommonResult.fail("应用数据已失效，删除失败！");
        }
        boolean result = smartApplyService.removeById(id);
        return result ? CommonResult.ok("删除成功") : CommonResult.fail("删除失败");
    }

    @Override
    public CommonResult queryAppletApplys() {
        // Keeps only rows whose type equals Applet's value 2, so Pc records with value 1 are
        // excluded.
        return CommonResult.ok(smartApplyService.list(new LambdaQueryWrapper<SmartApply>().eq(SmartApply::getType, eApplyType.Applet.getValue())));
    }
}
