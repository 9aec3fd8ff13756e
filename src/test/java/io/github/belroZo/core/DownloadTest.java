/*
 * Checks reading objects as whole streams, by byte range, into a local file and through presigned
 * URLs, and the null or false results for missing objects.
 */
package io.github.belroZo.core;

import io.minio.http.Method;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DownloadTest extends MinioServiceTest {

    @Test
    void downloadsObjects(@TempDir Path dir) throws Exception {
        assertTrue(minioService.save("downloads", "digits.txt", stream("0123456789")));
        assertEquals("0123456789", read(minioService.getObject("downloads", "digits.txt")));
        // Offset 3 and length 4 on "0123456789" give "3456". With only an offset the read runs to
        // the end, so offset 7 gives "789".
        assertEquals("3456", read(minioService.getObjectByOffset("downloads", "digits.txt", 3L, 4L)));
        assertEquals("789", read(minioService.getObjectByOffset("downloads", "digits.txt", 7L)));
        Path file = dir.resolve("digits.txt");
        assertTrue(minioService.downloadObject("downloads", "digits.txt", file.toString()));
        assertEquals("0123456789", Files.readString(file));
        // A missing object gives null from getObject and false from downloadObject rather than an
        // exception.
        assertNull(minioService.getObject("downloads", "missing.txt"));
        assertFalse(minioService.downloadObject("downloads", "missing.txt", dir.resolve("missing.txt").toString()));
    }

    @Test
    void presignedUrlsGiveTheObject() throws Exception {
        assertTrue(minioService.save("urls", "page.txt", stream("presigned")));
        // The default presigned URL can be read by a plain HTTP GET with no credentials.
        assertEquals("presigned", read(new URL(minioService.getPresignedObjectUrl("urls", "page.txt")).openStream()));
        // response-content-type is a query override that the server sends back as the Content-Type
        // header; 60 is the expiry argument passed with GET.
        String url = minioService.getPresignedObjectUrl("urls", "page.txt",
                Map.of("response-content-type", "text/csv"), Method.GET, 60);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("text/csv", connection.getContentType());
        assertEquals("presigned", read(connection.getInputStream()));
    }
}
