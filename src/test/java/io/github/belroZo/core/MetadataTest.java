/*
 * Checks object existence, stat metadata and object tagging, including the results for missing
 * objects.
 */
package io.github.belroZo.core;

import io.minio.StatObjectResponse;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MetadataTest extends MinioServiceTest {

    @Test
    void findsFilesAndTheirMeta() {
        assertTrue(minioService.putObject("meta", "dir/file.txt", stream("meta"), 4, "text/plain"));
        assertTrue(minioService.isFileExist("meta", "dir/file.txt"));
        // isFileExist matches the exact object name only: neither the "dir" prefix nor a shortened
        // name counts.
        assertFalse(minioService.isFileExist("meta", "dir"));
        assertFalse(minioService.isFileExist("meta", "dir/file"));
        assertFalse(minioService.isFileExist("meta", "missing.txt"));
        // getMeta returns the stat response with the name, the size 4 and the content type given
        // at upload; it is null for a missing object.
        StatObjectResponse meta = minioService.getMeta("meta", "dir/file.txt");
        assertEquals("dir/file.txt", meta.object());
        assertEquals(4, meta.size());
        assertEquals("text/plain", meta.contentType());
        assertNull(minioService.getMeta("meta", "missing.txt"));
    }

    @Test
    void setsAndGetsObjectTags() {
        assertTrue(minioService.save("tags", "t.txt", stream("tagged")));
        assertTrue(minioService.setObjectTags("tags", "t.txt", Map.of("color", "red", "size", "small")));
        // getObjectTags returns tags whose get() gives the map. Setting tags on a missing object
        // returns false, and reading them returns null.
        assertEquals(Map.of("color", "red", "size", "small"), minioService.getObjectTags("tags", "t.txt").get());
        assertFalse(minioService.setObjectTags("tags", "missing.txt", Map.of("color", "red")));
        assertNull(minioService.getObjectTags("tags", "missing.txt"));
    }
}
