/*
 * Checks server-side composition through the four composeObject forms called here: varargs, list,
 * and each of those with user metadata. Every form must produce the same bytes in part order.
 */
package io.github.belroZo.core;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ComposeTest extends MinioServiceTest {

    @Test
    void composesPartsInOrder() throws Exception {
        // The first part is 5 MiB because S3 requires every part except the last to be at least 5
        // MiB; that lets the last part, "tail", be only 4 bytes.
        byte[] first = new byte[5 * 1024 * 1024];
        Arrays.fill(first, (byte) 'a');
        assertTrue(minioService.save("compose", "part1", new ByteArrayInputStream(first)));
        assertTrue(minioService.save("compose", "part2", stream("tail")));
        assertTrue(minioService.composeObject("compose", "varargs", "part1", "part2"));
        assertTrue(minioService.composeObject("compose", "list", List.of("part1", "part2")));
        assertTrue(minioService.composeObject("compose", "meta-list", Map.of("owner", "list"), List.of("part1", "part2")));
        assertTrue(minioService.composeObject("compose", "meta-varargs", Map.of("owner", "varargs"), "part1", "part2"));
        // The expected result is the 5,242,880 'a' bytes followed by the 4 bytes of "tail",
        // 5,242,884 bytes in all.
        byte[] expected = Arrays.copyOf(first, first.length + 4);
        System.arraycopy("tail".getBytes(), 0, expected, first.length, 4);
        for (String dest : List.of("varargs", "list", "meta-list", "meta-varargs")) {
            assertEquals(expected.length, minioService.getMeta("compose", dest).size());
            assertArrayEquals(expected, minioService.getObject("compose", dest).readAllBytes());
        }
        // A metadata map passed to compose is stored as user metadata on the destination object.
        assertEquals("list", minioService.getMeta("compose", "meta-list").userMetadata().get("owner"));
        assertEquals("varargs", minioService.getMeta("compose", "meta-varargs").userMetadata().get("owner"));
    }

    @Test
    void composeWithSmallFirstPartWritesNothing() {
        assertTrue(minioService.save("compose-small", "part1", stream("head")));
        assertTrue(minioService.save("compose-small", "part2", stream("tail")));
        // Here part1 is only 4 bytes, below the 5 MiB minimum for a part that is not last. compose
        // returns false and no destination object appears.
        assertFalse(minioService.composeObject("compose-small", "dest", "part1", "part2"));
        assertFalse(minioService.isFileExist("compose-small", "dest"));
    }
}
