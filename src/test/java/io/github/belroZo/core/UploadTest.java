/*
 * Checks the upload forms of MinioService: putObject with and without a size, save with and
 * without a content type, and the Cover variants that replace existing objects.
 */
package io.github.belroZo.core;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UploadTest extends MinioServiceTest {

    /**
     * Reads the object back and compares both its content and its stored Content-Type.
     */
    private void assertObject(String bucketName, String objectName, String content, String contentType) throws Exception {
        assertEquals(content, read(minioService.getObject(bucketName, objectName)));
        assertEquals(contentType, minioService.getMeta(bucketName, objectName).contentType());
    }

    @Test
    void uploadsObjects() throws Exception {
        // The size 5 is the byte length of "known".
        assertTrue(minioService.putObject("uploads", "known.txt", stream("known"), 5, "text/plain"));
        assertTrue(minioService.putObject("uploads", "unknown.csv", stream("unknown"), "text/csv"));
        // The two-part stream makes available() report only "ty", 2 bytes, so reading back "typed"
        // shows the whole stream was uploaded.
        assertTrue(minioService.save("uploads", "typed.txt", stream("ty", "ped"), "text/plain"));
        // With no content type given, save stores application/octet-stream, which the checks below
        // expect.
        assertTrue(minioService.save("uploads", "binary.bin", stream("bin", "ary")));
        assertObject("uploads", "known.txt", "known", "text/plain");
        assertObject("uploads", "unknown.csv", "unknown", "text/csv");
        assertObject("uploads", "typed.txt", "typed", "text/plain");
        assertObject("uploads", "binary.bin", "binary", "application/octet-stream");
    }

    @Test
    void coverUploadsReplaceObjects() throws Exception {
        for (String name : new String[]{"a.txt", "b.txt", "c.txt", "d.txt"}) {
            assertTrue(minioService.save("covers", name, stream("old content " + name)));
        }
        // Each Cover form overwrites the object's old content and type.
        assertTrue(minioService.putObjectCover("covers", "a.txt", stream("new a"), 5, "text/plain"));
        assertTrue(minioService.putObjectCover("covers", "b.txt", stream("new b"), "text/plain"));
        assertTrue(minioService.saveCover("covers", "c.txt", stream("new", " c"), "text/csv"));
        assertTrue(minioService.saveCover("covers", "d.txt", stream("new", " d")));
        // "e.txt" did not exist before, so saveCover also creates new objects.
        assertTrue(minioService.saveCover("covers", "e.txt", stream("new e")));
        assertObject("covers", "a.txt", "new a", "text/plain");
        assertObject("covers", "b.txt", "new b", "text/plain");
        assertObject("covers", "c.txt", "new c", "text/csv");
        // A Cover upload with no type stores application/octet-stream.
        assertObject("covers", "d.txt", "new d", "application/octet-stream");
        assertObject("covers", "e.txt", "new e", "application/octet-stream");
    }
}
