/*
 * Serves a QR code for a visit booking. The booking is loaded by id and refused unless its status
 * is Passed. Its id and a signature from the visitor service are then written as JSON, drawn as a
 * 300 by 300 PNG and returned as a data URL. The device check in the visitor controller reads this
 * JSON back and recomputes the signature.
 */
package com.template.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.template.api.SmartQrcodeControllerAPI;
import com.template.model.enumModel.eVisitorStatu;
import com.template.model.pojo.SmartVisitor;
import com.template.model.result.CommonResult;
import com.template.services.SmartVisitorService;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SmartQrcodeController implements SmartQrcodeControllerAPI {
    @Autowired
    private SmartVisitorService smartVisitorService;

    @Override
    public CommonResult generateQrcode(int id) {
        SmartVisitor visitor = smartVisitorService.getById(id);
        // The null check comes first, so an unknown id gets the same refusal as an unapproved
        // booking instead of failing on the status read.
        if (visitor == null || visitor.getStatus() != eVisitorStatu.Passed.getValue()) {
            return CommonResult.fail("预约未通过审核，无法生成二维码");
        }
        try {
            // The signature covers only the id, so a code stays valid until the device rejects it
            // on status or visit date.
            String text = new ObjectMapper().writeValueAsString(Map.of("id", visitor.getId(), "sign", smartVisitorService.qrcodeSign(visitor.getId())));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300), "PNG", out);
            return CommonResult.ok("data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray()));
        } catch (Exception e) {
            return CommonResult.fail("二维码生成失败");
        }
    }
}
