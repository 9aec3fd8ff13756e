package io.github.belroZo.core;

import io.github.belroZo.autoConfig.MinioAutoConfiguration;
import io.github.belroZo.autoConfig.MinioProperties;
import io.minio.MakeBucketArgs;
import io.minio.messages.Bucket;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 连接池: 由自动配置绑定的 MinioProperties 构建, 与用户的用法相同
 */
class MinioConnectionPoolTest {

    private MinioConnectionPool pool(String... properties) {
        AtomicReference<MinioConnectionPool> pool = new AtomicReference<>();
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(MinioAutoConfiguration.class))
                .withPropertyValues("minio.endpoint=http://localhost:9090", "minio.access-key=pool",
                        "minio.secret-key=pool-secret", "minio.prefix=test")
                .withPropertyValues(properties)
                .run(context -> pool.set(new MinioConnectionPool(context.getBean(MinioProperties.class))));
        return pool.get();
    }

    @Test
    void poolOffHandsOutOneAloneConnection() {
        MinioConnectionPool pool = pool("minio.enable-pool=false");
        MinioConnection connection = pool.get();
        assertEquals("test-alone", connection.getName());
        pool.close(connection);
        assertSame(connection, pool.get());
    }

    @Test
    void poolOnGrowsToMaxRefusesThenKeepsPoolSize() {
        MinioConnectionPool pool = pool("minio.enable-pool=true", "minio.pool-size=2", "minio.max-pool-size=4",
                "minio.refuse-policy=true");
        List<MinioConnection> out = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            out.add(pool.get());
        }
        assertEquals(List.of("test-0", "test-1", "test-2", "test-3"),
                out.stream().map(MinioConnection::getName).collect(Collectors.toList()));
        assertThrows(RuntimeException.class, pool::get);
        for (MinioConnection connection : out) {
            pool.close(connection);
        }
        assertEquals(List.of(out.get(0), out.get(1)), pool.getPool());
        assertEquals(2, pool.gettotalSize().get());
        assertSame(out.get(0), pool.get());
    }

    @Test
    @Timeout(10)
    void fullPoolWaitsUntilCloseHandsBack() throws Exception {
        MinioConnectionPool pool = pool("minio.enable-pool=true", "minio.pool-size=1", "minio.max-pool-size=1",
                "minio.refuse-policy=false");
        MinioConnection first = pool.get();
        AtomicReference<MinioConnection> got = new AtomicReference<>();
        Thread waiter = new Thread(() -> got.set(pool.get()));
        waiter.start();
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        assertNull(got.get());
        pool.close(first);
        waiter.join();
        assertSame(first, got.get());
    }

    @Test
    void pooledConnectionCallsTheServer() throws Exception {
        MinioConnectionPool pool = pool("minio.enable-pool=true");
        MinioConnection connection = pool.get();
        connection.makeBucket(MakeBucketArgs.builder().bucket("pooled").build());
        assertTrue(connection.listBuckets().stream().map(Bucket::name).anyMatch("pooled"::equals));
        pool.close(connection);
    }
}
