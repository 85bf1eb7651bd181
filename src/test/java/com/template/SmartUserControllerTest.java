/*
 * Drives the user endpoints: adding users of each identity (student 1, teacher 2, parent 3) and
 * checking the xw and bs codes that insert fills in, updates, cancellation, department moves and
 * deletes, parent-student links, paging and export, and imports from xls, xlsx and zip uploads.
 * Import spreadsheets are built in memory with Apache POI in the column order of HEADER, and a zip
 * upload wraps such a sheet together with a folder of photos. Results are checked both in the JSON
 * replies and by reading rows back with SmartUserService, and every assertion relies on the unique
 * card numbers and names to find its own rows.
 */
package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.template.model.pojo.SmartUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class SmartUserControllerTest extends BaseTest {
    private static final String API = "/api/smartUser/";
    /**
     * Content type sent with xlsx uploads.
     */
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    /**
     * Import column order, 18 entries; sheet writes each row in this order, and the import checks
     * the second header cell (see the renamed header in importExcelOfBothKinds).
     */
    private static final List<String> HEADER = List.of("学号", "姓名", "身份", "身份证", "性别", "部门", "人脸照片", "宿舍号", "年级", "班级", "手机号", "关联人",
            "职称", "家庭住址", "民族", "生源地", "毕业学校", "职务");

    @Test
    void addEachIdentitySyncsSeewoAndBaisheng() throws Exception {
        SmartUser student = addUser();
        // A student gets a non-empty xw uid and bs student number from the insert.
        assertFalse(student.getXwStudentUid().isEmpty());
        assertFalse(student.getBsStudentNo().isEmpty());
        SmartUser teacher = addUser("identityId", 2, "title", "高级教师", "departmentId", 2, "duties", 1);
        // A teacher's xw code starts with "T", which tells it apart from the student uid.
        assertTrue(teacher.getXwTeacherCode().startsWith("T"));
        assertFalse(teacher.getBsStaffCode().isEmpty());
        // The parent's affiliate is stored as the student id in text, so student id 57 gives the
        // string "57".
        assertEquals(student.getId().toString(), addParent(student.getId()).getAffiliate());
    }

    @Test
    void addFailures() throws Exception {
        SmartUser student = addUser();
        // Reusing an existing card number is rejected even though this request leaves out grade,
        // class and phone.
        fails("当前学号已存在，请勿重复添加", post(API + "insertSmartUser", Map.of("timeGroupId", 1, "cardNo", student.getCardNo(), "name", "重复",
                "identityId", 1, "sexId", 1, "duties", 0)));
        // Class 999999 is a value that matches no class.
        fails("班级数据无效，新增失败", post(API + "insertSmartUser", Map.of("timeGroupId", 1, "cardNo", unique("C"), "name", "无班级",
                "identityId", 1, "sexId", 1, "grade", "一年级", "schoolClass", 999999, "duties", 0)));
        fails("姓名不能为空", post(API + "insertSmartUser", Map.of("timeGroupId", 1, "cardNo", unique("C"), "identityId", 1, "sexId", 1, "duties", 0)));
        // a parent needs linked students
        fails("被关联人不能为空", post(API + "insertSmartUser", Map.of("timeGroupId", 1, "cardNo", unique("C"), "name", "家长",
                "identityId", 3, "sexId", 1, "phone", unique("139"), "duties", 0)));
    }

    @Test
    void updateEachIdentity() throws Exception {
        SmartUser student = addUser();
        SmartUser teacher = addUser("identityId", 2, "title", "教师", "departmentId", 2);
        SmartUser parent = addParent(student.getId());
        for (SmartUser user : List.of(student, teacher, parent)) {
            // The stored user is converted to a Map so that every field is sent back unchanged,
            // except the name and affiliate put below.
            Map<String, Object> request = MAPPER.convertValue(user, Map.class);
            request.put("name", user.getName() + "改");
            // Students and teachers have an empty affiliate, which is sent as null; the parent's
            // is sent as a list holding the student id, since insert takes a list while the stored
            // value is text.
            request.put("affiliate", user.getAffiliate().isEmpty() ? null : List.of(student.getId()));
            assertEquals("修改成功", ok(post(API + "updateSmartUserById", request)).asText());
            assertEquals(user.getName() + "改", smartUserService.getById(user.getId()).getName());
        }
        // Updating the teacher leaves the teacher code that insert assigned unchanged.
        assertEquals(teacher.getXwTeacherCode(), smartUserService.getById(teacher.getId()).getXwTeacherCode());
        // Id 0 matches no user, so the update is refused as stale.
        fails("用户数据已失效，修改失败！", post(API + "updateSmartUserById", Map.of("id", 0, "timeGroupId", 1, "cardNo", "x", "name", "x",
                "identityId", 1, "sexId", 1, "duties", 0)));
    }

    @Test
    void logoffChangeDepartmentAndDelete() throws Exception {
        SmartUser user = addUser();
        assertEquals("注销成功", ok(post(API + "logoffAccount", Map.of("userIds", List.of(user.getId())))).asText());
        // Logging off marks the row as cancelled (isCancel 1) and leaves it in place.
        assertEquals(1, smartUserService.getById(user.getId()).getIsCancel());
        // One unknown id (0) in the list is enough to fail the whole call, even though the other
        // id exists.
        fails("用户信息已失效", post(API + "logoffAccount", Map.of("userIds", List.of(user.getId(), 0))));

        assertEquals("移动成功", ok(post(API + "changeDepartment", Map.of("userIds", List.of(user.getId()), "departmentId", 2))).asText());
        assertEquals(2, smartUserService.getById(user.getId()).getDepartmentId());

        assertEquals("删除成功", ok(post(API + "deleteSmartUserById", Map.of("userIds", List.of(user.getId())))).asText());
        // After the delete getById finds no row for the id.
        assertEquals(null, smartUserService.getById(user.getId()));
    }

    @Test
    void linkedStudentsOfAParent() throws Exception {
        SmartUser student = addUser();
        SmartUser parent = addParent(student.getId());
        JsonNode affiliates = ok(get(API + "queryAffiliateUserById", "id", parent.getId()));
        // For a parent the endpoint returns the linked students.
        assertEquals(student.getCardNo(), affiliates.get(0).get("cardNo").asText());
        // For a student it returns an empty list rather than an error.
        assertEquals(0, ok(get(API + "queryAffiliateUserById", "id", student.getId())).size());
        assertEquals(student.getName(), ok(get(API + "queryStudents", "userId", parent.getId())).get(0).get("name").asText());
    }

    @Test
    void timeGroupsAndTemplate() throws Exception {
        // Exactly three time groups are expected in this database.
        assertEquals(3, ok(get(API + "timeGroups")).size());
        // The template download answers with a file name or path, which must end in .xlsx.
        assertTrue(ok(get(API + "downloadUserExcel")).asText().endsWith(".xlsx"));
    }

    @Test
    void pageOfADepartmentSubtree() throws Exception {
        SmartUser student = addUser();
        addParent(student.getId());
        // The student sits in department 3 yet is found when filtering by department 2, so the
        // filter takes in departments below the given one; the unique name keeps the total at 1.
        JsonNode page = ok(get(API + "queryPageSmartUser", "pageNum", 1, "pageSize", 10, "department", 2, "keyword", student.getName()));
        JsonNode row = page.get("list").get(0);
        assertEquals(student.getName(), row.get("name").asText());
        assertEquals(1, page.get("total").asInt());
        // The row shows the names of department 3 and identity 1, not their ids.
        assertEquals("一班", row.get("department").asText());
        assertEquals("学生", row.get("identity").asText());
        // Keyword RUN matches the card numbers and names made in this run, so the parent added
        // above should show among the rows.
        JsonNode all = ok(get(API + "queryPageSmartUser", "pageNum", 1, "pageSize", 100, "keyword", RUN)).get("list");
        assertTrue(all.findValuesAsText("identity").contains("家长"));
        assertTrue(all.findValuesAsText("cardNo").contains(student.getCardNo()));
    }

    @Test
    void exportWithoutDepartmentHasEveryUserAndTheirDepartmentPath() throws Exception {
        SmartUser student = addUser();
        // No department is given, only the keyword, and the raw bytes are read as an xlsx
        // workbook.
        byte[] xlsx = mvc.perform(MockMvcRequestBuilders.get(API + "smartUserExport").param("keyword", student.getName()))
                .andReturn().getResponse().getContentAsByteArray();
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
        // Row 1 is the first data row; in the export the card number is in column 1 and the full
        // department path from the root in column 6, an order that differs from HEADER.
        assertEquals(student.getCardNo(), sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals("智慧校园/一年级/一班", sheet.getRow(1).getCell(6).getStringCellValue());
    }

    /**
     * Builds a header row, one student row and one teacher row; the teacher's phone column holds
     * the card number so it stays unique within the run.
     */
    private static byte[] sheet(boolean xlsx, List<String> header, String cardNo, String name) throws Exception {
        Workbook workbook = xlsx ? new XSSFWorkbook() : new HSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        List<String> values = List.of(cardNo, name, "学生", "", "男", "智慧校园/一年级/一班", "a.jpg", "101", "一年级", "一班", "", "", "", "某路1号", "汉", "",
                "", "0");
        // a teacher without grade, class and duties
        List<String> teacher = List.of(cardNo + "T", name + "师", "老师", "", "女", "智慧校园/一年级", "", "", "", "", cardNo, "", "教师", "某路2号", "汉", "",
                "", "");
        List<List<String>> rows = List.of(header, values, teacher);
        for (int r = 0; r < rows.size(); r++) {
            Row row = sheet.createRow(r);
            // Every row is written to values.size() (18) columns, so the header passed in must
            // have at least 18 entries; HEADER and its renamed copy both do.
            for (int c = 0; c < values.size(); c++) {
                row.createCell(c).setCellValue(rows.get(r).get(c));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        // The xlsx flag picks the format: XSSF writes xlsx and HSSF writes the older xls.
        return out.toByteArray();
    }

    private JsonNode upload(String api, MockMultipartFile file, String departmentId) throws Exception {
        // The departmentId parameter carries whatever text the caller passes; in
        // importExcelOfBothKinds that is an image URL.
        return call(MockMvcRequestBuilders.multipart(API + api).file(file).param("departmentId", departmentId));
    }

    @Test
    void importExcelOfBothKinds() throws Exception {
        String xlsCard = unique("X");
        String xlsxCard = unique("X");
        String image = "http://localhost:9090/headImage/a.jpg";
        // The URL sent as departmentId is later expected as the head image, while the department
        // comes from the path in the sheet.
        ok(upload("importExcelUsers", new MockMultipartFile("file", "u.xls", "application/vnd.ms-excel", sheet(false, HEADER, xlsCard, "导入甲")), image));
        ok(upload("importExcelUsers", new MockMultipartFile("file", "u.xlsx", XLSX, sheet(true, HEADER, xlsxCard, "导入乙")), image));
        for (String card : List.of(xlsCard, xlsxCard)) {
            SmartUser user = smartUserService.lambdaQuery().eq(SmartUser::getCardNo, card).one();
            // The path in the sheet leads to department 3.
            assertEquals(3, user.getDepartmentId());
            assertEquals(image, user.getHeadImage());
            // The second data row, whose card number ends in "T", is imported as a teacher
            // (identity 2).
            assertEquals(2, smartUserService.lambdaQuery().eq(SmartUser::getCardNo, card + "T").one().getIdentityId());
        }
        // A copy with the second header cell renamed must be refused with the second-column
        // message.
        List<String> wrong = new ArrayList<>(HEADER);
        wrong.set(1, "名字");
        fails("导入数据第二列为姓名", upload("importExcelUsers", new MockMultipartFile("file", "u.xlsx", XLSX, sheet(true, wrong, unique("X"), "错")), ""));
        // A csv upload is refused by its file type before any parsing.
        fails("用户导入只支持Xls、Xlsx", upload("importExcelUsers", new MockMultipartFile("file", "u.csv", "text/csv", "a,b".getBytes()), ""));
    }

    private static MockMultipartFile zip(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the zip's central directory; reading the
        // bytes before the close would give an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        return new MockMultipartFile("file", "users.zip", "application/zip", out.toByteArray());
    }

    /** the head image that a zip import of one student and a photo a.jpg saved */
    private String importZip(String card) throws Exception {
        // The photo bytes include the card number, so the content served for each import can be
        // told apart later.
        byte[] photo = ("jpeg " + card).getBytes();
        // The zip holds the sheet under a fixed name and a photo folder whose file matches the
        // photo column value "a.jpg".
        ok(upload("importZipUsers", zip(Map.of("人员信息采集表.xlsx", sheet(true, HEADER, card, "压缩包"), "人脸照片/a.jpg", photo)), ""));
        return smartUserService.lambdaQuery().eq(SmartUser::getCardNo, card).one().getHeadImage();
    }

    @Test
    void importZipUploadsTheFacePhotos() throws Exception {
        String card = unique("Z");
        String image = importZip(card);
        // The saved image URL has a path segment between the headImage folder and a.jpg.
        assertTrue(image.startsWith("http://localhost:9090/headImage/") && image.endsWith("/a.jpg"), image);
        addUser("headImage", image);
        // another import with a photo of the same name keeps the first
        String other = unique("Z");
        String otherImage = importZip(other);
        // Fetching both URLs shows that each import stored its own file and that the second did
        // not overwrite the first.
        assertEquals("jpeg " + card, httpGet(image));
        assertEquals("jpeg " + other, httpGet(otherImage));
        // A zip that holds only photos and no sheet is refused.
        fails("压缩包中的excel文件不能为空", upload("importZipUsers", zip(Map.of("人脸照片/a.jpg", new byte[1])), ""));
    }
}
