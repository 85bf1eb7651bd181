/*
 * REST endpoints for identities, where each identity grants a set of application ids. Requests
 * carry the ids as a collection. Insert and update join them into one comma-separated string, and
 * queryIdentityApplyById splits that string back into integers and loads the matching applications
 * through SmartApplyService. A validation failure returns a message built by paramUtils before any
 * database access. Update, delete and the application lookup first check that the identity still
 * exists.
 */
package com.template.controller;

import com.template.api.SmartIdentityControllerAPI;
import com.template.common.utils.paramUtils;
import com.template.model.pojo.SmartIdentity;
import com.template.model.request.insertIdentityRequest;
import com.template.model.request.updateIdentityRequest;
import com.template.model.result.CommonResult;
import com.template.services.SmartApplyService;
import com.template.services.SmartIdentityService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SmartIdentityController implements SmartIdentityControllerAPI {
    @Autowired
    private SmartIdentityService smartIdentityService;
    @Autowired
    private SmartApplyService smartApplyService;

    @Override
    public CommonResult insertSmartIdentity(insertIdentityRequest iir, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        SmartIdentity identity = new SmartIdentity();
        identity.setName(iir.getName());
        // The ids are joined with commas, so [1, 3, 5] is stored as "1,3,5".
        identity.setApplyIds(StringUtils.join(iir.getApplyIds(), ","));
        boolean result = smartIdentityService.save(identity);
        return result ? CommonResult.ok("添加成功") : CommonResult.fail("添加失败");
    }

    @Override
    public CommonResult updateSmartIdentityById(updateIdentityRequest uir, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // The stored row is loaded first, so only the name and applyIds change and a missing id
        // fails with a stale-data message.
        SmartIdentity identity = smartIdentityService.getById(uir.getId());
        if (identity == null) {
            return CommonResult.fail("身份数据已失效，修改失败！");
        }
        identity.setName(uir.getName());
        // The id list is rewritten as a whole, replacing the previous set instead of merging with
        // it.
        identity.setApplyIds(StringUtils.join(uir.getApplyIds(), ","));
        boolean result = smartIdentityService.updateById(identity);
        return result ? CommonResult.ok("修改成功") : CommonResult.fail("修改失败");
    }

    @Override
    public CommonResult queryPageSmartIdentitys(int pageNum, int pageSize, String keyword) {
        return CommonResult.ok(smartIdentityService.querySmartIdentityPages(pageNum, pageSize, keyword));
    }

    @Override
    public CommonResult deleteSmartIdentityById(int id) {
        // The existence check reports stale data, instead of a generic failure, when the row is
        // already gone.
        if (smartIdentityService.getById(id) == null) {
            return CommonResult.fail("身份数据已失效，删除失败！");
        }
        boolean result = smartIdentityService.removeById(id);
        return result ? CommonResult.ok("删除成功") : CommonResult.fail("删除失败");
    }

    @Override
    public CommonResult querySmartIdentitys() {
        return CommonResult.ok(smartIdentityService.list());
    }

    @Override
    public CommonResult queryIdentityApplyById(int id) {
        SmartIdentity identity = smartIdentityService.getById(id);
        if (identity == null) {
            return CommonResult.fail("身份数据已失效");
        }
        // Example: "1,,3" splits into "1", "" and "3"; the empty piece is dropped and the rest
        // parse to [1, 3]. applyIds must be non-null, and a non-numeric piece throws
        // NumberFormatException.
        List<Integer> applyIds = Arrays.stream(identity.getApplyIds().split(",")).filter(StringUtils::isNotEmpty).map(Integer::valueOf)
                .collect(Collectors.toList());
        // When there are no ids, the lookup is skipped and an empty list is returned. Ids whose
        // applications no longer exist are simply missing from the result.
        return CommonResult.ok(applyIds.isEmpty() ? new ArrayList<>() : smartApplyService.listByIds(applyIds));
    }
}
