/*
 * Downloads the bytes at a URL and returns them Base64-encoded; a null or empty url returns an
 * empty string without any network access.
 */
package com.template.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

public class imageUtils {

    /** 下载网络图片并转为 Base64，地址为空时返回空串 */
    public static String getBase64Url(String url) throws IOException {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        // try-with-resources closes the stream even when the read fails.
        try (InputStream in = new URL(url).openStream()) {
            return Base64.getEncoder().encodeToString(in.readAllBytes());
        }
    }
}
