/*
 * Runs the MinioService tests against an in-memory LocalS3 server instead of the default endpoint,
 * to cover bucket policies and per-object delete errors. A @DynamicPropertySource method starts
 * the server on a free port before the Spring context is built and points minio.endpoint at it.
 * The server is shut down after all tests in the class.
 */
package io.github.belroZo.core;

import com.robothy.s3.rest.LocalS3;
import com.robothy.s3.rest.bootstrap.LocalS3Mode;
import io.github.belroZo.autoConfig.MinioProperties;
import io.minio.SetBucketPolicyArgs;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * LocalS3 代替 MinIO 服务: 存储桶策略 (S3Mock 没有), 删除时逐个对象报告的错误 (S3Mock 不报告)
 */
class LocalS3Test extends MinioServiceTest {
    private static LocalS3 localS3;

    @Autowired
    private MinioProperties properties;

    @DynamicPropertySource
    static void localS3Endpoint(DynamicPropertyRegistry registry) throws Exception {
        // Binding port 0 lets the OS pick a free port. The socket is closed at once so that
        // LocalS3 can bind that port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        localS3 = LocalS3.builder().port(port).mode(LocalS3Mode.IN_MEMORY).build();
        localS3.start();
        // The supplier is read when the context resolves the property and overrides minio.endpoint
        // from application.properties.
        registry.add("minio.endpoint", () -> "http://localhost:" + port);
    }

    @AfterAll
    static void stopLocalS3() {
        localS3.shutdown();
    }

    @Test
    void setsAndGetsBucketPolicy() {
        String policy = "{\"Version\":\"2012-10-17\",\"Statement\":[{\"Effect\":\"Allow\",\"Principal\":{\"AWS\":[\"*\"]},"
                + "\"Action\":[\"s3:GetObject\"],\"Resource\":[\"arn:aws:s3:::policy-bucket/*\"]}]}";
        assertTrue(minioService.makeBucket("policy-bucket"));
        assertTrue(minioService.setBucketPolicy(
                SetBucketPolicyArgs.builder().bucket("policy-bucket").config(policy).build()));
        // The policy is expected back from the server word for word.
        assertEquals(policy, minioService.getBucketPolicy("policy-bucket"));
    }

    @Test
    void removeObjectsReportsDeleteErrors() {
        assertTrue(minioService.makeBucket("gone"));
        // 存储桶被另一个客户端删除, LocalS3 对每个对象返回删除错误
        assertTrue(new MinioService(properties).removeBucket("gone"));
        // Both removeObjects forms return false when the server reports a per-object delete error.
        assertFalse(minioService.removeObjects("gone", "a.txt"));
        assertFalse(minioService.removeObjects("gone", List.of("a.txt")));
    }
}
