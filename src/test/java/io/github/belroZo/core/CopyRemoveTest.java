/*
 * Checks server-side copy between buckets and the single, varargs and list forms of object
 * removal.
 */
package io.github.belroZo.core;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CopyRemoveTest extends MinioServiceTest {

    @Test
    void copiesObjects() throws Exception {
        assertTrue(minioService.save("copy-src", "src.txt", stream("copy me")));
        assertTrue(minioService.makeBucket("copy-dst"));
        // The destination bucket and object come first, then the source; the source stays readable
        // after the copy.
        assertTrue(minioService.copyObject("copy-dst", "dst.txt", "copy-src", "src.txt"));
        assertEquals("copy me", read(minioService.getObject("copy-dst", "dst.txt")));
        assertEquals("copy me", read(minioService.getObject("copy-src", "src.txt")));
        // Copying a source that does not exist returns false instead of throwing.
        assertFalse(minioService.copyObject("copy-dst", "none.txt", "copy-src", "missing.txt"));
    }

    @Test
    void removesObjects() {
        for (String name : List.of("a", "b", "c", "d", "e")) {
            assertTrue(minioService.save("removals", name, stream(name)));
        }
        assertTrue(minioService.removeObject("removals", "a"));
        assertTrue(minioService.removeObjects("removals", "b", "c"));
        assertTrue(minioService.removeObjects("removals", List.of("d")));
        // After a to d are removed, a recursive listing from the empty prefix holds only "e".
        assertEquals(List.of("e"), names(minioService.listObjects("removals", "", true)));
    }
}
