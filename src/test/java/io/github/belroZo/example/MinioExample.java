/*
 * Command-line example: starts a Spring context with no web server and uploads each argument path,
 * under its file name, to the default bucket. It then prints every object in that bucket with a
 * presigned URL and closes the context. The tests also use this class as their @SpringBootTest
 * configuration.
 */
package io.github.belroZo.example;

import io.github.belroZo.autoConfig.MinioProperties;
import io.github.belroZo.core.MinioService;
import io.minio.messages.Item;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * @Description 示例: 将参数中的文件上传到默认存储桶, 再打印默认存储桶中每个对象及其外网连接
 **/
@SpringBootApplication
public class MinioExample {

    public static void main(String[] args) throws IOException {
        ConfigurableApplicationContext context = new SpringApplicationBuilder(MinioExample.class)
                .web(WebApplicationType.NONE)
                .run(args);
        MinioService minioService = context.getBean(MinioService.class);
        // The bucket name is read from the properties because listing needs an explicit bucket,
        // while save with only a name uses the default bucket itself.
        String bucketName = context.getBean(MinioProperties.class).getDefaultBucketName();
        for (String path : args) {
            // Each file is closed after its upload; a path that does not exist throws and ends
            // main.
            try (InputStream stream = new FileInputStream(path)) {
                minioService.save(Paths.get(path).getFileName().toString(), stream);
            }
        }
        // A recursive listing from the empty prefix covers objects at any depth.
        for (Item item : minioService.listObjects(bucketName, "", true)) {
            System.out.println(item.objectName() + " " + minioService.getPresignedObjectUrl(bucketName, item.objectName()));
        }
        // Closing the context releases its beans before main returns.
        context.close();
    }
}
