package com.template.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qcloud.cos.utils.IOUtils;
import com.seewo.open.sdk.DefaultSeewoClient;
import com.seewo.open.sdk.SeewoClient;
import com.seewo.open.sdk.auth.Account;
import com.template.api.SmartUserControllerAPI;
import com.template.common.utils.AesTestOne;
import com.template.common.utils.CommonUtil;
import com.template.common.utils.ExcelUtils;
import com.template.common.utils.FileUtils;
import com.template.common.utils.RequestUtils;
import com.template.common.utils.TimeExchange;
import com.template.common.utils.imageUtils;
import com.template.common.utils.paramUtils;
import com.template.config.ControlConfig;
import com.template.config.SeewoConfig;
import com.template.model.enumModel.eDuties;
import com.template.model.enumModel.eFileType;
import com.template.model.enumModel.eIdentityStatu;
import com.template.model.enumModel.eLogOff;
import com.template.model.enumModel.eSexStatu;
import com.template.model.enumModel.eTimeGroup;
import com.template.model.pojo.SmartClass;
import com.template.model.pojo.SmartDepartment;
import com.template.model.pojo.SmartGrade;
import com.template.model.pojo.SmartUser;
import com.template.model.request.changeDepartmentRequest;
import com.template.model.request.insertSmartUserRequest;
import com.template.model.request.updateSmartUserRequest;
import com.template.model.request.useridsRequest;
import com.template.model.result.CommonResult;
import com.template.model.result.PageUtils;
import com.template.model.seewo.ParentServiceBatchSaveOrUpdateParentsParam;
import com.template.model.seewo.ParentServiceBatchSaveOrUpdateParentsRequest;
import com.template.model.seewo.ParentServiceBatchSaveOrUpdateParentsResult;
import com.template.model.seewo.StudentServiceBatchSaveClassStudentsParam;
import com.template.model.seewo.StudentServiceBatchSaveClassStudentsRequest;
import com.template.model.seewo.StudentServiceBatchSaveClassStudentsResult;
import com.template.model.seewo.StudentServiceUpdateStudentInfoParam;
import com.template.model.seewo.StudentServiceUpdateStudentInfoRequest;
import com.template.model.seewo.StudentServiceUpdateStudentInfoResult;
import com.template.model.seewo.TeacherServiceBatchSaveOrUpdateTeacherParam;
import com.template.model.seewo.TeacherServiceBatchSaveOrUpdateTeacherRequest;
import com.template.model.seewo.TeacherServiceBatchSaveOrUpdateTeacherResult;
import com.template.model.seewo.TeacherServiceBatchSetClassMastersParam;
import com.template.model.seewo.TeacherServiceBatchSetClassMastersRequest;
import com.template.model.seewo.TeacherServiceBatchSetClassMastersResult;
import com.template.model.vo.AffiliateUserVo;
import com.template.model.vo.BsStaffNoVo;
import com.template.model.vo.BsStaffVo;
import com.template.model.vo.BsStudentNoVo;
import com.template.model.vo.BsStudentVo;
import com.template.model.vo.DepartmentTreeVo;
import com.template.model.vo.ParentOfStudentsVo;
import com.template.model.vo.TimeGroupVo;
import com.template.model.vo.UserVo;
import com.template.services.SmartClassService;
import com.template.services.SmartDepartmentService;
import com.template.services.SmartGradeService;
import com.template.services.SmartUploadService;
import com.template.services.SmartUserService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Each public method overrides a member of SmartUserControllerAPI and reports its outcome as a
 * CommonResult with a Chinese message, except smartUserExport, which writes a workbook straight to
 * the HTTP response.
 */
@RestController
public class SmartUserController implements SmartUserControllerAPI {
    /**
     * Supplies the appId, appSecret and schoolId used to build every Seewo SDK client and request
     * query in this class; a fresh DefaultSeewoClient is built from it on each call rather than
     * kept in a field.
     */
    @Resource
    private SeewoConfig seewoConfig;
    /**
     * Supplies appId, appSecret, schoolCode and the base url of the second remote service. Paths
     * such as student/create are appended to url by plain concatenation, so url must already end
     * with its separator or the request goes to a wrong path.
     */
    @Resource
    private ControlConfig controlConfig;
    /**
     * Local persistence for SmartUser rows; every write path in this controller ends with one of
     * its insert, update, save or delete calls after any remote calls have succeeded.
     */
    @Autowired
    private SmartUserService smartUserService;
    @Autowired
    private SmartGradeService smartGradeService;
    @Autowired
    private SmartClassService smartClassService;
    /**
     * Used only by importZipUsers to store photo files pulled out of the zip; its returned string
     * is split on commas and each piece is treated as one stored image URL.
     */
    @Autowired
    private SmartUploadService smartUploadService;
    /**
     * Department lists from this service feed the import name lookup, the descendant expansion for
     * paging and export, and the path text written in exported rows.
     */
    @Autowired
    private SmartDepartmentService smartDepartmentService;
    /**
     * Value of the cos.url property. importExcelUsers prefixes it to "headImage/" plus the cell
     * file name and matches by exact equality, and downloadUserExcel prefixes it to the template
     * path, so it must match the uploaded URLs character for character.
     */
    @Value("${cos.url}")
    private String cosUrl;

    /**
     * Marks users as logged off instead of removing them: the ids are first checked to all exist,
     * the rows are loaded, isCancel is set to the Logout value on each and the whole list is
     * written back in one batch update.
     */
    @Override
    public CommonResult logoffAccount(useridsRequest ur, BindingResult bindingResult) {
        // Validation errors from the bound request short-circuit the call with the message
        // paramUtils builds from them, before any database access.
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // The count of matching users must equal the number of ids sent, so a single unknown id
        // rejects the whole request and nothing is changed.
        int userCount = smartUserService.getSmartUserCountByIds(ur.getUserIds());
        if (userCount != ur.getUserIds().size()) {
            return CommonResult.fail("用户信息已失效");
        }
        List<SmartUser> users = smartUserService.getSmartUserByIds(ur.getUserIds());
        for (SmartUser u : users) {
            u.setIsCancel(eLogOff.Logout.getValue());
        }
        // The batch update reports one boolean for the whole list, so partial success is not
        // distinguished from full success in the response.
        boolean result = smartUserService.updateUserBatchById(users);
        return result ? CommonResult.ok("注销成功") : CommonResult.fail("注销失败");
    }

    /**
     * Moves every listed user into one department by setting departmentId on each loaded row and
     * batch-updating them; the target department id is written as given, without a lookup against
     * the department list.
     */
    @Override
    public CommonResult changeDepartment(changeDepartmentRequest cdr, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        List<SmartUser> users = smartUserService.getSmartUserByIds(cdr.getUserIds());
        // A null list and a short list are reported with different messages; the size comparison
        // rejects the request when any requested id has no matching user, e.g. 3 ids sent but 2
        // rows found.
        if (users == null) {
            return CommonResult.fail("用户信息无效，移动失败！");
        }
        if (users.size() != cdr.getUserIds().size()) {
            return CommonResult.fail("存在无效用户数据，移动失败！");
        }
        for (SmartUser user : users) {
            user.setDepartmentId(cdr.getDepartmentId());
        }
        boolean result = smartUserService.updateUserBatchById(users);
        return result ? CommonResult.ok("移动成功") : CommonResult.fail("移动失败");
    }

    /*
     * excel导入用户数据，excel文件格式 学号 姓名 身份 身份证 性别 部门 人脸照片 宿舍号 年级 班级 手机号 关联人 职称 家庭住址 民族 生源地 毕业学校 职务
     */
    @Override
    public CommonResult importExcelUsers(MultipartFile excelFile, String headImage) throws IOException {
        // Imports users from an uploaded spreadsheet and a comma-separated list of already
        // uploaded photo URLs. The sheet is parsed by readXls or readXlsx by content type, each
        // user's photo cell is swapped for the matching URL, and all users are saved in one batch.
        List<SmartUser> result = new ArrayList<>();
        // Both an empty flag and a zero size count as an empty upload; either one skips parsing
        // and returns the failure message at the end of the method.
        if (!excelFile.isEmpty() && excelFile.getSize() != 0) {
            String ContentType = excelFile.getContentType();
            InputStream inputStream = excelFile.getInputStream();
            // The parser is chosen only by the declared content type compared with the eFileType
            // values, not by file name or content; any other type is refused with the Xls/Xlsx
            // message.
            if (ContentType.equals(eFileType.Xls.getValue())) {
                CommonResult<List<SmartUser>> resultData = readXls(inputStream);
                // A failed parse result is returned as is, so the caller sees the row-level
                // message from the reader and no user is saved.
                if (!resultData.isSuccess()) {
                    return resultData;
                }
                result = resultData.getData();
            } else if (ContentType.equals(eFileType.Xlsx.getValue())) {
                CommonResult<List<SmartUser>> resultData = readXlsx(inputStream);
                if (!resultData.isSuccess()) {
                    return resultData;
                }
                result = resultData.getData();
            } else {
                return CommonResult.fail("用户导入只支持Xls、Xlsx");
            }
            // headImage holds URLs separated by commas, for example "u1,u2"; each user's photo
            // cell is compared against this whole list.
            List<String> uploadImages = Arrays.asList(headImage.split(","));
            Optional<String> image;
            for (SmartUser user : result) {
                image = uploadImages == null ? null
                        : uploadImages.stream().filter(e -> e
                                .equals(cosUrl + "headImage/"
                                        + user.getHeadImage()))
                                .findFirst();
                // Users whose photo cell matches no URL keep the raw cell text as their headImage
                // value.
                if (image != null && image.isPresent()) {
                    user.setHeadImage(image.get());
                }
            }
            // All parsed users are stored in one batch only after every row passed validation in
            // the reader, so an import either saves the full sheet or none of it.
            boolean resultBool = smartUserService.saveBatch(result);
            return resultBool ? CommonResult.ok("导入成功") : CommonResult.fail("导入失败");
        } else {
            return CommonResult.fail("压缩包中的excel文件不能为空");
        }
    }

