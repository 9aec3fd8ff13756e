/*
 * Wraps one MinIO client, built from the configured endpoint and key pair, in a Spring service
 * that turns bucket, object, folder, tag, policy and presigned-URL operations into calls that
 * return a boolean or a nullable value instead of throwing. Folders are built on flat object
 * names: listObjects with a trailing-slash prefix is the shared primitive behind removeDir,
 * isDirExist, the countDir methods and isFileExist, and makeDir writes a zero-length object whose
 * name ends in a slash. Upload methods create the target bucket on demand through bucketExists and
 * makeBucket. The cover variants first delete any existing object through isFileExist and
 * removeObject. The save overloads are thin entry points over the put methods, and one of them
 * falls back to the configured default bucket. Exceptions are printed and swallowed, so callers
 * must check the returned flag or null.
 */
package io.github.belroZo.core;

import io.github.belroZo.autoConfig.MinioProperties;
import io.minio.BucketExistsArgs;
import io.minio.ComposeObjectArgs;
import io.minio.ComposeSource;
import io.minio.CopyObjectArgs;
import io.minio.CopySource;
import io.minio.DownloadObjectArgs;
import io.minio.GetBucketPolicyArgs;
import io.minio.GetObjectArgs;
import io.minio.GetObjectTagsArgs;
import io.minio.GetPresignedObjectUrlArgs;
import io.minio.ListObjectsArgs;
import io.minio.MakeBucketArgs;
import io.minio.MinioClient;
import io.minio.PutObjectArgs;
import io.minio.RemoveBucketArgs;
import io.minio.RemoveObjectArgs;
import io.minio.RemoveObjectsArgs;
import io.minio.Result;
import io.minio.SetBucketPolicyArgs;
import io.minio.SetObjectTagsArgs;
import io.minio.StatObjectArgs;
import io.minio.StatObjectResponse;
import io.minio.http.Method;
import io.minio.messages.Bucket;
import io.minio.messages.DeleteError;
import io.minio.messages.DeleteObject;
import io.minio.messages.Item;
import io.minio.messages.Tags;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * As a Spring service this is normally a single shared instance, so the one client built in the
 * constructor serves every caller.
 */
@Service
public class MinioService {
    /**
     * Used only for info-level lines on writes, merges, copies and deletes; exceptions go to
     * printStackTrace instead of this logger.
     */
    private final Logger log = LoggerFactory.getLogger(MinioService.class);
    /**
     * Read only by the two-argument save, which has no bucket parameter.
     */
    private final String defaultBucketName;
    /**
     * Built once in the constructor and never replaced; every wrapped operation in this class goes
     * through it.
     */
    private final MinioClient minioClient;

    /**
     * Endpoint and keys are copied from the properties once, so later changes to the properties do
     * not reach this client.
     */
    public MinioService(MinioProperties properties) {
        defaultBucketName = properties.getDefaultBucketName();
        // Building the client does not contact the server, so a wrong endpoint or key shows up
        // only as failures in later calls.
        minioClient = MinioClient.builder()
                .endpoint(properties.getEndpoint())
                .credentials(properties.getAccessKey(), properties.getSecretKey())
                .build();
    }

    /**
     * Exposes the shared client for operations not wrapped here; calls made through it throw
     * instead of returning false.
     */
    public MinioClient getMinioClient() {
        return minioClient;
    }

