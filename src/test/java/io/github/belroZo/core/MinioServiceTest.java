/*
 * Base class for the MinioService tests. It boots the example application so that the
 * auto-configuration injects MinioService from application.properties, and gives subclasses
 * helpers to build input streams, read them to strings and take object names from listings.
 */
package io.github.belroZo.core;

import io.github.belroZo.example.MinioExample;
import io.minio.messages.Item;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.List;
import java.util.stream.Collectors;

/**
 * MinioService 的测试: 由示例应用自动配置, minio.* 见 application.properties (S3Mock: localhost:9090)
 */
@SpringBootTest(classes = MinioExample.class)
abstract class MinioServiceTest {
    @Autowired
    protected MinioService minioService;

    /**
     * Keeps the listing order, so tests can compare the names against an ordered List.
     */
    static List<String> names(List<Item> items) {
        return items.stream().map(Item::objectName).collect(Collectors.toList());
    }

    static InputStream stream(String content) {
        return new ByteArrayInputStream(content.getBytes());
    }

    /**
     * 两段相接的流: available() 只算第一段
     */
    static InputStream stream(String first, String second) {
        // UploadTest passes these streams to upload forms without a size and expects the full
        // content stored, e.g. "ty" plus "ped" read back as "typed".
        return new SequenceInputStream(stream(first), stream(second));
    }

    static String read(InputStream stream) throws IOException {
        // try-with-resources on an existing variable closes the stream after reading it. Bytes are
        // decoded with the platform default charset, matching getBytes in stream.
        try (stream) {
            return new String(stream.readAllBytes());
        }
    }
}
