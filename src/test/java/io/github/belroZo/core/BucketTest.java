/*
 * Checks bucket creation, existence, listing and removal through MinioService, including the
 * boolean results it gives on edge cases.
 */
package io.github.belroZo.core;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BucketTest extends MinioServiceTest {

    @Test
    void makesListsAndRemovesBuckets() {
        assertFalse(minioService.bucketExists("buckets"));
        assertTrue(minioService.makeBucket("buckets"));
        assertTrue(minioService.bucketExists("buckets"));
        assertTrue(minioService.listBuckets().contains("buckets"));
        assertTrue(minioService.removeBucket("buckets"));
        assertFalse(minioService.bucketExists("buckets"));
        assertFalse(minioService.listBuckets().contains("buckets"));
    }

    @Test
    void makeBucketKeepsObjectsAndRemoveBucketSkipsMissingOrFull() {
        // save into a bucket that does not exist is expected to create it. A later makeBucket
        // still returns true and leaves the object in place.
        assertTrue(minioService.save("kept", "a.txt", stream("a")));
        assertTrue(minioService.makeBucket("kept"));
        assertTrue(minioService.isFileExist("kept", "a.txt"));
        // Removing a bucket that is absent counts as success, while a bucket that still holds
        // objects is refused and kept.
        assertTrue(minioService.removeBucket("missing-bucket"));
        assertFalse(minioService.removeBucket("kept"));
        assertTrue(minioService.bucketExists("kept"));
    }
}
