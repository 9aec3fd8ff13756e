package io.github.belroZo.autoConfig;

import io.github.belroZo.core.MinioService;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Import;

/**
 * @Description minio 自动配置: 绑定 minio.* 配置并注册 MinioService
 **/
@AutoConfiguration
@EnableConfigurationProperties(MinioProperties.class)
@Import(MinioService.class)
public class MinioAutoConfiguration {
}
