/*
 * Tests MinioConnectionPool built from the MinioProperties that the auto-configuration binds. The
 * cases are a single unpooled connection, growth up to the maximum, refusing or blocking when
 * exhausted, interruption, a close racing a waiter, exclusive hand-out under contention and a real
 * call through a pooled connection. Each test builds its own pool with the helper, so tests share
 * no pool state.
 */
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 连接池: 由自动配置绑定的 MinioProperties 构建, 与用户的用法相同
 */
class MinioConnectionPoolTest {

    /**
     * Runs a throwaway context with only the auto-configuration, a common endpoint, credentials
     * and prefix "test". The per-test properties are added after these and can override them. The
     * pool is built inside run because the context closes when run returns; the AtomicReference
     * carries the pool out of the lambda.
     */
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
        // With the pool off, get hands out one connection named with the prefix plus "-alone".
        // close keeps it, so the next get returns the same instance.
        MinioConnection connection = pool.get();
        assertEquals("test-alone", connection.getName());
        pool.close(connection);
        assertSame(connection, pool.get());
    }

    @Test
    void poolOnGrowsToMaxRefusesThenKeepsPoolSize() {
        // refuse-policy true makes an exhausted pool throw instead of wait.
        MinioConnectionPool pool = pool("minio.enable-pool=true", "minio.pool-size=2", "minio.max-pool-size=4",
                "minio.refuse-policy=true");
        List<MinioConnection> out = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            out.add(pool.get());
        }
        // New connections are numbered in creation order, so four gets give test-0 to test-3, up
        // to the maximum of 4.
        assertEquals(List.of("test-0", "test-1", "test-2", "test-3"),
                out.stream().map(MinioConnection::getName).collect(Collectors.toList()));
        // With all 4 connections out and refuse-policy on, a fifth get throws a RuntimeException.
        assertThrows(RuntimeException.class, pool::get);
        for (MinioConnection connection : out) {
            pool.close(connection);
        }
        // After all 4 are returned, the pool keeps only the first two, matching pool-size 2, and
        // the total count drops back to 2.
        assertEquals(List.of(out.get(0), out.get(1)), pool.getPool());
        assertEquals(2, pool.gettotalSize().get());
        // The head of the idle list comes out first, so the next get yields test-0 again.
        assertSame(out.get(0), pool.get());
    }

    @Test
    @Timeout(10)
    void fullPoolWaitsUntilCloseHandsBack() throws Exception {
        // With one connection at most and refuse-policy false, a second get must block.
        MinioConnectionPool pool = pool("minio.enable-pool=true", "minio.pool-size=1", "minio.max-pool-size=1",
                "minio.refuse-policy=false");
        MinioConnection first = pool.get();
        AtomicReference<MinioConnection> got = new AtomicReference<>();
        Thread waiter = new Thread(() -> got.set(pool.get()));
        waiter.start();
        // Polls until the waiter is parked in WAITING, so the close below is sure to happen after
        // it has started waiting.
        while (waiter.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        assertNull(got.get());
        pool.close(first);
        waiter.join();
        // close wakes the waiter and hands it the very connection that was returned.
        assertSame(first, got.get());
    }

    @Test
    @Timeout(10)
    void interruptedWaiterGetsNoConnection() throws Exception {
        MinioConnectionPool pool = pool("minio.enable-pool=true", "minio.pool-size=1", "minio.max-pool-size=1",
                "minio.refuse-policy=false");
        pool.get();
        // Starts with a non-null value so that assertNull proves get actually returned null.
        AtomicReference<Object> got = new AtomicReference<>("nothing returned");
        Thread waiter = new Thread(() -> {
            // The thread interrupts itself before get, so the blocking wait ends at once; the pool
            // must then return null rather than throw or keep waiting.
            Thread.currentThread().interrupt();
            got.set(pool.get());
        });
        waiter.start();
        waiter.join();
        assertNull(got.get());
    }

    @Test
    @Timeout(60)
    void closeJustAsAWaiterArrivesStillWakesIt() throws Exception {
        MinioConnectionPool pool = pool("minio.enable-pool=true", "minio.pool-size=1", "minio.max-pool-size=1",
                "minio.refuse-policy=false");
        // 5000 rounds, each with a random spin of up to 20000 iterations, vary whether close runs
        // before, during or after the waiter's get. A wakeup that is lost would leave the waiter
        // blocked, and join would hang until the 60-second timeout.
        for (int round = 0; round < 5000; round++) {
            MinioConnection connection = pool.get();
            // The waiter takes the only connection once it is freed and returns it, so the next
            // round's get can succeed.
            Thread waiter = new Thread(() -> pool.close(pool.get()));
            waiter.start();
            for (int spin = ThreadLocalRandom.current().nextInt(20000); spin > 0; spin--) {
                Thread.onSpinWait();
            }
            pool.close(connection);
            waiter.join();
        }
    }

    @Test
    @Timeout(60)
    void concurrentGetAndCloseHandEachConnectionToOneThread() throws Exception {
        MinioConnectionPool pool = pool("minio.enable-pool=true", "minio.pool-size=2", "minio.max-pool-size=4",
                "minio.refuse-policy=false");
        // Holds the connections currently handed out. add returns false if another thread already
        // holds the same connection, which marks a double hand-out.
        Set<MinioConnection> inUse = ConcurrentHashMap.newKeySet();
        ExecutorService threads = Executors.newFixedThreadPool(8);
        List<Future<Boolean>> results = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            results.add(threads.submit(() -> {
                boolean handedTwice = false;
                for (int j = 0; j < 20000; j++) {
                    MinioConnection connection = pool.get();
                    handedTwice |= !inUse.add(connection);
                    // Removing the connection from the set before close keeps the set exact: it
                    // leaves the set before any other thread can receive it.
                    inUse.remove(connection);
                    pool.close(connection);
                }
                return handedTwice;
            }));
        }
        for (Future<Boolean> result : results) {
            assertFalse(result.get());
        }
        threads.shutdown();
        // Once contention ends, the idle list holds 2 distinct connections and the total is back
        // to pool-size 2, so none was duplicated or kept beyond the pool size.
        assertEquals(2, Set.copyOf(pool.getPool()).size());
        assertEquals(2, pool.gettotalSize().get());
    }

    @Test
    void pooledConnectionCallsTheServer() throws Exception {
        // Only enable-pool is set, so the defaults of 5 and 10 apply. The connection exposes
        // client calls such as makeBucket and listBuckets directly.
        MinioConnectionPool pool = pool("minio.enable-pool=true");
        MinioConnection connection = pool.get();
        connection.makeBucket(MakeBucketArgs.builder().bucket("pooled").build());
        assertTrue(connection.listBuckets().stream().map(Bucket::name).anyMatch("pooled"::equals));
        pool.close(connection);
    }
}