    /**
     * Imports users from a zip archive. Photo entries and one spreadsheet entry are read into
     * memory, the spreadsheet is parsed by readXls or readXlsx chosen by its extension, the photos
     * are uploaded, each user's photo cell is replaced by the uploaded URL ending in that file
     * name, and all users are saved in one batch.
     */
    @Override
    public CommonResult importZipUsers(MultipartFile zipFile) throws IOException {
        List<SmartUser> result = new ArrayList<>();
        MultipartFile excelFile = null;
        List<MultipartFile> headImageFiles = new ArrayList<>();
        ByteArrayOutputStream byteOut = null;
        ZipInputStream zipIn = null;
        String excelStr = null;
        // A null zip skips extraction, leaving excelFile null, so the method ends with the
        // empty-spreadsheet failure message.
        if (zipFile != null) {
            try {
                ZipEntry zipEntry = null;
                // Entry names are decoded as GBK, so the Chinese markers tested below can match
                // names written in that encoding.
                zipIn = new ZipInputStream(zipFile.getInputStream(), Charset.forName("GBK"));
                // getNextEntry moves to each entry in order; entries whose names match neither the
                // photo rule nor the spreadsheet rule are skipped without being read.
                while ((zipEntry = zipIn.getNextEntry()) != null) {
                    String fileName = zipEntry.getName();
                    // A photo entry needs the marker text anywhere in its path and a .jpg, .png or
                    // .jpeg ending; the test is case sensitive, so "A.JPG" is not picked up.
                    if (fileName.contains("人脸照片") && (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg"))) {
                        byteOut = new ByteArrayOutputStream();
                        // Copying from the ZipInputStream reads only the current entry, because
                        // the stream reports end of data at each entry boundary; the bytes are
                        // then wrapped as an in-memory MultipartFile keeping the entry name.
                        IOUtils.copy(zipIn, byteOut);
                        InputStream inputStream = new ByteArrayInputStream(byteOut.toByteArray());
                        MultipartFile multipartFile = FileUtils.getMultipartFile(inputStream, fileName);
                        headImageFiles.add(multipartFile);
                    } else if (fileName.contains("人员信息采集表") && (fileName.endsWith(".xlsx") || fileName.endsWith(".xls"))) {
                        // The extension is remembered here because the later parser choice uses
                        // this string, not a content type; if several spreadsheet entries match,
                        // the last one read wins.
                        excelStr = fileName.endsWith(".xlsx") ? "xlsx" : "xls";
                        byteOut = new ByteArrayOutputStream();
                        IOUtils.copy(zipIn, byteOut);
                        InputStream inputStream = new ByteArrayInputStream(byteOut.toByteArray());
                        excelFile = FileUtils.getMultipartFile(inputStream, fileName);
                    }
                }
            } catch (Exception e) {
                // Read errors are printed and then ignored, so processing goes on with whatever
                // photos and spreadsheet were collected before the failure.
                e.printStackTrace();
            } finally {
                // Only the last buffer created is closed here; the zip stream is closed after all
                // entries have been read or after an error.
                if (byteOut != null) {
                    byteOut.close();
                }
                if (zipIn != null) {
                    zipIn.close();
                }
            }
        }
        // The spreadsheet must have been found and must hold bytes; otherwise the failure message
        // about an empty spreadsheet in the zip is returned.
        if (excelFile != null && !excelFile.isEmpty() && excelFile.getSize() != 0) {
            InputStream inputStream = excelFile.getInputStream();
            if (excelStr.equals("xls")) {
                CommonResult<List<SmartUser>> resultData = readXls(inputStream);
                if (!resultData.isSuccess()) {
                    return resultData;
                }
                result = resultData.getData();
            } else if (excelStr.equals("xlsx")) {
                CommonResult<List<SmartUser>> resultData = readXlsx(inputStream);
                if (!resultData.isSuccess()) {
                    return resultData;
                }
                result = resultData.getData();
            } else {
                return CommonResult.fail("用户导入只支持Xls、Xlsx");
            }

            // Photos are uploaded only after the spreadsheet parsed without error, so a bad sheet
            // uploads nothing.
            String uploadResult = smartUploadService.upload(headImageFiles.toArray(new MultipartFile[] {}));

            // The upload result is split on commas into URLs; each user's photo cell is then
            // matched by suffix rather than by the full URL.
            List<String> uploadImages = Arrays.asList(uploadResult.split(","));
            Optional<String> headImage;
            for (SmartUser user : result) {
                headImage = uploadImages == null ? null
                        : uploadImages.stream().filter(e -> e
                                .endsWith("/" + user.getHeadImage()))
                                .findFirst();
                if (headImage != null && headImage.isPresent()) {
                    user.setHeadImage(headImage.get());
                }
            }
            // As with importExcelUsers, the users are saved in one batch and the result only says
            // whether the whole batch succeeded.
            boolean resultBool = smartUserService.saveBatch(result);
            return resultBool ? CommonResult.ok("导入成功") : CommonResult.fail("导入失败");
        } else {
            return CommonResult.fail("压缩包中的excel文件不能为空");
        }
    }

    /**
     * Parses the first sheet of an .xlsx workbook into unsaved SmartUser objects. Row 0 must hold
     * the exact 18 header titles; each later non-blank row is validated and mapped. It returns a
     * failure for the first bad row, or a success holding all users.
     */
    private CommonResult<List<SmartUser>> readXlsx(InputStream inputStream) throws IOException {
        List<String> phones = new ArrayList<>();
        List<String> idCards = new ArrayList<>();
        List<String> cardNos = new ArrayList<>();
        List<SmartUser> result = new ArrayList<>();
        // 创建excel
        XSSFWorkbook sheets = new XSSFWorkbook(inputStream);
        // 获取部门、年级、班级信息
        List<SmartDepartment> departments = smartDepartmentService.list(null);
        // Departments, grades and classes are loaded once per file so each row can be resolved by
        // name in memory without further queries.
        List<SmartGrade> grades = smartGradeService.list(null);
        List<SmartClass> classs = smartClassService.list(null);
        // 获取第一张表
        XSSFSheet sheetAt = sheets.getSheetAt(0);
        // DataFormatter returns a cell's displayed text and an empty string for a missing cell, so
        // an absent cell fails a header check or counts as empty in the row checks.
        DataFormatter dataFormatter = new DataFormatter();
        try {
            // getLastRowNum is the zero-based index of the last row, hence the + 1; a sheet whose
            // last row is index 5 is read for rowNum 0 through 5.
            for (int rowNum = 0; rowNum < sheetAt.getLastRowNum() + 1; rowNum++) {
                // 获取行
                XSSFRow row = sheetAt.getRow(rowNum);
                // Blank rows come back null and are skipped. If row 0 itself is blank, the header
                // check never runs and data rows are still read.
                if (row != null) {
                    // Header titles are compared by exact equality in fixed column order, so a
                    // title with a trailing space or two swapped columns fails with the message
                    // naming the expected column.
                    if (rowNum == 0) {
                        String cardNo = dataFormatter.formatCellValue(row.getCell(0));
                        if (!cardNo.equals("学号"))
                            return CommonResult.fail("导入数据第一列为学号");
                        String name = dataFormatter.formatCellValue(row.getCell(1));
                        if (!name.equals("姓名"))
                            return CommonResult.fail("导入数据第二列为姓名");
                        String identity = dataFormatter.formatCellValue(row.getCell(2));
                        if (!identity.equals("身份"))
                            return CommonResult.fail("导入数据第三列为身份");
                        String idCard = dataFormatter.formatCellValue(row.getCell(3));
                        if (!idCard.equals("身份证"))
                            return CommonResult.fail("导入数据第四列为身份证");
                        String sex = dataFormatter.formatCellValue(row.getCell(4));
                        if (!sex.equals("性别"))
                            return CommonResult.fail("导入数据第五列为性别");
                        String department = dataFormatter.formatCellValue(row.getCell(5));
                        if (!department.equals("部门"))
                            return CommonResult.fail("导入数据第六列为部门");
                        String headImage = dataFormatter.formatCellValue(row.getCell(6));
                        if (!headImage.equals("人脸照片"))
                            return CommonResult.fail("导入数据第七列为人脸照片");
                        String dormitoryNumber = dataFormatter.formatCellValue(row.getCell(7));
                        if (!dormitoryNumber.equals("宿舍号"))
                            return CommonResult.fail("导入数据第八列为宿舍号");
                        String grade = dataFormatter.formatCellValue(row.getCell(8));
                        if (!grade.equals("年级"))
                            return CommonResult.fail("导入数据第九列为年级");
                        String schoolClass = dataFormatter.formatCellValue(row.getCell(9));
                        if (!schoolClass.equals("班级"))
                            return CommonResult.fail("导入数据第十列为班级");
                        String phone = dataFormatter.formatCellValue(row.getCell(10));
                        if (!phone.equals("手机号"))
                            return CommonResult.fail("导入数据第十一列为手机号");
                        String affiliate = dataFormatter.formatCellValue(row.getCell(11));
                        if (!affiliate.equals("关联人"))
                            return CommonResult.fail("导入数据第十二列为关联人");
                        String title = dataFormatter.formatCellValue(row.getCell(12));
                        if (!title.equals("职称"))
                            return CommonResult.fail("导入数据第十三列为职称");
                        String address = dataFormatter.formatCellValue(row.getCell(13));
                        if (!address.equals("家庭住址"))
                            return CommonResult.fail("导入数据第十四列为家庭住址");
                        String nation = dataFormatter.formatCellValue(row.getCell(14));
                        if (!nation.equals("民族"))
                            return CommonResult.fail("导入数据第十五列为民族");
                        String ofStudent = dataFormatter.formatCellValue(row.getCell(15));
                        if (!ofStudent.equals("生源地"))
                            return CommonResult.fail("导入数据第十六列为生源地");
                        String graduate = dataFormatter.formatCellValue(row.getCell(16));
                        if (!graduate.equals("毕业学校"))
                            return CommonResult.fail("导入数据第十七列为毕业学校");
                        String duties = dataFormatter.formatCellValue(row.getCell(17));
                        if (!duties.equals("职务"))
                            return CommonResult.fail("导入数据第十八列为职务");
                    } else {
                        // Data rows are checked in a fixed order: name, identity,
                        // identity-specific fields, phone, relation, sex, address, nation,
                        // department, card number and id card. The first failing check ends the
                        // whole import.
                        SmartUser user = new SmartUser();
                        // 姓名非空验证
                        String name = dataFormatter.formatCellValue(row.getCell(1));
                        if (ObjectUtils.isEmpty(name)) {
                            // The reported number is rowNum + 2, so a missing name on rowNum 1 is
                            // reported as entry 3.
                            return CommonResult.fail("第" + (rowNum + 2) + "条数据的名称不能为空");
                        }
                        // 身份非空验证
                        String identity = dataFormatter.formatCellValue(row.getCell(2));
                        if (ObjectUtils.isEmpty(identity)) {
                            return CommonResult.fail(name + "的身份不能为空");
                        }
                        // 学生身份的非空验证
                        String dormitoryNumber = dataFormatter.formatCellValue(row.getCell(7));
                        String grade = dataFormatter.formatCellValue(row.getCell(8));
                        String schoolClass = dataFormatter.formatCellValue(row.getCell(9));
                        // Dormitory number, grade and class are required only when the identity
                        // text maps to the Student value; other identities may leave them blank.
                        if (eIdentityStatu.integerOf(identity) == eIdentityStatu.Student.getValue()) {
                            if (ObjectUtils.isEmpty(dormitoryNumber)) {
                                return CommonResult.fail(name + "的宿舍号不能为空");
                            }
                            if (ObjectUtils.isEmpty(grade)) {
                                return CommonResult.fail(name + "的年级不能为空");
                            }
                            if (ObjectUtils.isEmpty(schoolClass)) {
                                return CommonResult.fail(name + "的班级不能为空");
                            }
                        }
                        // 家长身份 或者 老师身份的非空验证
                        String phone = dataFormatter.formatCellValue(row.getCell(10));
                        // Parents and teachers must give a phone; students may leave it empty.
                        if ((eIdentityStatu.integerOf(identity) == eIdentityStatu.Parent.getValue()
                                || eIdentityStatu.integerOf(identity) == eIdentityStatu.Teacher.getValue()) && ObjectUtils.isEmpty(phone)) {
                            return CommonResult.fail(name + "的手机号不能为空");
                        }
                        // 手机号
                        if (!ObjectUtils.isEmpty(phone)) {
                            phones.add(phone);
                        }
                        // The check runs after every add, so the first repeat is caught on the row
                        // that introduces it and that row's phone is named: phones ["a","b","a"]
                        // give 2 distinct values against a size of 3.
                        if (phones.stream().distinct().count() != phones.size()) {
                            return CommonResult.fail("导入的Excel中，手机号：" + phone + "存在重复数据");
                        }

                        // 家长身份非空验证
                        String affiliate = dataFormatter.formatCellValue(row.getCell(11));
                        // A parent row must name its relation in column 11; the text is stored as
                        // is, without a lookup.
                        if (eIdentityStatu.integerOf(identity) == eIdentityStatu.Parent.getValue() && ObjectUtils.isEmpty(affiliate)) {
                            return CommonResult.fail(name + "的关联人不能为空");
                        }
                        /* 性别 非空验证 */
                        String sex = dataFormatter.formatCellValue(row.getCell(4));
                        if (ObjectUtils.isEmpty(sex)) {
                            return CommonResult.fail(name + "的性别不能为空");
                        }
                        /* 家庭住址 */
                        String address = dataFormatter.formatCellValue(row.getCell(13));
                        if (ObjectUtils.isEmpty(address)) {
                            return CommonResult.fail(name + "的家庭住址不能为空");
                        }

                        /* 民族 */
                        String nation = dataFormatter.formatCellValue(row.getCell(14));
                        if (ObjectUtils.isEmpty(nation)) {
                            return CommonResult.fail(name + "的民族不能为空");
                        }

                        // 所属部门
                        String department = dataFormatter.formatCellValue(row.getCell(5));
                        if (ObjectUtils.isEmpty(department)) {
                            return CommonResult.fail(name + "的部门不能为空");
                        }
                        Integer departmentId = null;
                        // Only the part after the last "/" is matched against department names,
                        // e.g. "School/Grade 1/Office" looks up "Office". A value without a slash
                        // (lastIndex -1) leaves departmentId null, and so does a name that matches
                        // nothing.
                        int lastIndex = department.lastIndexOf("/");
                        if (lastIndex >= 0) {
                            Optional<SmartDepartment> departModel = departments.stream()
                                    .filter(e -> e.getName().equals(department.substring(lastIndex + 1))).findFirst();
                            if (departModel != null && departModel.isPresent()) {
                                departmentId = departModel.get().getId();
                            }
                        }
                        // 卡号
                        String cardNo = dataFormatter.formatCellValue(row.getCell(0));
                        // Card numbers follow the same rule as phones: blanks are ignored and the
                        // first repeated value within the file fails the import, naming that row's
                        // card number.
                        if (!ObjectUtils.isEmpty(cardNo)) {
                            cardNos.add(cardNo);
                        }

                        if (cardNos.stream().distinct().count() != cardNos.size()) {
                            return CommonResult.fail("导入的Excel中，卡号：" + cardNo + "存在重复数据");
                        }

                        // Id card numbers are deduplicated the same way; uniqueness is only
                        // checked within this file, not against users already stored.
                        String idCard = dataFormatter.formatCellValue(row.getCell(3));
                        if (!ObjectUtils.isEmpty(idCard)) {
                            idCards.add(idCard);
                        }

                        if (idCards.stream().distinct().count() != idCards.size()) {
                            return CommonResult.fail("导入的Excel中，身份证号：" + idCard + "存在重复数据");
                        }

                        // formatCellValue never returns null, so these null fallbacks keep the
                        // empty text read from the sheet.
                        user.setCardNo(cardNo == null ? "" : cardNo);
                        user.setName(name == null ? "" : name);
                        // Identity and sex are stored as the integers their enums map the cell
                        // text to; the Student and Man fallbacks apply only to a null value.
                        user.setIdentityId(identity == null ? eIdentityStatu.Student.getValue() : Integer.valueOf(eIdentityStatu.integerOf(identity)));
                        user.setIdCard(idCard == null ? "" : idCard);
                        user.setSexId(sex == null ? eSexStatu.Man.getValue() : Integer.valueOf(eSexStatu.integerOf(sex)));
                        user.setDepartmentId(departmentId);
                        // The photo column holds a file name here; the import methods later swap
                        // it for a full URL when one matches.
                        String cellImage = dataFormatter.formatCellValue(row.getCell(6));
                        user.setHeadImage(cellImage);
                        user.setDormitoryNumber(dormitoryNumber == null ? "" : dormitoryNumber);
                        user.setGrade(grade == null ? "" : grade);
                        // 老师、家长可不填年级和班级
                        if (!ObjectUtils.isEmpty(grade) || !ObjectUtils.isEmpty(schoolClass)) {
                            // Grade and class are resolved whenever either one is filled, so a
                            // teacher who gives only a class still needs a valid grade name, or
                            // the row fails as an invalid grade.
                            Optional<SmartGrade> oGrade = grades.stream().filter(e -> e.getName().equals(grade)).findFirst();
                            if (oGrade == null || !oGrade.isPresent()) {
                                return CommonResult.fail(name + "的年级数据无效，导入失败");
                            }
                            Integer gradeId = oGrade.get().getId();
                            // The class must match both its name and the resolved grade id,
                            // because the same class name can exist under several grades.
                            Optional<SmartClass> oClass = classs.stream()
                                    .filter(e -> e.getName().equals(schoolClass) && e.getGradeId().equals(gradeId)).findFirst();
                            if (oClass == null || !oClass.isPresent()) {
                                return CommonResult.fail(name + "的班级数据无效，导入失败");
                            }
                            user.setSchoolClass(oClass.get().getId());
                        }
                        // College, speciality and campus have no column in the template and are
                        // always stored as empty text.
                        user.setCollege("");
                        user.setSpeciality("");
                        user.setCampus("");
                        user.setPhone(phone == null ? "" : phone);
                        user.setAffiliate(affiliate == null ? "" : affiliate);
                        String title = dataFormatter.formatCellValue(row.getCell(12));
                        user.setTitle(title == null ? "" : title);
                        user.setAddress(address == null ? "" : address);
                        user.setNation(nation == null ? "" : nation);
                        String ofStudent = dataFormatter.formatCellValue(row.getCell(15));
                        user.setOfStudent(ofStudent == null ? "" : ofStudent);
                        String graduate = dataFormatter.formatCellValue(row.getCell(16));
                        user.setGraduate(graduate == null ? "" : graduate);
                        String duties = dataFormatter.formatCellValue(row.getCell(17));
                        // Duties must be a whole number when filled; text such as "head" makes
                        // Integer.valueOf throw, and that row ends in the generic template-format
                        // failure below.
                        user.setDuties(ObjectUtils.isEmpty(duties) ? null : Integer.valueOf(duties));
                        // Imported users always start with the Unlogout value, whatever the sheet
                        // holds.
                        user.setIsCancel(eLogOff.Unlogout.getValue());
                        result.add(user);
                    }
                }

            }
        } catch (Exception e) {
            // Any exception while reading rows, including bad numbers or missing lookup fields, is
            // reported only as the generic message asking to follow the template format.
            return CommonResult.fail("请按模板格式导入数据");
        }
        return CommonResult.ok(result);
    }

    /**
     * Same parsing and validation as readXlsx for the older .xls format, built on HSSF workbook,
     * sheet and row types; both readers must be changed together to keep the two formats accepting
     * identical sheets.
     */
    private CommonResult<List<SmartUser>> readXls(InputStream inputStream) throws IOException {
        List<String> phones = new ArrayList<>();
        List<String> idCards = new ArrayList<>();
        List<String> cardNos = new ArrayList<>();
        List<SmartUser> result = new ArrayList<>();
        // 创建excel
        HSSFWorkbook sheets = new HSSFWorkbook(inputStream);
        // 获取部门、年级、班级信息
        List<SmartDepartment> departments = smartDepartmentService.list(null);
        List<SmartGrade> grades = smartGradeService.list(null);
        List<SmartClass> classs = smartClassService.list(null);
        // 获取第一张表
        HSSFSheet sheetAt = sheets.getSheetAt(0);
        // As in readXlsx, missing cells read as empty text, so both header and row checks treat
        // them like blank values.
        DataFormatter dataFormatter = new DataFormatter();
        try {
            // A sheet whose last row index is 0 holds only the header, so an empty but valid
            // template yields a successful, empty list.
            for (int rowNum = 0; rowNum < sheetAt.getLastRowNum() + 1; rowNum++) {
                // 获取行
                HSSFRow row = sheetAt.getRow(rowNum);
                if (row != null) {
                    // The header row must list the same 18 titles in the same order as the .xlsx
                    // reader checks.
                    if (rowNum == 0) {
                        String cardNo = dataFormatter.formatCellValue(row.getCell(0));
                        if (!cardNo.equals("学号"))
                            return CommonResult.fail("导入数据第一列为学号");
                        String name = dataFormatter.formatCellValue(row.getCell(1));
                        if (!name.equals("姓名"))
                            return CommonResult.fail("导入数据第二列为姓名");
                        String identity = dataFormatter.formatCellValue(row.getCell(2));
                        if (!identity.equals("身份"))
                            return CommonResult.fail("导入数据第三列为身份");
                        String idCard = dataFormatter.formatCellValue(row.getCell(3));
                        if (!idCard.equals("身份证"))
                            return CommonResult.fail("导入数据第四列为身份证");
                        String sex = dataFormatter.formatCellValue(row.getCell(4));
                        if (!sex.equals("性别"))
                            return CommonResult.fail("导入数据第五列为性别");
                        String department = dataFormatter.formatCellValue(row.getCell(5));
                        if (!department.equals("部门"))
                            return CommonResult.fail("导入数据第六列为部门");
                        String headImage = dataFormatter.formatCellValue(row.getCell(6));
                        if (!headImage.equals("人脸照片"))
                            return CommonResult.fail("导入数据第七列为人脸照片");
                        String dormitoryNumber = dataFormatter.formatCellValue(row.getCell(7));
                        if (!dormitoryNumber.equals("宿舍号"))
                            return CommonResult.fail("导入数据第八列为宿舍号");
                        String grade = dataFormatter.formatCellValue(row.getCell(8));
                        if (!grade.equals("年级"))
                            return CommonResult.fail("导入数据第九列为年级");
                        String schoolClass = dataFormatter.formatCellValue(row.getCell(9));
                        if (!schoolClass.equals("班级"))
                            return CommonResult.fail("导入数据第十列为班级");
                        String phone = dataFormatter.formatCellValue(row.getCell(10));
                        if (!phone.equals("手机号"))
                            return CommonResult.fail("导入数据第十一列为手机号");
                        String affiliate = dataFormatter.formatCellValue(row.getCell(11));
                        if (!affiliate.equals("关联人"))
                            return CommonResult.fail("导入数据第十二列为关联人");
                        String title = dataFormatter.formatCellValue(row.getCell(12));
                        if (!title.equals("职称"))
                            return CommonResult.fail("导入数据第十三列为职称");
                        String address = dataFormatter.formatCellValue(row.getCell(13));
                        if (!address.equals("家庭住址"))
                            return CommonResult.fail("导入数据第十四列为家庭住址");
                        String nation = dataFormatter.formatCellValue(row.getCell(14));
                        if (!nation.equals("民族"))
                            return CommonResult.fail("导入数据第十五列为民族");
                        String ofStudent = dataFormatter.formatCellValue(row.getCell(15));
                        if (!ofStudent.equals("生源地"))
                            return CommonResult.fail("导入数据第十六列为生源地");
                        String graduate = dataFormatter.formatCellValue(row.getCell(16));
                        if (!graduate.equals("毕业学校"))
                            return CommonResult.fail("导入数据第十七列为毕业学校");
                        String duties = dataFormatter.formatCellValue(row.getCell(17));
                        if (!duties.equals("职务"))
                            return CommonResult.fail("导入数据第十八列为职务");
                    } else {
                        SmartUser user = new SmartUser();
                        // 姓名非空验证
                        String name = dataFormatter.formatCellValue(row.getCell(1));
                        if (ObjectUtils.isEmpty(name)) {
                            // The row number in this message is rowNum + 2, e.g. rowNum 4 is
                            // reported as entry 6.
                            return CommonResult.fail("第" + (rowNum + 2) + "条数据的名称不能为空");
                        }
                        // 身份非空验证
                        String identity = dataFormatter.formatCellValue(row.getCell(2));
                        if (ObjectUtils.isEmpty(identity)) {
                            return CommonResult.fail(name + "的身份不能为空");
                        }
                        // 学生身份的非空验证
                        String dormitoryNumber = dataFormatter.formatCellValue(row.getCell(7));
                        String grade = dataFormatter.formatCellValue(row.getCell(8));
                        String schoolClass = dataFormatter.formatCellValue(row.getCell(9));
                        // Student rows must supply dormitory, grade and class; the test compares
                        // the enum integer for the identity text with the Student value.
                        if (eIdentityStatu.integerOf(identity) == eIdentityStatu.Student.getValue()) {
                            if (ObjectUtils.isEmpty(dormitoryNumber)) {
                                return CommonResult.fail(name + "的宿舍号不能为空");
                            }
                            if (ObjectUtils.isEmpty(grade)) {
                                return CommonResult.fail(name + "的年级不能为空");
                            }
                            if (ObjectUtils.isEmpty(schoolClass)) {
                                return CommonResult.fail(name + "的班级不能为空");
                            }
                        }
                        // 家长身份 或者 老师身份的非空验证
                        String phone = dataFormatter.formatCellValue(row.getCell(10));
                        if ((eIdentityStatu.integerOf(identity) == eIdentityStatu.Parent.getValue()
                                || eIdentityStatu.integerOf(identity) == eIdentityStatu.Teacher.getValue()) && ObjectUtils.isEmpty(phone)) {
                            return CommonResult.fail(name + "的手机号不能为空");
                        }
                        // 手机号
                        if (!ObjectUtils.isEmpty(phone)) {
                            phones.add(phone);
                        }
                        // Each phone is compared against all earlier rows of this file only, e.g.
                        // a second "138" on row 7 fails there and names "138".
                        if (phones.stream().distinct().count() != phones.size()) {
                            return CommonResult.fail("导入的Excel中，手机号：" + phone + "存在重复数据");
                        }

                        // 家长身份非空验证
                        String affiliate = dataFormatter.formatCellValue(row.getCell(11));
                        if (eIdentityStatu.integerOf(identity) == eIdentityStatu.Parent.getValue() && ObjectUtils.isEmpty(affiliate)) {
                            return CommonResult.fail(name + "的关联人不能为空");
                        }
                        /* 性别 非空验证 */
                        String sex = dataFormatter.formatCellValue(row.getCell(4));
                        if (ObjectUtils.isEmpty(sex)) {
                            return CommonResult.fail(name + "的性别不能为空");
                        }
                        /* 家庭住址 */
                        String address = dataFormatter.formatCellValue(row.getCell(13));
                        if (ObjectUtils.isEmpty(address)) {
                            return CommonResult.fail(name + "的家庭住址不能为空");
                        }

                        /* 民族 */
                        String nation = dataFormatter.formatCellValue(row.getCell(14));
                        if (ObjectUtils.isEmpty(nation)) {
                            return CommonResult.fail(name + "的民族不能为空");
                        }

                        // 所属部门
                        String department = dataFormatter.formatCellValue(row.getCell(5));
                        if (ObjectUtils.isEmpty(department)) {
                            return CommonResult.fail(name + "的部门不能为空");
                        }
                        Integer departmentId = null;
                        int lastIndex = department.lastIndexOf("/");
                        // Department text is split on its last slash as in readXlsx, so "A/B"
                        // looks up "B" and "B" alone gives no department id.
                        if (lastIndex >= 0) {
                            Optional<SmartDepartment> departModel = departments.stream()
                                    .filter(e -> e.getName().equals(department.substring(lastIndex + 1))).findFirst();
                            if (departModel != null && departModel.isPresent()) {
                                departmentId = departModel.get().getId();
                            }
                        }
                        // 卡号
                        String cardNo = dataFormatter.formatCellValue(row.getCell(0));
                        if (!ObjectUtils.isEmpty(cardNo)) {
                            cardNos.add(cardNo);
                        }

                        if (cardNos.stream().distinct().count() != cardNos.size()) {
                            return CommonResult.fail("导入的Excel中，卡号：" + cardNo + "存在重复数据");
                        }

                        String idCard = dataFormatter.formatCellValue(row.getCell(3));
                        if (!ObjectUtils.isEmpty(idCard)) {
                            idCards.add(idCard);
                        }

                        if (idCards.stream().distinct().count() != idCards.size()) {
                            return CommonResult.fail("导入的Excel中，身份证号：" + idCard + "存在重复数据");
                        }

                        user.setCardNo(cardNo == null ? "" : cardNo);
                        user.setName(name == null ? "" : name);
                        user.setIdentityId(identity == null ? eIdentityStatu.Student.getValue() : Integer.valueOf(eIdentityStatu.integerOf(identity)));
                        user.setIdCard(idCard == null ? "" : idCard);
                        user.setSexId(sex == null ? eSexStatu.Man.getValue() : Integer.valueOf(eSexStatu.integerOf(sex)));
                        user.setDepartmentId(departmentId);
                        String cellImage = dataFormatter.formatCellValue(row.getCell(6));
                        user.setHeadImage(cellImage);
                        user.setDormitoryNumber(dormitoryNumber == null ? "" : dormitoryNumber);
                        user.setGrade(grade == null ? "" : grade);
                        // 老师、家长可不填年级和班级
                        if (!ObjectUtils.isEmpty(grade) || !ObjectUtils.isEmpty(schoolClass)) {
                            // A grade or class that is filled must resolve to known records, or
                            // the whole file is refused with the invalid-grade or invalid-class
                            // message.
                            Optional<SmartGrade> oGrade = grades.stream().filter(e -> e.getName().equals(grade)).findFirst();
                            if (oGrade == null || !oGrade.isPresent()) {
                                return CommonResult.fail(name + "的年级数据无效，导入失败");
                            }
                            Integer gradeId = oGrade.get().getId();
                            // The class lookup is narrowed to the resolved grade, so "Class 1"
                            // under another grade does not match.
                            Optional<SmartClass> oClass = classs.stream()
                                    .filter(e -> e.getName().equals(schoolClass) && e.getGradeId().equals(gradeId)).findFirst();
                            if (oClass == null || !oClass.isPresent()) {
                                return CommonResult.fail(name + "的班级数据无效，导入失败");
                            }
                            user.setSchoolClass(oClass.get().getId());
                        }
                        user.setCollege("");
                        user.setSpeciality("");
                        user.setCampus("");
                        user.setPhone(phone == null ? "" : phone);
                        user.setAffiliate(affiliate == null ? "" : affiliate);
                        String title = dataFormatter.formatCellValue(row.getCell(12));
                        user.setTitle(title == null ? "" : title);
                        user.setAddress(address == null ? "" : address);
                        user.setNation(nation == null ? "" : nation);
                        String ofStudent = dataFormatter.formatCellValue(row.getCell(15));
                        user.setOfStudent(ofStudent == null ? "" : ofStudent);
                        String graduate = dataFormatter.formatCellValue(row.getCell(16));
                        user.setGraduate(graduate == null ? "" : graduate);
                        String duties = dataFormatter.formatCellValue(row.getCell(17));
                        // A non-numeric duties cell throws here and the catch below turns it into
                        // the generic format message.
                        user.setDuties(ObjectUtils.isEmpty(duties) ? null : Integer.valueOf(duties));
                        user.setIsCancel(eLogOff.Unlogout.getValue());
                        result.add(user);
                    }
                }

            }
        } catch (Exception e) {
            // Every exception inside the row loop becomes the same generic failure; the workbook
            // opening above sits outside this try, so its IOException propagates to the caller
            // instead.
            return CommonResult.fail("请按模板格式导入数据");
        }
        return CommonResult.ok(result);
    }

    /**
     * Returns the three selectable time groups with ids 1, 2 and 3 and the display names
     * eTimeGroup gives for each id.
     */
    @Override
    public CommonResult timeGroups() {
        List<TimeGroupVo> result = new ArrayList<>();
        TimeGroupVo data;
        for (int i = 1; i <= 3; i++) {
            data = new TimeGroupVo();
            data.setId(i);
            data.setName(eTimeGroup.stringOfName(i));
            result.add(data);
        }
        return CommonResult.ok(result);
    }

    /**
     * Creates one user. After checking the card number is unused, it copies the request onto a new
     * SmartUser and, by identity, syncs it to the remote services. Ids those services return are
     * kept on the user, and the local row is inserted only after every required remote call has
     * succeeded.
     */
    @Override
    public CommonResult insertSmartUser(insertSmartUserRequest isur, BindingResult bindingResult) throws Exception {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // Any existing user with the same card number blocks the insert before any remote call is
        // made.
        int existCount = smartUserService.querySmartUserByCardNo(isur.getCardNo());
        if (existCount > 0) {
            return CommonResult.fail("当前学号已存在，请勿重复添加");
        }

        // Fields are copied before identity-specific validation; a failed check returns early, so
        // this object is never persisted.
        SmartUser su = new SmartUser();
        su.setTimeGroupId(isur.getTimeGroupId());
        su.setCardNo(isur.getCardNo());
        su.setName(isur.getName());
        su.setIdentityId(isur.getIdentityId());
        su.setIdCard(isur.getIdCard());
        su.setSexId(isur.getSexId());
        su.setDepartmentId(isur.getDepartmentId());
        su.setHeadImage(isur.getHeadImage());
        su.setGrade(isur.getGrade());
        su.setCollege(isur.getCollege());
        su.setSpeciality(isur.getSpeciality());
        su.setSchoolClass(isur.getSchoolClass());
        su.setCampus(isur.getCampus());
        su.setDormitoryNumber(isur.getDormitoryNumber());
        su.setPhone(isur.getPhone());
        // The related-user id list is stored as one comma-joined string, e.g. [3, 5] becomes
        // "3,5", the format queryPageSmartUser and queryStudents split back into ids.
        su.setAffiliate(StringUtils.join(isur.getAffiliate(), ","));
        su.setTitle(isur.getTitle());
        su.setAddress(isur.getAddress());
        su.setNation(isur.getNation());
        su.setOfStudent(isur.getOfStudent());
        su.setGraduate(isur.getGraduate());
        su.setDuties(isur.getDuties());
        // New users always start with the Unlogout value.
        su.setIsCancel(eLogOff.Unlogout.getValue());
        // 家长身份
        if (isur.getIdentityId() == eIdentityStatu.Parent.getValue()) {
            // A parent needs a phone and at least one related student; a null list and an empty
            // list both give the same message.
            if (isur.getPhone() == null) {
                return CommonResult.fail("家长手机号不能为空");
            }
            if (isur.getAffiliate() == null) {
                return CommonResult.fail("被关联人不能为空");
            }
            if (isur.getAffiliate().size() <= 0) {
                return CommonResult.fail("被关联人不能为空");
            }
            // 根据被关联人的id查询被关联人是谁
            List<SmartUser> studentDatas = smartUserService.getSmartUserIds(isur.getAffiliate());
            // One Seewo item is built per related student found, keyed by that student's card
            // number, each listing this parent alone at index 0.
            List<ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem> studentParents = new ArrayList<>();
            for (SmartUser student : studentDatas) {
                ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem students = ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem.builder()
                        .studentCode(student.getCardNo()).build();
                studentParents.add(students);
                ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem parents = ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem.builder()
                        .name(isur.getName()).phone(isur.getPhone()).index(0).build();
                students.setParents(Collections.singletonList(parents));
            }
            // The parent branch calls only the Seewo parent service; no request goes to the second
            // service for parents.
            SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
            ParentServiceBatchSaveOrUpdateParentsParam param = new ParentServiceBatchSaveOrUpdateParentsParam();
            ParentServiceBatchSaveOrUpdateParentsParam.RequestBody requestBody = ParentServiceBatchSaveOrUpdateParentsParam.RequestBody.builder().build();
            param.setRequestBody(requestBody);
            // The query is attached to the request body after it is built and the student list is
            // set afterwards; this works because the body holds the same query object.
            ParentServiceBatchSaveOrUpdateParentsParam.Query query = ParentServiceBatchSaveOrUpdateParentsParam.Query.builder().appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId())
                    .build();
            requestBody.setQuery(query);
            query.setStudentParents(studentParents);
            param.setRequestBody(requestBody);
            ParentServiceBatchSaveOrUpdateParentsRequest request = new ParentServiceBatchSaveOrUpdateParentsRequest(param);
            System.out.println("入参：" + request);
            // The request and response are printed to standard output, which includes the parent's
            // name and phone.
            ParentServiceBatchSaveOrUpdateParentsResult result = seewoClient.invoke(request);
            System.out.println("出参：" + result);
            if (result == null) {
                return CommonResult.fail("希沃学生家长数据添加失败！");
            }
            // Only the code "000000" is treated as success; any other code returns the service's
            // own message and the local insert is skipped.
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }
        } else if (isur.getIdentityId() == eIdentityStatu.Student.getValue()) {
            // 学生身份
            // 年级
            if (isur.getGrade() == null) {
                return CommonResult.fail("学生年级不能为空");
            }
            // 班级
            if (isur.getSchoolClass() == null) {
                return CommonResult.fail("学生班级不能为空");
            }
            // The class record provides both the Seewo class uid and the class number sent to the
            // second service, so the student is refused when the class id resolves to nothing.
            SmartClass classData = smartClassService.getSmartClassById(isur.getSchoolClass());
            if (classData == null) {
                return CommonResult.fail("班级数据无效，新增失败");
            }
            // Grade is only checked for presence; the student is placed remotely by class uid
            // alone.
            SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
            StudentServiceBatchSaveClassStudentsParam param = new StudentServiceBatchSaveClassStudentsParam();
            StudentServiceBatchSaveClassStudentsParam.JSONRequestBody requestBody = StudentServiceBatchSaveClassStudentsParam.JSONRequestBody.builder()
                    .build();
            param.setRequestBody(requestBody);
            StudentServiceBatchSaveClassStudentsParam.StudentSaveQuery query = StudentServiceBatchSaveClassStudentsParam.StudentSaveQuery.builder()
                    .appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).classUid(classData.getClassUid())
                    .build();
            requestBody.setQuery(query);
            StudentServiceBatchSaveClassStudentsParam.StudentInfo students = StudentServiceBatchSaveClassStudentsParam.StudentInfo.builder().studentName(isur.getName())
                    .studentCode(isur.getCardNo()).gender(isur.getSexId()).phone((isur.getPhone() == null ? "" : isur.getPhone())).build();
            query.setStudents(Collections.singletonList(students));
            // The query is sent with inPlaceOld set to true together with the single student built
            // above.
            query.setInPlaceOld(true);
            param.setRequestBody(requestBody);
            StudentServiceBatchSaveClassStudentsRequest request = new StudentServiceBatchSaveClassStudentsRequest(param);
            System.out.println("入参：" + request);
            StudentServiceBatchSaveClassStudentsResult result = seewoClient.invoke(request);
            System.out.println("出参：" + result);
            if (result == null) {
                return CommonResult.fail("希沃学生数据新增失败！");
            }
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }
            // Only one student is sent, so the first element of the returned data is the uid for
            // this user; it is needed later by updateSmartUserById to update the same remote
            // student.
            su.setXwStudentUid(result.getResponseBody().getData().get(0).getUserUid());
            // 百胜添加学生数据信息
            String appId = controlConfig.getAppId();
            // Config values for the second service are read once here so the same appId, schoolno,
            // timestamp and secret go into both the request body and the signature.
            String schoolno = controlConfig.getSchoolCode();
            String timestamp = TimeExchange.DateNowTimeStamp();
            String appSecret = controlConfig.getAppSecret();
            String url = controlConfig.getUrl() + "student/create";
            JSONObject jsonobject = new JSONObject();

            jsonobject.put("appid", appId);

            // Keys and values are written in a fixed order through toJsonPayload, which turns
            // every value into text, so sexId 1 is sent as "1" and a null class number as "null".
            String str = toJsonPayload("student_name", isur.getName(), "classtab_no", classData.getBsClassNo(), "student_number",
                    isur.getCardNo(), "student_sex", isur.getSexId(), "student_photo", imageUtils.getBase64Url(isur.getHeadImage()),
                    "student_tgno", eTimeGroup.stringOf(isur.getTimeGroupId()));

            // The JSON is encrypted with the app secret and then URL-encoded in UTF-8 before going
            // into the data field; the response's data goes through the reverse steps.
            String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");
            jsonobject.put("data", aesStr);
            jsonobject.put("schoolno", schoolno);
            jsonobject.put("timestamp", timestamp);
            // The signature covers the plaintext JSON, not the encrypted text, with keys in the
            // order appid, data, schoolno, timestamp, key, e.g.
            // "appid=A&data={...}&schoolno=S&timestamp=T&key=K".
            String md5Str = "appid=" + appId + "&" + "data=" + str + "&" + "schoolno=" + schoolno + "&"
                    + "timestamp=" + timestamp + "&" + "key=" + appSecret;
            String sign = CommonUtil.MD5(md5Str);
            jsonobject.put("sign", sign);
            // The whole body is sent as one JSON string and the reply is read as raw text.
            String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
            // Success is detected by the reply containing the Chinese success phrase; without it
            // the student is still inserted locally, but without a student number from this
            // service.
            if (bsResult.contains("添加成功")) {
                ObjectMapper objectMapper = new ObjectMapper();
                BsStudentVo student = objectMapper.readValue(bsResult, BsStudentVo.class);
                String decodedUrl = URLDecoder.decode(student.getData(), "UTF-8");
                BsStudentNoVo studentNo = objectMapper.readValue(AesTestOne.decrypt(decodedUrl, controlConfig.getAppSecret()),
                        BsStudentNoVo.class);
                // The number recovered from the decrypted data is kept on the user, and
                // updateSmartUserById later sends it back as student_no.
                su.setBsStudentNo(studentNo.getStudent_no());
            }
        } else if (isur.getIdentityId() == eIdentityStatu.Teacher.getValue()) {
            // 老师身份

            // 老师职称
            if (isur.getTitle() == null) {
                // A teacher needs a title and a phone; the phone doubles as the Seewo account and
                // teacher code below.
                return CommonResult.fail("老师职称不能为空");
            }
            // 老师手机号
            if (isur.getPhone() == null) {
                return CommonResult.fail("老师手机号不能为空");
            }
            // Unlike students, the teacher's Seewo call happens before the department and class
            // lookups, so a teacher can be created remotely and then refused locally when those
            // lookups fail.
            SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
            // requestBody
            TeacherServiceBatchSaveOrUpdateTeacherParam param = new TeacherServiceBatchSaveOrUpdateTeacherParam();
            TeacherServiceBatchSaveOrUpdateTeacherParam.JSONRequestBody requestBody = TeacherServiceBatchSaveOrUpdateTeacherParam.JSONRequestBody
                    .builder().build();
            param.setRequestBody(requestBody);
            TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherBatchQuery query = TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherBatchQuery
                    .builder().appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).build();
            requestBody.setQuery(query);
            // The account type is "phone" and both account and teacherCode carry the phone number,
            // while the photo is passed as the stored image URL.
            TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherQuery teachers = TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherQuery
                    .builder().account(isur.getPhone()).name(isur.getName()).accountType("phone").teacherCode(isur.getPhone())
                    .photoUrl(isur.getHeadImage()).build();
            query.setTeachers(Collections.singletonList(teachers));
            param.setRequestBody(requestBody);
            TeacherServiceBatchSaveOrUpdateTeacherRequest request = new TeacherServiceBatchSaveOrUpdateTeacherRequest(param);
            System.out.println("入参：" + request);
            TeacherServiceBatchSaveOrUpdateTeacherResult result = seewoClient.invoke(request);
            System.out.println("出参：" + result);
            if (result == null) {
                return CommonResult.fail("希沃教师数据新增失败！");
            }
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }

            // The teacher code from the first returned element is stored so later updates can
            // refer to it.
            su.setXwTeacherCode(result.getResponseBody().getData().get(0).getTeacherCode());
            // 判断是否为班主任
            if (isur.getDuties() == eDuties.ClassTeacher.getValue()) {
                // Class-master assignment runs only when duties equals the ClassTeacher value, and
                // it then needs a valid class id in the request.
                SmartClass classData = smartClassService.getSmartClassById(isur.getSchoolClass());
                if (classData == null) {
                    return CommonResult.fail("班级数据无效，新增失败");
                }
                TeacherServiceBatchSetClassMastersParam teacherClassParam = new TeacherServiceBatchSetClassMastersParam();
                TeacherServiceBatchSetClassMastersParam.RequestBody teacherClassRequestBody = TeacherServiceBatchSetClassMastersParam.RequestBody
                        .builder().build();
                teacherClassParam.setRequestBody(teacherClassRequestBody);
                List<String> teacherPhones = new ArrayList<>();
                teacherPhones.add(isur.getPhone());
                // The class master is identified by phone number alone, in a one-element list.
                TeacherServiceBatchSetClassMastersParam.Query teacherClassQuery = TeacherServiceBatchSetClassMastersParam.Query.builder()
                        .appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).classUid(classData.getClassUid()).userPhones(teacherPhones)
                        .build();
                teacherClassRequestBody.setQuery(teacherClassQuery);
                teacherClassParam.setRequestBody(teacherClassRequestBody);
                TeacherServiceBatchSetClassMastersRequest teacherClassRequest = new TeacherServiceBatchSetClassMastersRequest(teacherClassParam);
                System.out.println("入参：" + teacherClassRequest);
                TeacherServiceBatchSetClassMastersResult teacherClassResult = seewoClient.invoke(teacherClassRequest);
                System.out.println("出参：" + teacherClassResult);
                if (teacherClassResult == null) {
                    return CommonResult.fail("希沃教师数据新增失败！");
                }
                if (!teacherClassResult.getResponseBody().getCode().equals("000000")) {
                    return CommonResult.fail(teacherClassResult.getResponseBody().getMessage());
                }
            }
            // The department must exist because its number for the second service is required in
            // the staff payload.
            SmartDepartment departmentData = smartDepartmentService.getSmartById(isur.getDepartmentId());
            if (departmentData == null) {
                return CommonResult.fail("部门数据无效，新增教师失败");
            }
            // This number is sent as department_no; a null value would be sent as the text "null"
            // by toJsonPayload.
            String departmentNo = departmentData.getBsDepartmentNo();
            // 百胜添加教师数据信息
            String appId = controlConfig.getAppId();
            String schoolno = controlConfig.getSchoolCode();
            String timestamp = TimeExchange.DateNowTimeStamp();
            String appSecret = controlConfig.getAppSecret();
            // The staff request is built and signed the same way as the student one; only the path
            // and payload keys differ.
            String url = controlConfig.getUrl() + "staff/create";
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("appid", appId);
            // {"staff_name":"xxxx","department_no":"7","stafft_number":"xxx","staff_phone":"13888888","staff_sex":"0","staff_photo":"小xx","staff_tgno":"1"}
            String str = toJsonPayload("staff_name", isur.getName(), "department_no", departmentNo, "stafft_number", isur.getCardNo(),
                    "staff_phone", isur.getPhone(), "staff_sex", isur.getSexId(), "staff_photo", imageUtils.getBase64Url(isur.getHeadImage()),
                    "staff_tgno", eTimeGroup.stringOf(isur.getTimeGroupId()));
            // The staff payload is encrypted and URL-encoded just like the student data field.
            String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");
            jsonobject.put("data", aesStr);
            jsonobject.put("schoolno", schoolno);
            jsonobject.put("timestamp", timestamp);
            String md5Str = "appid=" + appId + "&" + "data=" + str + "&" + "schoolno="
                    + schoolno + "&" + "timestamp=" + timestamp + "&" + "key=" + appSecret;
            String sign = CommonUtil.MD5(md5Str);
            jsonobject.put("sign", sign);
            String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
            // On the success phrase, the staff number is decoded from the reply and stored;
            // otherwise the teacher is saved without it.
            if (bsResult.contains("添加成功")) {
                ObjectMapper objectMapper = new ObjectMapper();
                BsStaffVo staff = objectMapper.readValue(bsResult, BsStaffVo.class);
                String decodedUrl = URLDecoder.decode(staff.getData(), "UTF-8");
                BsStaffNoVo staffNo = objectMapper.readValue(AesTestOne.decrypt(decodedUrl, controlConfig.getAppSecret()),
                        BsStaffNoVo.class);
                su.setBsStaffCode(staffNo.getStaff_no());
            }
        }

        // The local row is inserted last, so remote records created above stay in place if this
        // insert fails.
        int result = smartUserService.insertSmartUser(su);
        return result > 0 ? CommonResult.ok("添加成功") : CommonResult.fail("添加失败");
    }

    /**
     * Updates an existing user by overwriting every field from the request, then pushes the change
     * to the remote services by identity before writing the row; a failed remote step returns
     * before the local update.
     */
    @Override
    public CommonResult updateSmartUserById(updateSmartUserRequest usur, BindingResult bindingResult) throws Exception {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // The stored row is loaded first because it carries the remote ids the update calls need:
        // the Seewo student uid, the student number and the staff code.
        SmartUser su = smartUserService.getSmartById(usur.getId());
        if (su == null) {
            return CommonResult.fail("用户数据已失效，修改失败！");
        }
        // Every field is replaced, including with null, so a request that omits a field clears it
        // in the stored row.
        su.setTimeGroupId(usur.getTimeGroupId());
        su.setCardNo(usur.getCardNo());
        su.setName(usur.getName());
        su.setIdentityId(usur.getIdentityId());
        su.setIdCard(usur.getIdCard());
        su.setSexId(usur.getSexId());
        su.setDepartmentId(usur.getDepartmentId());
        su.setHeadImage(usur.getHeadImage());
        su.setGrade(usur.getGrade());
        su.setCollege(usur.getCollege());
        su.setSpeciality(usur.getSpeciality());
        su.setSchoolClass(usur.getSchoolClass());
        su.setCampus(usur.getCampus());
        su.setDormitoryNumber(usur.getDormitoryNumber());
        su.setPhone(usur.getPhone());
        // Related-user ids are joined with commas just as on insert, e.g. [7] becomes "7".
        su.setAffiliate(StringUtils.join(usur.getAffiliate(), ","));
        su.setTitle(usur.getTitle());
        su.setAddress(usur.getAddress());
        su.setNation(usur.getNation());
        su.setOfStudent(usur.getOfStudent());
        su.setGraduate(usur.getGraduate());
        su.setDuties(usur.getDuties());
        // Saving an update always sets the Unlogout value, so updating a logged-off user makes it
        // active again.
        su.setIsCancel(eLogOff.Unlogout.getValue());
        // 家长身份
        if (usur.getIdentityId() == eIdentityStatu.Parent.getValue()) {
            // The parent update sends the same batch parent request as insert, built from the
            // request's name and phone; the phone is not checked here.
            if (usur.getAffiliate() == null) {
                return CommonResult.fail("被关联人不能为空");
            }
            if (usur.getAffiliate().size() <= 0) {
                return CommonResult.fail("被关联人不能为空");
            }
            // 根据被关联人的id查询被关联人是谁
            List<SmartUser> studentDatas = smartUserService.getSmartUserIds(usur.getAffiliate());
            List<ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem> studentParents = new ArrayList<>();
            // Related students are looked up by id and sent by card number, so a related student
            // whose card number changed is sent under its current value.
            for (SmartUser student : studentDatas) {
                ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem students = ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem.builder()
                        .studentCode(student.getCardNo()).build();
                studentParents.add(students);
                ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem parents = ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem.builder()
                        .name(usur.getName()).phone(usur.getPhone()).index(0).build();
                students.setParents(Collections.singletonList(parents));
            }
            SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
            ParentServiceBatchSaveOrUpdateParentsParam param = new ParentServiceBatchSaveOrUpdateParentsParam();
            ParentServiceBatchSaveOrUpdateParentsParam.RequestBody requestBody = ParentServiceBatchSaveOrUpdateParentsParam.RequestBody.builder().build();
            param.setRequestBody(requestBody);
            ParentServiceBatchSaveOrUpdateParentsParam.Query query = ParentServiceBatchSaveOrUpdateParentsParam.Query.builder().appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId())
                    .build();
            requestBody.setQuery(query);
            query.setStudentParents(studentParents);
            param.setRequestBody(requestBody);
            ParentServiceBatchSaveOrUpdateParentsRequest request = new ParentServiceBatchSaveOrUpdateParentsRequest(param);
            System.out.println("入参：" + request);
            ParentServiceBatchSaveOrUpdateParentsResult result = seewoClient.invoke(request);
            System.out.println("出参：" + result);
            if (result == null) {
                return CommonResult.fail("希沃学生家长数据更新失败！");
            }
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }
        } else if (usur.getIdentityId() == eIdentityStatu.Student.getValue()) {
            // 学生身份
            // 年级
            if (usur.getGrade() == null) {
                return CommonResult.fail("学生年级不能为空");
            }
            // 班级
            if (usur.getSchoolClass() == null) {
                return CommonResult.fail("学生班级不能为空");
            }
            // The student update identifies the remote student by the uid saved at creation and
            // sends the new card number and name.
            SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
            StudentServiceUpdateStudentInfoParam param = new StudentServiceUpdateStudentInfoParam();
            StudentServiceUpdateStudentInfoParam.RequestBody requestBody = StudentServiceUpdateStudentInfoParam.RequestBody.builder().build();
            param.setRequestBody(requestBody);
            // Only uid, code and name go to Seewo; class changes are not part of this request.
            StudentServiceUpdateStudentInfoParam.Query query = StudentServiceUpdateStudentInfoParam.Query.builder().appId(seewoConfig.getAppId())
                    .schoolUid(seewoConfig.getSchoolId()).studentUid(su.getXwStudentUid()).studentCode(su.getCardNo()).studentName(su.getName()).build();
            requestBody.setQuery(query);
            param.setRequestBody(requestBody);
            StudentServiceUpdateStudentInfoRequest request = new StudentServiceUpdateStudentInfoRequest(param);
            System.out.println("入参：" + request);
            StudentServiceUpdateStudentInfoResult result = seewoClient.invoke(request);
            System.out.println("出参：" + result);
            if (result == null) {
                return CommonResult.fail("希沃学生数据更新失败！");
            }
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }

            // The second service receives the full student record under student/update, keyed by
            // the stored student number.
            String appId = controlConfig.getAppId();
            String schoolno = controlConfig.getSchoolCode();
            String timestamp = TimeExchange.DateNowTimeStamp();
            String appSecret = controlConfig.getAppSecret();
            String url = controlConfig.getUrl() + "student/update";
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("appid", appId);
            // The payload adds id card and keeps the fixed key order that the signature relies on.
            String str = toJsonPayload("student_no", su.getBsStudentNo(), "student_name", su.getName(), "student_number", su.getCardNo(),
                    "student_sex", su.getSexId(), "student_idcard", su.getIdCard(), "student_photo", imageUtils.getBase64Url(su.getHeadImage()),
                    "student_tgno", eTimeGroup.stringOf(su.getTimeGroupId()));

            String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");
            jsonobject.put("data", aesStr);
            jsonobject.put("schoolno", schoolno);
            jsonobject.put("timestamp", timestamp);
            String md5Str = "appid=" + appId + "&" + "data=" + str + "&" + "schoolno=" + schoolno + "&" + "timestamp=" + timestamp + "&"
                    + "key=" + appSecret;
            String sign = CommonUtil.MD5(md5Str);
            jsonobject.put("sign", sign);
            String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
            // Here the reply must contain the update success phrase; otherwise the call fails and
            // the local row is left unchanged.
            if (!bsResult.contains("更新成功")) {
                return CommonResult.fail("百胜学生信息更新失败");
            }
        } else if (usur.getIdentityId() == eIdentityStatu.Teacher.getValue()) {
            // The teacher update reuses the batch save-or-update request with an empty teacher
            // code and the current phone as the account.
            SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
            TeacherServiceBatchSaveOrUpdateTeacherParam param = new TeacherServiceBatchSaveOrUpdateTeacherParam();
            TeacherServiceBatchSaveOrUpdateTeacherParam.JSONRequestBody requestBody = TeacherServiceBatchSaveOrUpdateTeacherParam.JSONRequestBody
                    .builder().build();
            param.setRequestBody(requestBody);
            TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherBatchQuery query = TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherBatchQuery
                    .builder().appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).build();
            requestBody.setQuery(query);
            // Because the account is the phone, changing a teacher's phone sends a different
            // account from the one used at creation.
            TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherQuery teachers = TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherQuery
                    .builder().account(su.getPhone()).name(su.getName()).accountType("phone").teacherCode("").photoUrl(su.getHeadImage()).build();
            query.setTeachers(Collections.singletonList(teachers));
            param.setRequestBody(requestBody);
            TeacherServiceBatchSaveOrUpdateTeacherRequest request = new TeacherServiceBatchSaveOrUpdateTeacherRequest(param);
            System.out.println("入参：" + request);
            TeacherServiceBatchSaveOrUpdateTeacherResult result = seewoClient.invoke(request);
            System.out.println("出参：" + result);
            if (result == null) {
                return CommonResult.fail("希沃教师数据更新失败！");
            }
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }

            // The teacher code returned by this call replaces the stored one.
            su.setXwTeacherCode(result.getResponseBody().getData().get(0).getTeacherCode());

            // The department must still exist, since its number is needed for the staff update
            // payload.
            SmartDepartment departmentData = smartDepartmentService.getSmartById(su.getDepartmentId());
            if (departmentData == null) {
                return CommonResult.fail("部门数据无效，更新教师失败");
            }
            String departmentNo = departmentData.getBsDepartmentNo();
            // 百胜更新教师数据信息
            String appId = controlConfig.getAppId();
            String schoolno = controlConfig.getSchoolCode();
            String timestamp = TimeExchange.DateNowTimeStamp();
            String appSecret = controlConfig.getAppSecret();
            // Staff updates go to staff/update and include staff_no, the number saved from
            // staff/create.
            String url = controlConfig.getUrl() + "staff/update";
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("appid", appId);
            // {"staff_no":"1","staff_name":"xxxx","department_no":"1","stafft_number":"1","staff_phone":"13888888888","staff_sex":"1","staff_photo":"dsfasdfsdfsdf","staff_tgno":"1"}
            String str = toJsonPayload("staff_no", su.getBsStaffCode(), "staff_name", su.getName(), "department_no", departmentNo,
                    "stafft_number", su.getCardNo(), "staff_phone", su.getPhone(), "staff_sex", su.getSexId(), "staff_photo",
                    imageUtils.getBase64Url(su.getHeadImage()), "staff_tgno", eTimeGroup.stringOf(su.getTimeGroupId()));

            // The staff update payload is encrypted and URL-encoded the same way as on create.
            String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");
            jsonobject.put("data", aesStr);
            jsonobject.put("schoolno", schoolno);
            jsonobject.put("timestamp", timestamp);
            String md5Str = "appid=" + appId + "&" + "data=" + str + "&" + "schoolno=" + schoolno + "&" + "timestamp=" + timestamp + "&"
                    + "key=" + appSecret;
            String sign = CommonUtil.MD5(md5Str);
            jsonobject.put("sign", sign);
            String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
            // The returned staff number is stored only when the reply contains the same phrase
            // checked after staff/create; other replies leave the stored number unchanged and do
            // not stop the update.
            if (bsResult.contains("添加成功")) {
                ObjectMapper objectMapper = new ObjectMapper();
                BsStaffVo staff = objectMapper.readValue(bsResult, BsStaffVo.class);
                String decodedUrl = URLDecoder.decode(staff.getData(), "UTF-8");
                BsStaffNoVo staffNo = objectMapper.readValue(AesTestOne.decrypt(decodedUrl, controlConfig.getAppSecret()),
                        BsStaffNoVo.class);
                su.setBsStaffCode(staffNo.getStaff_no());
            }
        }

        // The local update runs only after all remote steps for the identity have passed their
        // checks.
        int result = smartUserService.updateSmartUser(su);
        return result > 0 ? CommonResult.ok("修改成功") : CommonResult.fail("修改失败");
    }

    /**
     * Returns one page of users filtered by department subtree and name. The page rows are
     * enriched with identity and sex text, department name, class name and related users, which
     * are fetched in one batch for the whole page.
     */
    @Override
    public CommonResult queryPageSmartUser(int currentPage, int pageCount, Integer departmentId, String name) {
        // The chosen department and all its descendants are collected so users in any child
        // department also match.
        List<Integer> childDepartmentIds = new ArrayList<Integer>();
        List<SmartDepartment> departments = smartDepartmentService.list(null);
        childDepartmentIds.add(departmentId);
        QueryDepartmentTreeRecords(departmentId, departments, childDepartmentIds);
        // With no department given, the filter is dropped by passing null, and the id list built
        // above is discarded.
        if (departmentId == null) {
            childDepartmentIds = null;
        }
        PageUtils<UserVo> result = smartUserService.querySmartUserPages(currentPage, pageCount, childDepartmentIds, name);
        if (result != null && result.getList() != null) {
            List<Integer> studentIds = new ArrayList<>();
            // All rows' related-user strings are joined and split once, e.g. "3,5", "" and "5"
            // become "3,5,,5" and then ids 3, 5, 5 after blanks are skipped.
            List<String> studentStrs = Arrays.asList(StringUtils.join(result.getList().stream().map(UserVo::getAffiliate).collect(Collectors.toList()), ",").split(","));
            for (String studentStr : studentStrs) {
                if (!ObjectUtils.isEmpty(studentStr)) {
                    studentIds.add(Integer.valueOf(studentStr));
                }
            }
            // One lookup loads every related user on the page; each row then picks its own from
            // this list.
            List<SmartUser> students = smartUserService.getSmartUserByIds(studentIds);
            List<SmartClass> classs = smartClassService.list(null);
            for (UserVo data : result.getList()) {
                data.setIdentity(eIdentityStatu.stringOf(data.getIdentityId()));
                data.setSex(eSexStatu.stringOf(data.getSexId()));
                // Department and class names are looked up in lists loaded once per request; a row
                // with no match keeps its department or class text unset.
                Optional<SmartDepartment> departmentData = (departments == null) ? null
                        : departments.stream().filter(e -> e.getId().equals(data.getDepartmentId())).findFirst();
                if (departmentData != null && departmentData.isPresent()) {
                    data.setDepartment(departmentData.get().getName());
                }
                Optional<SmartClass> nowClass = (classs == null) ? null
                        : classs.stream().filter(e -> e.getId().equals(data.getSchoolClass())).findFirst();
                if (nowClass != null && nowClass.isPresent()) {
                    data.setClassStr(nowClass.get().getName());
                }
                List<AffiliateUserVo> datas = new ArrayList<>();
                AffiliateUserVo affiliate;
                // Each row's own related ids are split again to keep that row's order and
                // membership; ids with no loaded user are left out.
                List<String> affiliates = Arrays.asList(data.getAffiliate().split(","));
                for (String affiliateId : affiliates) {
                    if (!ObjectUtils.isEmpty(affiliateId)) {
                        Optional<SmartUser> student = students.stream().filter(e -> e.getId().equals(Integer.valueOf(affiliateId))).findFirst();
                        if (student != null && student.isPresent()) {
                            affiliate = new AffiliateUserVo();
                            affiliate.setId(student.get().getId());
                            affiliate.setName(student.get().getName());
                            affiliate.setCardNo(student.get().getCardNo());
                            affiliate.setDepartmentId(student.get().getDepartmentId());
                            datas.add(affiliate);
                        }
                    }
                }
                // Each related user shows id, name, card number and department id.
                data.setAffiliates(datas);
            }
        }
        return CommonResult.ok(result);
    }

    /**
     * 导出用户信息
     * 
     * @param response
     * @param departmentId
     * @param name
     */
    @Override
    public void smartUserExport(HttpServletResponse response, Integer departmentId, String name) {
        // The department filter is built as in queryPageSmartUser: the chosen department plus all
        // descendants, or no filter when departmentId is null.
        List<Integer> childDepartmentIds = new ArrayList<Integer>();
        List<SmartDepartment> departments = smartDepartmentService.list(null);
        childDepartmentIds.add(departmentId);
        QueryDepartmentTreeRecords(departmentId, departments, childDepartmentIds);
        if (departmentId == null) {
            childDepartmentIds = null;
        }
        // All matching users are exported in one sheet without paging.
        List<SmartUser> users = smartUserService.querySmartUsers(childDepartmentIds, name);
        
        // The export columns differ from the import template: there is a sequence column first and
        // college, speciality and campus columns, so an exported file cannot be re-imported as it
        // stands.
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("用户信息管理");
        Row headerRow = sheet.createRow(0);
        headerRow.createCell(0).setCellValue("序号");
        headerRow.createCell(1).setCellValue("学号");
        headerRow.createCell(2).setCellValue("姓名");
        headerRow.createCell(3).setCellValue("身份");
        headerRow.createCell(4).setCellValue("身份证号");
        headerRow.createCell(5).setCellValue("性别");
        headerRow.createCell(6).setCellValue("部门");
        headerRow.createCell(7).setCellValue("人脸");
        headerRow.createCell(8).setCellValue("年级");
        headerRow.createCell(9).setCellValue("学院");
        headerRow.createCell(10).setCellValue("专业");
        headerRow.createCell(11).setCellValue("班级");
        headerRow.createCell(12).setCellValue("校区");
        headerRow.createCell(13).setCellValue("宿舍号");
        headerRow.createCell(14).setCellValue("手机号");
        headerRow.createCell(15).setCellValue("关联人");
        headerRow.createCell(16).setCellValue("职称");
        headerRow.createCell(17).setCellValue("家庭住址");
        headerRow.createCell(18).setCellValue("民族");
        headerRow.createCell(19).setCellValue("生源地");
        headerRow.createCell(20).setCellValue("毕业学校");
        headerRow.createCell(21).setCellValue("职务");
        Row dataRow;
        Optional<SmartDepartment> department;
        for (int i = 0; i < users.size(); i++) {
            SmartUser user = users.get(i);
            dataRow = sheet.createRow(i + 1);
            // The sequence number starts at 1 for the first user, written in sheet row 1 below the
            // header.
            dataRow.createCell(0).setCellValue(i + 1);
            dataRow.createCell(1).setCellValue(user.getCardNo());
            dataRow.createCell(2).setCellValue(user.getName());
            dataRow.createCell(3).setCellValue(eIdentityStatu.stringOf(user.getIdentityId()));
            dataRow.createCell(4).setCellValue(user.getIdCard());
            dataRow.createCell(5).setCellValue(eSexStatu.stringOf(user.getSexId()));
            // The department column is filled only when the user's department exists, and then
            // holds the full path from the root.
            department = departments.stream().filter(e-> e.getId().equals(user.getDepartmentId())).findFirst();
            if(department != null && department.isPresent()) {
                // QueryParentDepartments walks up from the user's department, e.g. Office under
                // Grade 1 under School gives "School/Grade 1/Office", the same form the importer
                // splits at its last slash.
                dataRow.createCell(6).setCellValue(QueryParentDepartments(department.get().getId(), departments, null));
            }
            dataRow.createCell(7).setCellValue(user.getHeadImage());
            dataRow.createCell(8).setCellValue(user.getGrade());
            dataRow.createCell(9).setCellValue(user.getCollege());
            dataRow.createCell(10).setCellValue(user.getSpeciality());
            // The class column holds the stored class id, not the class name used in paging
            // results.
            dataRow.createCell(11).setCellValue(user.getSchoolClass());
            dataRow.createCell(12).setCellValue(user.getCampus());
            dataRow.createCell(13).setCellValue(user.getDormitoryNumber());
            dataRow.createCell(14).setCellValue(user.getPhone());
            dataRow.createCell(15).setCellValue(user.getAffiliate());
            dataRow.createCell(16).setCellValue(user.getTitle());
            dataRow.createCell(17).setCellValue(user.getAddress());
            dataRow.createCell(18).setCellValue(user.getNation());
            dataRow.createCell(19).setCellValue(user.getOfStudent());
            dataRow.createCell(20).setCellValue(user.getGraduate());
            dataRow.createCell(21).setCellValue(user.getDuties());
        }
        // ExcelUtils writes the workbook to the response as the download "用户信息.xlsx".
        ExcelUtils.excelDownload(workbook, "用户信息.xlsx", response);
    }

    /**
     * Depth-first walk that appends the id of every descendant of parentID to departmentIds, e.g.
     * root 1 with children 2 and 3, where 3 has child 4, adds 2, 3, 4. Callers use only the filled
     * list.
     */
    private List<DepartmentTreeVo> QueryDepartmentTreeRecords(Integer parentID, List<SmartDepartment> lists, List<Integer> departmentIds) {
        List<DepartmentTreeVo> newTrees = new ArrayList<>();
        // Children are found by comparing each department's parentId with parentID, scanning the
        // full list at every level.
        List<SmartDepartment> datas = lists.stream().filter(e -> e.getParentId().equals(parentID)).collect(Collectors.toList());
        for (SmartDepartment data : datas) {
            departmentIds.add(data.getId());
            // Recursion depth follows the tree height; a parent loop in the department data would
            // keep this recursion going without end.
            QueryDepartmentTreeRecords(data.getId(), lists, departmentIds);
        }
        return newTrees;
    }

    /**
     * Builds a department path by walking parent links upward from parentID and prepending each
     * name, ending when no department has the current id.
     */
    private String QueryParentDepartments(Integer parentID, List<SmartDepartment> lists, String departmentStr) {
        Optional<SmartDepartment> data = lists.stream().filter(e -> e.getId().equals(parentID)).findFirst();
        if (data != null && data.isPresent()) {
            // The first call starts with null so the first name stands alone; each later level
            // adds its name before a "/".
            departmentStr = departmentStr == null ? data.get().getName() : data.get().getName() + "/" + departmentStr;
            // Passing the parent id moves one level up; a root whose parentId matches no
            // department ends the walk.
            departmentStr = QueryParentDepartments(data.get().getParentId(), lists, departmentStr);
        }
        return departmentStr;
    }

    /**
     * Builds a JSON object string from alternating keys and values, keeping insertion order so the
     * text that is encrypted and signed has a fixed layout.
     */
    private static String toJsonPayload(Object... keyValues) {
        // The true argument makes fastjson keep keys in the order they are put, so ("b",1,"a",2)
        // serialises as {"b":"1","a":"2"}.
        JSONObject json = new JSONObject(true);
        // Pairs are read two at a time; an odd trailing key without a value is dropped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Every value is converted with String.valueOf, so numbers become quoted text and null
            // becomes the text "null".
            json.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        return json.toJSONString();
    }

    /**
     * Deletes the listed users after checking that all of them exist; unlike logoffAccount, this
     * removes the rows through the service.
     */
    @Override
    public CommonResult deleteSmartUserById(useridsRequest ur, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }

        // The existence count must equal the number of ids sent, so one unknown id refuses the
        // whole delete.
        int userCount = smartUserService.getSmartUserCountByIds(ur.getUserIds());
        if (userCount != ur.getUserIds().size()) {
            return CommonResult.fail("存在无效用户数据，删除失败！");
        }
        // Success is reported when the service reports more than zero affected rows.
        int result = smartUserService.deleteSmartUserByIds(ur.getUserIds());

        return result > 0 ? CommonResult.ok("删除成功") : CommonResult.fail("删除失败");
    }

    /**
     * Delegates entirely to the service and wraps its list of related users in a success result.
     */
    @Override
    public CommonResult queryAffiliateUserById(int id) {
        List<AffiliateUserVo> result = smartUserService.queryAffiliateUserById(id);
        return CommonResult.ok(result);
    }

    /**
     * Returns the fixed URL of the import template, built from cosUrl plus
     * "excelModel/人员信息表.xlsx".
     */
    @Override
    public CommonResult downloadUserExcel() {
        return CommonResult.ok(CommonResult.SUCCESS, "操作成功", cosUrl + "excelModel/人员信息表.xlsx");
    }

    /**
     * Lists the users related to one user by reading that user's comma-joined id string and
     * loading those ids, returning only id, name, card number and department id for each.
     */
    @Override
    public CommonResult queryStudents(int userId) {
        List<SmartUser> students = new ArrayList<>();
        SmartUser user = smartUserService.getSmartById(userId);
        if (user == null) {
            return CommonResult.fail("用户信息为空，获取学生列表数据失败");
        }
        // A user with no related ids gets an empty success result rather than a failure.
        if (user.getAffiliate() == null) {
            return CommonResult.ok(students);
        }
        List<Integer> affiliateIds = new ArrayList<>();
        // Blank pieces from splitting are skipped, e.g. "4,,9" yields ids 4 and 9.
        List<String> affiliates = Arrays.asList(user.getAffiliate().split(","));
        for (String affiliate : affiliates) {
            if (!ObjectUtils.isEmpty(affiliate)) {
                affiliateIds.add(Integer.valueOf(affiliate));
            }
        }
        // Only users that are found are returned, so stale ids in the stored string simply
        // disappear from the result.
        students = smartUserService.getSmartUserByIds(affiliateIds);
        List<ParentOfStudentsVo> result = new ArrayList<>();
        ParentOfStudentsVo data;
        for (SmartUser student : students) {
            data = new ParentOfStudentsVo();
            data.setId(student.getId());
            data.setName(student.getName());
            data.setCardNo(student.getCardNo());
            data.setDepartmentId(student.getDepartmentId());
            result.add(data);
        }
        return CommonResult.ok(result);
    }

}
