/*
 * Holds the settings Spring Boot binds from minio.* keys through the setters: the server endpoint,
 * the credentials, the default bucket and the connection-pool options. Kebab-case keys such as
 * minio.default-bucket-name or minio.enable-pool bind to these camel-case fields, as the tests use
 * them. By default the pool is off, starts with 5 connections, grows to at most 10, and blocks
 * rather than refuses callers when it is exhausted.
 */
package io.github.belroZo.autoConfig;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * @Description minio 配置 (minio.*)
 **/
@ConfigurationProperties(prefix = "minio")
public class MinioProperties {
    /**
     * 服务地址
     */
    private String endpoint;
    /**
     * The credentials have no default, unlike the pool options, so they stay null unless they are
     * configured.
     */
    private String accessKey;
    private String secretKey;
    /**
     * 默认存储桶名称
     */
    private String defaultBucketName;
    /**
     * 是否启动连接池
     */
    private Boolean enablePool = false;
    /**
     * 池的初始容量
     */
    private Integer poolSize = 5;
    /**
     * 池的最大容量
     */
    private Integer maxPoolSize = 10;
    /**
     * 拒绝策略  true 对请求不做处理  false 对请求进行阻塞
     */
    private Boolean refusePolicy = false;
    /**
     * 链接名称前缀
     */
    private String prefix = "minio";

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getDefaultBucketName() {
        return defaultBucketName;
    }

    public void setDefaultBucketName(String defaultBucketName) {
        this.defaultBucketName = defaultBucketName;
    }

    public Boolean getEnablePool() {
        return enablePool;
    }

    public void setEnablePool(Boolean enablePool) {
        this.enablePool = enablePool;
    }

    public Integer getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(Integer poolSize) {
        this.poolSize = poolSize;
    }

    public Integer getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setMaxPoolSize(Integer maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public Boolean getRefusePolicy() {
        return refusePolicy;
    }

    public void setRefusePolicy(Boolean refusePolicy) {
        this.refusePolicy = refusePolicy;
    }

    /**
     * Defaults to "minio"; MinioConnectionPoolTest sets it to "test" and expects connection names
     * such as "test-0" and "test-alone".
     */
    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
