/*
 * Starts the example application with its minio.* settings given inline and checks the
 * auto-configured MinioService end to end against a local test server.
 */
package io.github.belroZo.autoConfig;

import io.github.belroZo.core.MinioService;
import io.github.belroZo.example.MinioExample;
import io.minio.StatObjectArgs;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.io.ByteArrayInputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 启动: minio.* 配置经自动配置绑定到 MinioProperties 并构建 MinioService (需 S3Mock: localhost:9090)
 */
@SpringBootTest(classes = MinioExample.class, properties = {
        "minio.endpoint=http://127.0.0.1:9090", "minio.access-key=start", "minio.secret-key=start-secret",
        "minio.default-bucket-name=start-bucket"})
class MinioAutoConfigurationTest {
    @Autowired
    private MinioService minioService;

    @Test
    void buildsMinioServiceFromProperties() throws Exception {
        // save with no bucket writes to minio.default-bucket-name, so statObject finds "start.txt"
        // in "start-bucket" with size 5, the byte count of "start".
        assertTrue(minioService.save("start.txt", new ByteArrayInputStream("start".getBytes())));
        assertEquals(5, minioService.getMinioClient().statObject(
                StatObjectArgs.builder().bucket("start-bucket").object("start.txt").build()).size());
        String url = minioService.getPresignedObjectUrl("start-bucket", "start.txt");
        // The presigned URL is built on the configured endpoint. It also carries the access key
        // "start" followed by an encoded slash, as in the SigV4 credential parameter.
        assertTrue(url.startsWith("http://127.0.0.1:9090/start-bucket/start.txt?"));
        assertTrue(url.contains("start%2F"));
    }
}
