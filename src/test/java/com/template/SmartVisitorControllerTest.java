/*
 * Covers visitor appointments: a parent books a visit to a linked student, the record starts at
 * status 0, and a QR code can only be generated after examineRecord sets status 1. The gate
 * endpoint turnOnTheDevice answers code 0 to open and code 1 to refuse. The test decodes the
 * generated PNG with ZXing and scans the text it holds; a hand-made JSON with the same id, an
 * unknown id, and the real code after the visit is moved to the next day are all refused. Other
 * tests cover a wrong parent-student pair, bookings by outsiders, and plain visitor create, update
 * and delete.
 */
package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.template.model.pojo.SmartUser;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Visitor appointments, their QR codes and the gate check.
 */
class SmartVisitorControllerTest extends BaseTest {
    private static final String API = "/api/smartVisitor/";

    private JsonNode page(String api, Object... params) throws Exception {
        // Returns the list inside the page data, after checking that the call succeeded.
        return ok(get(API + api, params)).get("list");
    }

    private JsonNode scan(String qrcode) throws Exception {
        // The gate reply is returned whole, because a refusal uses code 1 rather than the 500 that
        // fails expects.
        return post(API + "turnOnTheDevice", Map.of("deviceNo", "gate-1", "qrcode", qrcode));
    }

    @Test
    void parentAppointmentIsExaminedAndOpensTheGate() throws Exception {
        SmartUser student = addUser();
        SmartUser parent = addParent(student.getId());
        assertEquals("预约成功", ok(post(API + "parentsAppointment", Map.of("userId", parent.getId(), "studentId", student.getId(),
                "visitTime", LocalDate.now() + "T09:00:00", "reason", "家长会"))).asText());
        // The id parameter is the parent's user id, so only that parent's bookings are listed.
        JsonNode record = page("appointmentPageRecord", "pageNum", 1, "pageSize", 10, "id", parent.getId()).get(0);
        assertEquals(parent.getName(), record.get("name").asText());
        assertEquals(student.getId(), record.get("intervieweeId").asInt());
        assertEquals(0, record.get("status").asInt());
        int id = record.get("id").asInt();

        fails("预约未通过审核，无法生成二维码", get("/api/smartQrcode/generateQrcode", "id", id));
        String qrcode = "{\"id\":" + id + "}";
        // Before the review a scan of a hand-made code is refused with code 1.
        assertEquals(1, scan(qrcode).get("code").asInt());

        // Status 0 is rejected as a review result, so it cannot be used to send a record back to
        // pending.
        fails("审核状态无效", get(API + "examineRecord", "recordId", id, "status", 0));
        assertEquals("审核成功", ok(get(API + "examineRecord", "recordId", id, "status", 1)).asText());
        // Once approved, the record is listed among the student's visits with status 1 and no
        // longer among the parent's pending ones.
        assertEquals(id, page("visitingAgencys", "pageNum", 1, "pageSize", 10, "id", student.getId(), "status", 1).get(0).get("id").asInt());
        assertEquals(0, page("appointmentPageRecord", "pageNum", 1, "pageSize", 10, "id", parent.getId(), "status", 0).size());

        String image = ok(get("/api/smartQrcode/generateQrcode", "id", id)).asText();
        assertTrue(image.startsWith("data:image/png;base64,"));
        // The data URL prefix is cut at the first comma, and the rest is Base64 for a PNG that
        // ZXing decodes to the code text.
        byte[] png = Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1));
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(png)))))).getText();
        // The decoded text opens the gate (code 0), while a code naming id 0 is refused.
        assertEquals(0, scan(text).get("code").asInt());
        assertEquals(1, scan("{\"id\":0}").get("code").asInt());
        // a self-made code, and the real one on another day
        assertEquals("二维码无效，禁止通行", scan(qrcode).get("msg").asText());
        // Moving the visit to tomorrow makes the real code fail the date check today.
        ok(post(API + "updateSmartVisitorById", Map.of("id", id, "name", parent.getName(), "phone", "1", "visitTime", LocalDate.now().plusDays(1) + "T09:00:00")));
        assertEquals("非预约来访日期，禁止通行", scan(text).get("msg").asText());
    }

    @Test
    void parentAppointmentFailures() throws Exception {
        SmartUser student = addUser();
        SmartUser other = addUser();
        SmartUser parent = addParent(student.getId());
        // The parent is linked only to student, so booking a visit to other is refused.
        fails("该学生不是当前家长的关联学生，预约失败", post(API + "parentsAppointment", Map.of("userId", parent.getId(), "studentId", other.getId(),
                "visitTime", "2026-12-20T09:00:00")));
        // A user who is not a parent cannot book at all.
        fails("当前用户不是学生家长，预约失败", post(API + "parentsAppointment", Map.of("userId", other.getId(), "studentId", student.getId(),
                "visitTime", "2026-12-20T09:00:00")));
    }

    @Test
    void otherAppointmentAndVisitorJobs() throws Exception {
        SmartUser teacher = addUser();
        String name = unique("访客");
        // Anyone can book with a name and phone against an existing interviewee id.
        assertEquals("预约成功", ok(post(API + "otherAppointment", Map.of("name", name, "phone", "13700000000", "intervieweeId", teacher.getId(),
                "visitTime", "2026-12-21T10:00:00"))).asText());
        // Interviewee id 0 matches no user.
        fails("受访人不存在，预约失败", post(API + "otherAppointment", Map.of("name", name, "phone", "1", "intervieweeId", 0,
                "visitTime", "2026-12-21T10:00:00")));
        JsonNode visitor = page("queryPageSmartVisitor", "pageNum", 1, "pageSize", 10, "keyword", name).get(0);
        // Bookings made through otherAppointment are recorded with visitorType 2.
        assertEquals(2, visitor.get("visitorType").asInt());
        int id = visitor.get("id").asInt();

        assertEquals("添加成功", ok(post(API + "insertSmartVisitor", Map.of("name", name + "乙", "phone", "13700000001"))).asText());
        // The second visitor's name starts with the first's, so the keyword search finds both.
        assertEquals(2, page("queryPageSmartVisitor", "pageNum", 1, "pageSize", 10, "keyword", name).size());
        assertEquals("修改成功", ok(post(API + "updateSmartVisitorById", Map.of("id", id, "name", name + "丙", "phone", "1"))).asText());
        fails("访客预约数据已失效，修改失败！", post(API + "updateSmartVisitorById", Map.of("id", 0, "name", "x", "phone", "1")));
        assertEquals("删除成功", ok(get(API + "deleteSmartVisitorById", "id", id)).asText());
        // A second delete of the same id is refused as stale.
        fails("访客预约数据已失效，删除失败！", get(API + "deleteSmartVisitorById", "id", id));
        fails("访客手机号不能为空", post(API + "insertSmartVisitor", Map.of("name", name)));
    }
}
