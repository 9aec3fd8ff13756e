/*
 * Hands out MinIO client connections, either one shared connection or a pool, as chosen by
 * settings read in the constructor. With pooling on, get takes from the head of a list filled at
 * construction, creates extra connections up to the maximum when the list is empty, and past that
 * throws or parks the caller. close appends a connection and wakes one parked thread, or drops it
 * once the list holds the initial size. The list is guarded by this object's monitor, while the
 * created count and the waiting threads use concurrent types.
 */
package io.github.belroZo.core;

import io.github.belroZo.autoConfig.MinioProperties;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 连接池
 **/
public class MinioConnectionPool implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 连接池 默认队长为initSize
     */
    private LinkedList<MinioConnection> pool = null;
    /**
     * 单例链接
     */
    private MinioConnection minioConnection;
    /**
     * 池的最大容量
     */
    private final Integer MAX_SIZE;

    /**
     * 池的初始容量
     */
    private final Integer INIT_SIZE;

    /**
     * 已使用的总桶数
     */
    private AtomicInteger totalSize;

    /**
     * 拒绝策略
     */
    private final boolean REFUSE_POLICY;

    /**
     * 配置文件
     */
    private final MinioProperties properties;

    /**
     * 日志
     */
    private final Logger log = LoggerFactory.getLogger(MinioService.class);
    /**
     * 是否启动连接池
     */
    private final boolean enablePool;

    /**
     * 等待链接的线程
     */
    private final ConcurrentLinkedQueue<Thread> waiters = new ConcurrentLinkedQueue<>();

    public MinioConnectionPool(MinioProperties properties) {
        this.properties = properties;
        this.enablePool = properties.getEnablePool();
        this.INIT_SIZE = properties.getPoolSize();
        this.MAX_SIZE = properties.getMaxPoolSize();
        this.REFUSE_POLICY = properties.getRefusePolicy();
        // Counts every connection created so far, initial ones included; it grows in getIfCould
        // and shrinks only when close drops a connection.
        this.totalSize = new AtomicInteger(properties.getPoolSize());
        if (!enablePool){
            this.minioConnection= new MinioConnection(
                    properties.getEndpoint(),
                    properties.getAccessKey(),
                    properties.getSecretKey(),
                    properties.getPrefix()+"-alone"
            );
        }else {
            //使用连接池
            //根据配置 创建初始数量的连接桶
            this.pool = new LinkedList<>();
            // Initial connections are named prefix-0, prefix-1 and so on; connections added later
            // continue from the created count.
            for (int i = 0; i < properties.getPoolSize(); i++) {
                pool.offer(new MinioConnection(
                        properties.getEndpoint(),
                        properties.getAccessKey(),
                        properties.getSecretKey(),
                        properties.getPrefix()+"-"+i
                ));
            }
        }
    }

    /**
     * 获取一条链接
     *
     * @return MinioConnection
     */
    public MinioConnection get() {
        if (!enablePool){
            //没使用连接池
            return minioConnection;
        }else {
            //使用连接池
            try {
                return this.getIfCould();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 获取一条链接
     *
     * @return MinioConnection
     */
    private MinioConnection getIfCould() throws InterruptedException {
        MinioConnection connection;
        synchronized (this) {
            // The list is not thread-safe, so polling shares the monitor that the synchronized
            // close uses.
            connection = pool.poll();
        }
        if (connection != null) {
            return connection;
        }
        //没有连接可用

        int index = totalSize.getAndUpdate(size -> size < MAX_SIZE ? size + 1 : size);
        if (index < MAX_SIZE) {
            //总链接少于最大允许值
            return new MinioConnection(
                    properties.getEndpoint(),
                    properties.getAccessKey(),
                    properties.getSecretKey(),
                    properties.getPrefix()+"-"+index
            );
        }

        //无法扩容  REFUSE_POLICY  true 对请求不做处理  false 对请求进行阻塞
        if (REFUSE_POLICY) {
            throw new RuntimeException("没有足够的链接, 请求被抛弃!");
        } else {
            //阻塞操作, 登记后池中仍无链接才等待, 被唤醒后重新回到方法头部执行获取操作
            waiters.offer(Thread.currentThread());
            synchronized (this) {
                connection = pool.peek();
            }
            if (connection == null) {
                LockSupport.park();
            }
            waiters.remove(Thread.currentThread());
            // Clears the interrupt flag while checking it, then the whole attempt is retried from
            // the poll, where another thread may take the returned connection first.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            return this.getIfCould();
        }
    }

    /**
     * 关闭重用链接
     *
     * @param minioConnection 当前链接
     */
    public synchronized void close(MinioConnection minioConnection) {
        if (!enablePool){
            //没使用连接池
            return ;
        }
        //清理/放回资源
        //容量是否超限

        if (pool.size() >= INIT_SIZE) {
            //超出 不可用数据交给gc清理
            minioConnection = null;
            // Once the list holds the initial size, the connection is not kept and the count is
            // lowered, freeing a slot that getIfCould may fill with a new connection.
            log.warn("池数量   {}  该链接被抛弃!  总 {}", pool.size(), totalSize.decrementAndGet()); //总数--
        } else {
            //放回池中  尾部插入
            pool.offer(minioConnection);

            //唤醒一个等待的线程
            Thread waiter = waiters.poll();
            if (waiter != null) {
                LockSupport.unpark(waiter);
            }
        }
    }

    public LinkedList<MinioConnection> getPool() {
        return pool;
    }

    public Integer getMAX_SIZE() {
        return MAX_SIZE;
    }

    public Integer getINIT_SIZE() {
        return INIT_SIZE;
    }

    public AtomicInteger gettotalSize() {
        return totalSize;
    }

    public boolean isREFUSE_POLICY() {
        return REFUSE_POLICY;
    }

    public MinioProperties getProperties() {
        return properties;
    }

    public Logger getLog() {
        return log;
    }

}
