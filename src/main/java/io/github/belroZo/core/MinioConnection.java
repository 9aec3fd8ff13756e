/*
 * Wraps a MinIO client built from an endpoint and credentials, and carries a name that the
 * connection pool sets from its prefix.
 */
package io.github.belroZo.core;

import io.minio.MinioClient;

/**
 * @Description minio 连接 / 存储桶名称
 **/
@SuppressWarnings(value = {"all"})
public class MinioConnection extends MinioClient {
    private final String name;//存储桶名称

    public MinioConnection(String endpoint, String accessKey, String secretKey, String name) {
        super(MinioClient.builder().endpoint(endpoint).credentials(accessKey, secretKey).build());
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
