/*
 * MyBatis-Plus service for visitor bookings. It pages results newest id first with the caller's
 * filters, and signs booking ids with an HMAC keyed by a configured secret. The QR controller
 * writes that signature into the code and the device check recomputes it for comparison.
 */
package com.template.services;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartVisitorMapper;
import com.template.model.pojo.SmartVisitor;
import com.template.model.result.PageUtils;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SmartVisitorService extends ServiceImpl<SmartVisitorMapper, SmartVisitor> {
    @Value("${visitor.qrcode-secret}")
    private String qrcodeSecret;

    public PageUtils<SmartVisitor> querySmartVisitorPages(int pageNum, int pageSize, LambdaQueryWrapper<SmartVisitor> wrapper) {
        // orderByDesc is appended to the caller's wrapper itself, so results always come newest
        // first after the caller's filters.
        return new PageUtils<>(page(new Page<>(pageNum, pageSize), wrapper.orderByDesc(SmartVisitor::getId)));
    }

    /**
     * 二维码签名：预约 id 的 HMAC-SHA256，设备扫码时校验，防止自制二维码
     */
    public String qrcodeSign(Integer id) {
        // Returns a 64-character hex string. The same id always gives the same signature while the
        // secret stays the same; changing the secret makes every issued code fail the device
        // check.
        return new HmacUtils(HmacAlgorithms.HMAC_SHA_256, qrcodeSecret).hmacHex(String.valueOf(id));
    }
}
