package io.github.belroZo.core;

import com.robothy.s3.rest.LocalS3;
import com.robothy.s3.rest.bootstrap.LocalS3Mode;
import io.minio.SetBucketPolicyArgs;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 存储桶策略: LocalS3 代替 MinIO 服务 (S3Mock 没有存储桶策略)
 */
class BucketPolicyTest extends MinioServiceTest {
    private static LocalS3 localS3;

    @DynamicPropertySource
    static void localS3Endpoint(DynamicPropertyRegistry registry) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        localS3 = LocalS3.builder().port(port).mode(LocalS3Mode.IN_MEMORY).build();
        localS3.start();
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
        assertEquals(policy, minioService.getBucketPolicy("policy-bucket"));
    }
}
