/*
 * Writes a POI workbook to an HTTP response as a downloadable spreadsheet attachment and then
 * closes the workbook.
 */
package com.template.common.utils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;

public class ExcelUtils {

    /** 以附件形式下载 Excel */
    public static void excelDownload(Workbook workbook, String fileName, HttpServletResponse response) {
        try {
            // The headers are set before the body is written, because writing to the output stream
            // can commit the response.
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // URL-encoding makes non-ASCII file names valid in the header; note that URLEncoder
            // turns spaces into '+'.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8));
            workbook.write(response.getOutputStream());
            workbook.close();
        } catch (IOException e) {
            // Wrapping the error as unchecked means callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
