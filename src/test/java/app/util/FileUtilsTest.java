/*
 * Checks FileUtils and Md5Utils against files written in the app's cache directory. write creates
 * a file of zero bytes of the given length, making its parent directories first. The folder test
 * then measures, names, rewrites and deletes that tree. The MD5 test compares the digests of two
 * fixed strings.
 */
package app.util;

import com.android.audiolive.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The file helpers (sizes, names, writing, deleting) and the MD5 digest. */
public class FileUtilsTest extends AppTestCase {

    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void foldersAreSizedNamedWrittenAndDeleted() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lessons");
        File song = write(new File(dir, "scales/c-major.mp3"), 1536);
        write(new File(dir, "notes.txt"), 512);
        FileUtils files = FileUtils.getInstance();

        // 1536 + 512 bytes in the two files, counted through the subdirectory, makes 2048; a
        // missing path counts 0.
        assertEquals(2048, FileUtils.getFolderSize(dir.getPath()));
        assertEquals(0, FileUtils.getFolderSize(new File(dir, "missing").getPath()));
        assertEquals("512B", files.formatSize(512));
        // formatSize divides by 1024 per unit and keeps two decimals above bytes. So 1536 is
        // 1.50KB and 1536*1024 is 1.50MB, while bytes stay whole, as in 512B.
        assertEquals("1.50KB", files.formatSize(1536));
        assertEquals("1.50MB", files.formatSize(1536 * 1024));
        assertEquals("2.00GB", files.formatSize(2L * 1024 * 1024 * 1024));
        assertEquals("c-major.mp3", files.getFileName(song.getPath()));
        assertEquals("mp3", FileUtils.getFileExtension("c-major.mp3"));
        // A name with no dot comes back whole from getFileExtension.
        assertEquals("scales", FileUtils.getFileExtension("scales"));

        File text = new File(dir, "notes.txt");
        // The flag appends when true and overwrites when false: "do" then "re" gives "dore", and
        // "mi" replaces both.
        FileUtils.writeText(text.getPath(), "do", false);
        FileUtils.writeText(text.getPath(), "re", true);
        assertEquals("dore", new String(Files.readAllBytes(text.toPath())));
        FileUtils.writeText(text.getPath(), "mi", false);
        assertEquals("mi", new String(Files.readAllBytes(text.toPath())));

        // deleteFile returns false for the scales directory while it still holds a file;
        // deleteRecursively removes the whole tree.
        assertFalse(files.deleteFile(song.getParentFile()));
        assertTrue(FileUtils.deleteRecursively(dir));
        assertFalse(dir.exists());
    }

    @Test
    public void md5IsTheLowerCaseHexDigest() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.getInstance().toMd5(""));
        // The digest of "abc" starts 0x90 0x01: bytes below 0x10 keep their leading zero.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.getInstance().toMd5("abc"));
    }
}
