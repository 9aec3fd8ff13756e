/*
 * Checks how MinioService treats object-name prefixes ending in "/" as directories: making,
 * probing, listing and removing them, and counting what they hold.
 */
package io.github.belroZo.core;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DirectoryTest extends MinioServiceTest {

    @Test
    void makesListsAndRemovesDirectories() {
        assertTrue(minioService.makeBucket("dirs"));
        assertFalse(minioService.isDirExist("dirs", "docs"));
        assertTrue(minioService.makeDir("dirs", "docs"));
        assertTrue(minioService.isDirExist("dirs", "docs"));
        // isDirExist accepts the name with or without the trailing slash, and a repeated makeDir
        // still returns true.
        assertTrue(minioService.isDirExist("dirs", "docs/"));
        assertTrue(minioService.makeDir("dirs", "docs"));
        assertTrue(minioService.save("dirs", "docs/sub/a.txt", stream("a")));
        assertTrue(minioService.save("dirs", "other.txt", stream("o")));
        assertTrue(minioService.save("dirs", "docs.txt", stream("d")));
        // A non-recursive listing gives the files first, then the "docs/" prefix; "docs.txt" is
        // not taken as part of "docs".
        assertEquals(List.of("docs.txt", "other.txt", "docs/"), names(minioService.listObjects("dirs", "", false)));
        // A recursive listing under "docs/" includes the directory marker object "docs/" itself.
        assertEquals(List.of("docs/", "docs/sub/a.txt"), names(minioService.listObjects("dirs", "docs/", true)));
        assertTrue(minioService.removeDir("dirs", "docs"));
        assertFalse(minioService.isDirExist("dirs", "docs"));
        // removeDir deletes the marker and everything under it and leaves all other objects alone.
        assertEquals(List.of("docs.txt", "other.txt"), names(minioService.listObjects("dirs", "", true)));
    }

    @Test
    void countsDirectoryItems() {
        for (String name : List.of("d/a.txt", "d/b.txt", "d/sub/c.txt", "d/sub/e.txt", "d.txt")) {
            assertTrue(minioService.save("counts", name, stream(name)));
        }
        // Under "d", the direct files a.txt and b.txt plus the subdirectory sub make 3 items: 2
        // files and 1 directory. The totals count files at any depth, which gives 4. "d.txt" is
        // outside the "d/" prefix.
        assertEquals(3, minioService.countDirItems("counts", "d"));
        assertEquals(2, minioService.countDirFiles("counts", "d"));
        assertEquals(1, minioService.countDirDirsNum("counts", "d"));
        assertEquals(4, minioService.countDirTotals("counts", "d"));
    }
}
