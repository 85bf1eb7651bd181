/*
 * Wraps any input stream as a Spring MultipartFile. The bytes are copied into a commons-fileupload
 * disk item under the form field name "file".
 */
package com.template.common.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.io.IOUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

public class FileUtils {

    /** 输入流转 MultipartFile */
    public static MultipartFile getMultipartFile(InputStream inputStream, String fileName) throws IOException {
        // A null content type with isFormField false makes the item look like an uploaded file
        // with the given name.
        FileItem item = new DiskFileItemFactory().createItem("file", null, false, fileName);
        // The caller's stream is read to the end but is not closed here.
        IOUtils.copy(inputStream, item.getOutputStream());
        return new CommonsMultipartFile(item);
    }
}