    /**
     * 判断Bucket是否存在，true：存在，false：不存在
     *
     * @param bucketName bucket 名称
     * @return boolean
     */
    public boolean bucketExists(String bucketName) {
        // Any failure, such as a network error or rejected credentials, lands in the catch, so
        // false means "absent or could not be checked", not only "absent".
        try {
            return minioClient.bucketExists(BucketExistsArgs.builder().bucket(bucketName).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * bucket列表
     *
     * @return 获取所有的bucket
     */
    public List<String> listBuckets() {
        List<String> bucketNames = null;
        try {
            // Keeps only the names, in the order the server returns them.
            bucketNames = minioClient.listBuckets().stream().map(Bucket::name).collect(Collectors.toList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null when the listing fails, so callers must null-check rather than expect an
        // empty list.
        return bucketNames;
    }

    /**
     * 创建bucket
     *
     * @param bucketName
     * @return boolean
     */
    public boolean makeBucket(String bucketName) {
        // Because bucketExists turns errors into false, an unreachable server leads to a create
        // attempt here, which then fails and returns false.
        if (!bucketExists(bucketName)) {
            try {
                minioClient.makeBucket(MakeBucketArgs.builder().bucket(bucketName).build());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // True covers both a newly created bucket and one that already existed.
        return true;
    }

    /**
     * 移除bucket
     *
     * @param bucketName
     * @return boolean
     */
    public boolean removeBucket(String bucketName) {
        // An error in the existence check reads as "absent", so removal is skipped and the method
        // still returns true.
        if (bucketExists(bucketName)) {
            try {
                // The server refuses to remove a bucket that still holds objects; that rejection
                // is caught and returns false.
                minioClient.removeBucket(RemoveBucketArgs.builder().bucket(bucketName).build());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 递归删除文件夹：
     *
     * @param bucketName
     * @param dir
     * @return boolean
     */
    public boolean removeDir(String bucketName, String dir) {
        // Appends a slash so that "logs" removes only names under "logs/" and not "logs2/x". An
        // empty dir stays empty, which lists and therefore removes every object in the bucket. The
        // recursive listing reaches all depths.
        ArrayList<Item> items = listObjects(bucketName, dir.isEmpty() || dir.endsWith("/") ? dir : dir + "/", true);
        List<String> objectNames = items.stream().map(Item::objectName).collect(Collectors.toList());
        boolean removed = removeObjects(bucketName, objectNames);
        // Logged after the delete attempt whether or not it succeeded, naming every listed object.
        log.info("removeDir: {} {}", bucketName, String.join(" ", objectNames));
        return removed;
    }

    /**
     * 获取目录或目录下所有object
     *
     * @param bucketName
     * @param dir
     * @param recursive
     * @return java.util.ArrayList<io.minio.messages.Item>
     */
    public ArrayList<Item> listObjects(String bucketName, String dir, boolean recursive) {
        // Created before the try so the catch can return whatever was collected: a failure
        // part-way through iteration yields a partial list, never null.
        ArrayList<Item> items = new ArrayList<>();
        try {
            // With recursive false the server groups names at the next slash, so deeper entries
            // come back as prefix items whose isDir() is true. With recursive true only real
            // objects are returned, at any depth.
            Iterable<Result<Item>> results = minioClient.listObjects(
                    ListObjectsArgs.builder().bucket(bucketName).prefix(dir).recursive(recursive).build());
            // The client pages results lazily as the loop advances, which is why errors can
            // surface inside result.get().
            if (results.iterator().hasNext()) {
                for (Result<Item> result : results) {
                    // get() rethrows any error recorded for that entry, sending control to the
                    // catch with the items gathered so far.
                    items.add(result.get());
                }
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return items;
        }
    }

    /**
     * 获取存储桶策略
     *
     * @param bucketName
     * @return java.lang.String
     */
    public String getBucketPolicy(String bucketName) {
        // Null on failure; on success, the policy text as returned by the server.
        String config = null;
        try {
            config = minioClient.getBucketPolicy(GetBucketPolicyArgs.builder().bucket(bucketName).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 设置存储桶读写访问策略
     *
     * @param setBucketPolicyArgs
     */
    public boolean setBucketPolicy(SetBucketPolicyArgs setBucketPolicyArgs) {
        // Takes prebuilt args, so the bucket name and policy text are the caller's responsibility.
        // Any rejection by the server is reported as false.
        try {
            minioClient.setBucketPolicy(setBucketPolicyArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 如果是目录，则判断是否存在
     *
     * @param bucketName
     * @param dir
     * @return boolean
     */
    public boolean isDirExist(String bucketName, String dir) {
        ArrayList<Item> items;
        // dir must be non-empty, because charAt(length - 1) is read first; "a" and "a/" both end
        // up listing prefix "a/".
        if (dir.charAt(dir.length() - 1) == '/') {
            items = listObjects(bucketName, dir, false);
        } else {
            items = listObjects(bucketName, dir + "/", false);
        }
        // One entry is enough: anything under the prefix, including a zero-length marker written
        // by makeDir, shows up in the non-recursive listing. A listing error gives an empty list
        // and so false.
        return items.size() != 0;
    }

    /**
     * 创建目录，目录不存在时才创建
     *
     * @param bucketName
     * @param dir
     * @return boolean
     */
    public boolean makeDir(String bucketName, String dir) {
        // 如果目录不存在
        if (!isDirExist(bucketName, dir)) {
            // When the directory already exists, nothing is written and the method returns true.
            try {
                // The directory is stored as a zero-length object named dir plus a slash. The
                // known size 0 with part size -1 lets the client choose the part size itself.
                minioClient.putObject(PutObjectArgs.builder().bucket(bucketName)
                        .object(dir + "/").stream(new ByteArrayInputStream(new byte[]{}), 0, -1)
                        .build());
                // Logged only when a marker was actually written.
                log.info("makeDir: {}/", dir);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 指定目录下所有item
     *
     * @param bucketName
     * @param dir
     * @return int
     */
    public int countDirItems(String bucketName, String dir) {
        // The slash is appended unconditionally, unlike in isDirExist, so dir is expected without
        // a trailing slash.
        ArrayList<Item> items = listObjects(bucketName, dir + "/", false);
        // Counts direct children only. For example, objects a/x.txt, a/b/y.txt and a/c/z.txt under
        // dir "a" give 3: the file plus the prefixes a/b/ and a/c/. A marker object named "a/"
        // also matches the prefix and counts.
        return items.size();
    }

    /**
     * 指定目录下文件个数
     *
     * @param bucketName
     * @param dir
     * @return int
     */
    public int countDirFiles(String bucketName, String dir) {
        ArrayList<Item> items = listObjects(bucketName, dir + "/", false);
        // Drops the prefix entries for sub-directories; the example under countDirItems gives 1,
        // for a/x.txt.
        List<Item> files = items.stream().filter(e -> !e.isDir()).collect(Collectors.toList());
        return files.size();
    }

    /**
     * 指定目录下目录个数
     *
     * @param bucketName
     * @param dir
     * @return int
     */
    public int countDirDirsNum(String bucketName, String dir) {
        ArrayList<Item> items = listObjects(bucketName, dir + "/", false);
        // Keeps only the immediate sub-directory prefixes; the same example gives 2, for a/b/ and
        // a/c/.
        List<Item> dirs = items.stream().filter(Item::isDir).collect(Collectors.toList());
        return dirs.size();
    }

    /**
     * 指定目录下所有文件和目录个数
     *
     * @param bucketName
     * @param dir
     * @return int
     */
    public int countDirTotals(String bucketName, String dir) {
        // The recursive listing returns objects at every depth but no prefix entries. Adding
        // a/b/w.txt to the example gives 4 here, while countDirItems still gives 3.
        ArrayList<Item> items = listObjects(bucketName, dir + "/", true);
        return items.size();
    }

    /**
     * 检查文件是否存在
     *
     * @param bucketName
     * @param fileName
     * @return boolean
     */
    public boolean isFileExist(String bucketName, String fileName) {
        // Uses the file name itself as the prefix. Keys are listed in sorted order, so an exact
        // match comes ahead of longer names that share it, such as "a/b.txt" or the prefix "a/b/"
        // for "a/b".
        ArrayList<Item> items = listObjects(bucketName, fileName, false);
        if (items.size() > 0) {
            // The first entry must be a plain object with exactly this name. For "a/b" with only
            // "a/b.txt" present, the first entry is "a/b.txt" and the result is false. If only
            // "a/b/..." exists, the first entry is the prefix "a/b/", a directory, so the result
            // is also false.
            return !items.get(0).isDir() && items.get(0).objectName().equals(fileName);
        }
        return false;
    }


    /**
     * 将多个源object合并到目标object中
     *
     * @param bucketName
     * @param destObject
     * @param sourceObjects
     * @return boolean
     */
    public boolean composeObject(String bucketName, String destObject, String... sourceObjects) {
        // Every source is read from the destination's bucket, and the argument order becomes the
        // byte order of the merged object.
        List<ComposeSource> sourceObjectList = new ArrayList<>();
        // Used only for the log line; each name gets a leading space, so sources p1 and p2 log as
        // " p1 p2".
        StringBuilder source = new StringBuilder();
        for (String sourceObject : sourceObjects) {
            sourceObjectList.add(ComposeSource.builder().bucket(bucketName).object(sourceObject).build());
            source.append(" ").append(sourceObject);
        }
        try {
            // The server concatenates the sources into destObject. Under S3 multipart rules, every
            // source but the last must be at least 5 MiB. A missing or undersized source makes the
            // call fail and return false.
            minioClient.composeObject(ComposeObjectArgs.builder()
                    .bucket(bucketName).object(destObject).sources(sourceObjectList).build());
            log.info("merged: {}/{}  from:{}", bucketName, destObject, source);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将已分割的多个源object合并到目标object中
     *
     * @param bucketName
     * @param destObject
     * @param sourceObjects
     * @return boolean
     */
    public boolean composeObject(String bucketName, String destObject, List<String> sourceObjects) {
        // Same flow as the varargs overload, with the names supplied as a list.
        List<ComposeSource> sourceObjectList = new ArrayList<>();
        StringBuilder source = new StringBuilder();
        for (String sourceObject : sourceObjects) {
            sourceObjectList.add(ComposeSource.builder().bucket(bucketName).object(sourceObject).build());
            source.append(" ").append(sourceObject);
        }

        try {
            minioClient.composeObject(
                    ComposeObjectArgs.builder().bucket(bucketName).object(destObject).sources(sourceObjectList).build());
            log.info("merged: {}/{}  from:{}", bucketName, destObject, source);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将多个源object合并到目标object中，并设置用户meta数据
     *
     * @param bucketName
     * @param destObject
     * @param userMeta
     * @param sourceObjects
     * @return boolean
     */
    public boolean composeObject(String bucketName, String destObject, Map<String, String> userMeta, List<String> sourceObjects) {
        List<ComposeSource> sourceObjectList = new ArrayList<>();
        StringBuilder source = new StringBuilder();
        for (String sourceObject : sourceObjects) {
            sourceObjectList.add(ComposeSource.builder().bucket(bucketName).object(sourceObject).build());
            source.append(" ").append(sourceObject);
        }
        try {
            // userMeta becomes the user metadata of the merged object, which getMeta can read
            // back.
            minioClient.composeObject(ComposeObjectArgs.builder()
                    .bucket(bucketName)
                    .object(destObject)
                    .userMetadata(userMeta)
                    .sources(sourceObjectList)
                    .build());
            log.info("merged: {}/{}  from:{}", bucketName, destObject, source);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将多个源object合并到目标object中，并设置用户meta数据
     *
     * @param bucketName
     * @param destObject
     * @param userMeta
     * @param sourceObjects
     * @return boolean
     */
    public boolean composeObject(String bucketName, String destObject, Map<String, String> userMeta, String... sourceObjects) {
        List<ComposeSource> sourceObjectList = new ArrayList<>();
        StringBuilder source = new StringBuilder();
        for (String sourceObject : sourceObjects) {
            sourceObjectList.add(ComposeSource.builder().bucket(bucketName).object(sourceObject).build());
            source.append(" ").append(sourceObject);
        }
        try {
            // Matches the list overload with metadata; only the way the source names are passed
            // differs.
            minioClient.composeObject(
                    ComposeObjectArgs.builder().bucket(bucketName).object(destObject).sources(sourceObjectList).userMetadata(userMeta).build());
            log.info("merged: {}/{}  from:{}", bucketName, destObject, source);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 复制minio里的对象为一个新的minio里的对象。
     *
     * @param dstBucket    目标bucket
     * @param dstObject    目标对象
     * @param sourceBucket 源bucket
     * @param sourceObject 源对象
     * @return boolean
     */
    public boolean copyObject(String dstBucket, String dstObject, String sourceBucket, String sourceObject) {
        try {
            // The copy runs on the server, so the bytes never pass through this process; source
            // and destination may be in different buckets.
            minioClient.copyObject(
                    CopyObjectArgs.builder()
                            .bucket(dstBucket)
                            .object(dstObject)
                            .source(CopySource.builder()
                                    .bucket(sourceBucket)
                                    .object(sourceObject)
                                    .build())
                            .build());
            // Logged only after the copy call returns without error.
            log.info("dst: {} {} , source: {}  {}", dstBucket, dstObject, sourceBucket, sourceObject);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件下载
     *
     * @param bucketName my-bucket
     * @param objectName file.txt
     * @return 文件流，使用完毕后务必关闭
     */
    public InputStream getObject(String bucketName, String objectName) {
        InputStream inputStream = null;
        try {
            inputStream =
                    minioClient.getObject(GetObjectArgs.builder().bucket(bucketName).object(objectName).build());
            // The caller owns the returned stream and must close it; null means the request
            // failed, for example because the object or bucket is missing.
            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 文件下载
     *
     * @param bucketName my-bucket
     * @param objectName file.txt
     * @param offset     开始读取的位置
     * @param length     长度，注意多次获取相同长度时，框架会自动判断长度，即最后一次获取时长度会小于给定值
     * @return 文件流，使用完毕后务必关闭
     */
    public InputStream getObjectByOffset(String bucketName, String objectName, Long offset, Long length) {
        InputStream inputStream = null;
        try {
            // Reads length bytes starting at byte offset: offset 100 with length 50 returns bytes
            // 100 to 149.
            inputStream =
                    minioClient.getObject(GetObjectArgs.builder()
                            .bucket(bucketName)
                            .object(objectName)
                            .offset(offset)
                            .length(length)
                            .build());
            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 文件下载
     *
     * @param bucketName my-bucket
     * @param objectName file.txt
     * @param offset     开始读取的位置
     * @return 文件流，使用完毕后务必关闭
     */
    public InputStream getObjectByOffset(String bucketName, String objectName, Long offset) {
        InputStream inputStream = null;
        try {
            // With no length set, the stream runs from offset to the end of the object.
            inputStream =
                    minioClient.getObject(GetObjectArgs.builder()
                            .bucket(bucketName)
                            .object(objectName)
                            .offset(offset)
                            .build());
            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }


    /**
     * @param bucketName my-bucket
     * @param objectName file.txt
     * @param fileName   xxx/file.txt
     * @return boolean
     * @description 下载object到本地文件。
     */
    public boolean downloadObject(String bucketName, String objectName, String fileName) {
        try {
            // Writes the object to the local path fileName, so this process needs write access to
            // that location.
            minioClient.downloadObject(
                    DownloadObjectArgs.builder()
                            .bucket(bucketName)
                            .object(objectName)
                            .filename(fileName)
                            .build());
            // Reached only after the client call returns, which means the object has been written
            // to the local file.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取存储桶对象标签
     *
     * @param bucketName
     * @param objectName
     * @return io.minio.messages.Tags
     */
    public Tags getObjectTags(String bucketName, String objectName) {
        Tags tags = null;
        try {
            // Null when the request fails, so callers must null-check before reading tags.
            tags = minioClient.getObjectTags(
                    GetObjectTagsArgs.builder().bucket(bucketName).object(objectName).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tags;
    }

    /**
     * 获取对象暂存的 URL 路径
     *
     * @param bucketName
     * @param fileName
     * @param reqParams
     * @param method
     * @param expires    过期时间（秒）
     * @return java.lang.String
     */
    public String getPresignedObjectUrl(String bucketName, String fileName, Map<String, String> reqParams, Method method, Integer expires) {
        String path = null;
        try {
            // expires is in seconds, so 3600 gives a URL valid for one hour. method sets the HTTP
            // verb the URL authorises, and reqParams are added as extra query parameters. Null is
            // returned on failure.
            path = minioClient.getPresignedObjectUrl(
                    GetPresignedObjectUrlArgs.builder()
                            .bucket(bucketName).object(fileName)
                            .extraQueryParams(reqParams)
                            .method(method)
                            .expiry(expires, TimeUnit.SECONDS)
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 获取外网连接
     *
     * @param bucketName bucket名称
     * @param objectName 文件名称
     * @return url
     */
    public String getPresignedObjectUrl(String bucketName, String objectName) {
        String path = null;
        try {
            // Fixed to GET with a seven-day expiry, that is 604800 seconds; null on failure.
            path = minioClient.getPresignedObjectUrl(GetPresignedObjectUrlArgs.builder()
                    .bucket(bucketName)
                    .object(objectName)
                    .method(Method.GET)
                    .expiry(7, TimeUnit.DAYS)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 上传文件
     *
     * @param bucketName  bucket名称
     * @param objectName  文件名称
     * @param stream      文件流
     * @param contentType 类型
     */
    public boolean putObject(String bucketName, String objectName, InputStream stream, long size, String contentType) {
        try {
            // The bucket is created on demand. makeBucket's result is ignored, so a failed create
            // shows up as the upload below failing.
            if (!bucketExists(bucketName)) makeBucket(bucketName);
            // size must be the exact byte count of the stream. With a known size, part size -1
            // lets the client choose the part size.
            minioClient.putObject(
                    PutObjectArgs
                            .builder()
                            .bucket(bucketName)
                            .object(objectName)
                            .contentType(contentType)
                            .stream(stream, size, -1)
                            .build());
            log.info("save: {} {}", bucketName, objectName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 上传文件
     *
     * @param bucketName  bucket名称
     * @param objectName  文件名称
     * @param stream      文件流
     * @param contentType 类型
     */
    public boolean putObject(String bucketName, String objectName, InputStream stream, String contentType) {
        try {
            if (!bucketExists(bucketName)) makeBucket(bucketName);
            // The length is unknown (-1), so a part size is required. 10485760 is 10 × 1024 ×
            // 1024, so the stream is sent in parts of up to 10 MiB until it ends.
            minioClient.putObject(
                    PutObjectArgs
                            .builder()
                            .bucket(bucketName)
                            .object(objectName)
                            .contentType(contentType)
                            .stream(stream, -1, 10485760)
                            .build());
            log.info("save: {} {}", bucketName, objectName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 上传文件，若存在则覆盖，不存在则新建
     *
     * @param bucketName  bucket名称
     * @param objectName  文件名称
     * @param stream      文件流
     * @param contentType 类型
     */
    public boolean putObjectCover(String bucketName, String objectName, InputStream stream, long size, String contentType) {
        try {
            // Steps run in order: ensure the bucket, delete any existing object, then upload. If
            // the upload fails after the delete, the old object is already gone and false is
            // returned.
            if (!bucketExists(bucketName)) makeBucket(bucketName);
            if (isFileExist(bucketName, objectName)) {
                log.info("{}/{} exists , removing ...", bucketName, objectName);
                // The result of removeObject is ignored; a failed delete still proceeds to the
                // upload.
                removeObject(bucketName, objectName);
            }
            minioClient.putObject(
                    PutObjectArgs
                            .builder()
                            .bucket(bucketName)
                            .object(objectName)
                            .contentType(contentType)
                            .stream(stream, size, -1)
                            .build());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 上传文件，若存在则覆盖，不存在则新建
     *
     * @param bucketName  bucket名称
     * @param objectName  文件名称
     * @param stream      文件流
     * @param contentType 类型
     */
    public boolean putObjectCover(String bucketName, String objectName, InputStream stream, String contentType) {
        try {
            // Same order as the sized overload, but with unknown length and 10 MiB parts.
            if (!bucketExists(bucketName)) makeBucket(bucketName);
            if (isFileExist(bucketName, objectName)) {
                log.info("{}/{} exists , removing ...", bucketName, objectName);
                removeObject(bucketName, objectName);
            }
            minioClient.putObject(
                    PutObjectArgs
                            .builder()
                            .bucket(bucketName)
                            .object(objectName)
                            .contentType(contentType)
                            .stream(stream, -1, 10485760)
                            .build());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean save(String bucketName, String objectPathAndName, InputStream stream, String contentType) {
        // Unknown-length upload that does not delete an existing object first.
        return putObject(bucketName, objectPathAndName, stream, contentType);
    }


    public boolean save(String bucketName, String objectPathAndName, InputStream stream) {
        // The content type comes from MediaType.BINARY, as in the matching saveCover overload.
        return putObject(bucketName, objectPathAndName, stream, MediaType.BINARY.getContentType());
    }

    public boolean save(String objectPathAndName, InputStream stream) {
        // The only entry point that uses defaultBucketName.
        return save(defaultBucketName, objectPathAndName, stream);
    }

    public boolean saveCover(String bucketName, String objectPathAndName, InputStream stream, String contentType) {
        // Unknown-length upload that goes through the delete-then-upload path.
        return putObjectCover(bucketName, objectPathAndName, stream, contentType);
    }


    public boolean saveCover(String bucketName, String objectPathAndName, InputStream stream) {
        return putObjectCover(bucketName, objectPathAndName, stream, MediaType.BINARY.getContentType());
    }

    /**
     * 删除多个文件
     *
     * @param bucketName 存储桶名称
     * @param fileNames  集合文件名称
     */
    public boolean removeObjects(String bucketName, String... fileNames) {
        // Builds the request batch one entry per name, in argument order; duplicate names are not
        // removed.
        List<DeleteObject> objects = new LinkedList<>();
        for (String fileName : fileNames) {
            objects.add(new DeleteObject(fileName));
        }
        try {
            // The client returns a lazy Iterable here: deletions are sent only while the loop
            // below consumes it, so without the loop nothing would be deleted.
            Iterable<Result<DeleteError>> results = minioClient.removeObjects(
                    RemoveObjectsArgs.builder().bucket(bucketName).objects(objects).build());
            boolean removed = true;
            // Each yielded result is one failed deletion. An empty iteration means no name was
            // rejected, so removed stays true.
            for (Result<DeleteError> result : results) {
                DeleteError error = result.get();
                log.info("deleteInfo: bucketName: {} objectName:{} info:{}",
                        error.bucketName(), error.objectName(), error.message());
                // One error makes the whole call false, although other names in the batch may
                // still have been deleted.
                removed = false;
            }
            return removed;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除多个文件
     *
     * @param bucketName 存储桶名称
     * @param fileNames  集合文件名称
     */
    public boolean removeObjects(String bucketName, List<String> fileNames) {
        List<DeleteObject> objects = new LinkedList<>();
        StringBuilder source = new StringBuilder();
        for (String fileName : fileNames) {
            objects.add(new DeleteObject(fileName));
            // Only for the summary log line, in the same space-prefixed form as the compose
            // methods.
            source.append(" ").append(fileName);
        }
        try {
            Iterable<Result<DeleteError>> results = minioClient.removeObjects(
                    RemoveObjectsArgs.builder().bucket(bucketName).objects(objects).build());
            boolean removed = true;
            for (Result<DeleteError> result : results) {
                DeleteError error = result.get();
                log.info("deleteInfo: bucketName: {} objectName:{} info:{}",
                        error.bucketName(), error.objectName(), error.message());
                removed = false;
            }
            // Logs the whole requested list, whether or not some names failed.
            log.info("delete objects: {} {}", bucketName, source);
            return removed;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件
     *
     * @param bucketName bucket名称
     * @param objectName 文件名称
     */
    public boolean removeObject(String bucketName, String objectName) {
        try {
            // An S3 delete of a missing object is not an error, so true does not prove that the
            // object existed.
            minioClient.removeObject(RemoveObjectArgs.builder().bucket(bucketName).object(objectName).build());
            log.info("remove: {} {}", bucketName, objectName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * 设置对象的标签
     *
     * @param bucketName
     * @param objectName
     * @param tags
     * @return boolean
     */
    public boolean setObjectTags(String bucketName, String objectName, Map<String, String> tags) {
        try {
            // Replaces the object's whole tag set with this map instead of merging it with
            // existing tags.
            minioClient.setObjectTags(SetObjectTagsArgs.builder()
                    .bucket(bucketName)
                    .object(objectName)
                    .tags(tags)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 取得对象的详细信息:
     * 1.对象名
     * 2.大小
     * 3.最后编辑时间
     * 4.HTTP Headers
     * <p>
     * 用户元数据需要获取 key 需要去掉x-amz-meta-前缀。
     *
     * @param bucketName
     * @param objectName
     * @return io.minio.StatObjectResponse
     */
    public StatObjectResponse getMeta(String bucketName, String objectName) {
        StatObjectResponse objectStat = null;
        try {
            // Fetches only the object's headers, not its content. Null is returned when the object
            // or bucket is missing or the request fails.
            objectStat = minioClient.statObject(StatObjectArgs.builder()
                    .bucket(bucketName)
                    .object(objectName)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objectStat;
    }


}
