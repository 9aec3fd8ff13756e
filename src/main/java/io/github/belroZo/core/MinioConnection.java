package io.github.belroZo.core;

import io.minio.MinioClient;
import io.minio.errors.InvalidEndpointException;
import io.minio.errors.InvalidPortException;

/**
 * @Description minio 连接 / 存储桶名称
 **/
@SuppressWarnings(value = {"all"})
public class MinioConnection extends MinioClient {
    private final String name;//存储桶名称

    public MinioConnection(String endpoint, String accessKey, String secretKey, String name) throws InvalidEndpointException, InvalidPortException {
        super(endpoint, accessKey, secretKey);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
