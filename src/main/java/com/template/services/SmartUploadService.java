/*
 * Uploads files to a COS bucket. Each call builds its own client over HTTP from the configured id,
 * key, region and endpoint, and shuts it down in finally even when an upload throws. Every object
 * key is headImage/ plus a UUID folder plus the file's base name. The public address of each
 * object is the configured url followed by that key.
 */
package com.template.services;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.endpoint.UserSpecifiedEndpointBuilder;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.region.Region;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 腾讯云 COS 文件上传
 */
@Service
public class SmartUploadService {
    @Value("${cos.secret-id}")
    private String secretId;
    @Value("${cos.secret-key}")
    private String secretKey;
    @Value("${cos.region}")
    private String region;
    @Value("${cos.bucket}")
    private String bucket;
    @Value("${cos.endpoint}")
    private String endpoint;
    @Value("${cos.url}")
    private String url;

    /**
     * 每个文件上传到 headImage/ 下各自的随机目录（同名文件互不覆盖），返回逗号分隔的访问地址
     */
    public String upload(MultipartFile[] files) throws IOException {
        ClientConfig clientConfig = new ClientConfig(new Region(region));
        clientConfig.setHttpProtocol(HttpProtocol.http);
        clientConfig.setEndpointBuilder(new UserSpecifiedEndpointBuilder(endpoint, endpoint));
        COSClient cosClient = new COSClient(new BasicCOSCredentials(secretId, secretKey), clientConfig);
        List<String> urls = new ArrayList<>();
        try {
            for (MultipartFile file : files) {
                // Prefixing "/" makes substringAfterLast return the whole name when it has no
                // slash, so "a/b/photo.png" and "photo.png" both give "photo.png".
                String name = UUID.randomUUID() + "/" + StringUtils.substringAfterLast("/" + file.getOriginalFilename(), "/");
                ObjectMetadata metadata = new ObjectMetadata();
                // The length is set from the upload size so the client knows the stream size
                // before sending.
                metadata.setContentLength(file.getSize());
                try (InputStream in = file.getInputStream()) {
                    // The stream is closed by try-with-resources after each upload, whether
                    // putObject succeeds or throws.
                    cosClient.putObject(bucket, "headImage/" + name, in, metadata);
                }
                // An address is added only after putObject returns, so an exception leaves the
                // rest unuploaded and the method returns no list.
                urls.add(url + "headImage/" + name);
            }
        } finally {
            cosClient.shutdown();
        }
        // An empty file array gives an empty string.
        return String.join(",", urls);
    }
}
