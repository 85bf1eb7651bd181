package com.template.api;

import com.template.model.request.changeDepartmentRequest;
import com.template.model.request.insertSmartUserRequest;
import com.template.model.request.updateSmartUserRequest;
import com.template.model.request.useridsRequest;
import com.template.model.result.CommonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description：用户接口
 */
@RequestMapping("/api/smartUser")
@Api(tags = "SmartUserControllerAPI",value = "用户")
public interface SmartUserControllerAPI {

    /**
     * 注销账号
     */
    @PostMapping("logoffAccount")
    @ApiOperation(value = "注销账号",notes = "注销账号",httpMethod = "POST")
    public CommonResult logoffAccount(@RequestBody @Validated useridsRequest requestParam, BindingResult result);

    /**
     * 移动多个用户到其他部门
     */
    @PostMapping("changeDepartment")
    @ApiOperation(value = "移动多个用户到其他部门",notes = "移动多个用户到其他部门",httpMethod = "POST")
    public CommonResult changeDepartment(@Validated @RequestBody changeDepartmentRequest requestParam, BindingResult result);

    /**
     * 批量导入用户信息
     */
    @PostMapping("importExcelUsers")
    @ApiOperation(value = "批量导入用户信息",notes = "批量导入用户信息",httpMethod = "POST")
    public CommonResult importExcelUsers(@RequestParam("file") MultipartFile file,@RequestParam("departmentId") String departmentId) throws IOException;

    /**
     * 批量导入
     */
    @PostMapping("importZipUsers")
    @ApiOperation(value = "批量导入",notes = "批量导入",httpMethod = "POST")
    public CommonResult importZipUsers(@RequestParam("file") MultipartFile file) throws IOException;


    /**
     * 添加用户
     */
    @PostMapping("/insertSmartUser")
    @ApiOperation(value = "添加用户",notes = "添加用户数据",httpMethod = "POST")
    CommonResult insertSmartUser(@Validated @RequestBody insertSmartUserRequest request, BindingResult result) throws Exception;

    /**
     * 编辑用户数据
     */
    @PostMapping("/updateSmartUserById")
    @ApiOperation(value = "编辑用户数据",notes = "编辑用户数据",httpMethod = "POST")
    CommonResult updateSmartUserById(@RequestBody @Validated updateSmartUserRequest request, BindingResult result) throws Exception;

    /**
     * 用户分页数据
     */
    @GetMapping("/queryPageSmartUser")
    @ApiOperation(value = "用户分页数据",notes = "用户分页数据",httpMethod = "GET")
    CommonResult queryPageSmartUser(@RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize, @RequestParam(value = "department", required = false) Integer department, @RequestParam(value = "keyword", required = false) String keyword);

    /**
     * 导出用户数据
     */
    @GetMapping("smartUserExport")
    @ApiOperation(value = "导出用户数据",notes = "导出用户数据",httpMethod = "GET")
    public void smartUserExport(HttpServletResponse response,@RequestParam(value = "department", required = false) Integer department,@RequestParam(value = "keyword", required = false) String keyword);

    /**
     * 根据ID删除指定用户
     */
    @PostMapping("/deleteSmartUserById")
    @ApiOperation(value = "根据ID删除指定用户",notes = "根据ID删除指定用户",httpMethod = "POST")
    CommonResult deleteSmartUserById(@RequestBody @Validated useridsRequest request,BindingResult bindingResult);

    /**
     * 根据当前用户ID获取受访学生数据
     */
    @GetMapping("/queryAffiliateUserById")
    @ApiOperation(value = "根据当前用户ID获取受访学生数据",notes = "根据当前用户ID获取受访学生数据",httpMethod = "GET")
    CommonResult queryAffiliateUserById(@RequestParam int id);

    /**
     * 时间组数据集合
     */
    @GetMapping("/timeGroups")
    @ApiOperation(value = "时间组数据集合",notes = "时间组数据集合",httpMethod = "GET")
    CommonResult timeGroups();

    /**
     * 导出人员Excel模板
     */
    @GetMapping("/downloadUserExcel")
    @ApiOperation(value = "导出人员Excel模板",notes = "导出人员Excel模板",httpMethod = "GET")
    CommonResult downloadUserExcel();

    /**
     * 根据用户ID查询学生
     */
    @GetMapping("/queryStudents")
    @ApiOperation(value = "根据用户ID查询学生",notes = "根据用户ID查询学生",httpMethod = "GET")
    CommonResult queryStudents(@RequestParam int userId);
}
