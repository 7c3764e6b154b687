/*
 * Checks FileUtil on a temporary tree: creating files and directories, copying a directory either
 * as itself or by its contents, finding files by predicate or name pattern, replacing an
 * extension, and writing and reading a single-entry zip. TemporaryFolder gives each test a fresh
 * root that JUnit deletes afterwards.
 */
package net.prirorix.ibee.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import net.prirorix.ibee.util.exec.IRunnableWithException1E;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copyFindAndZip() throws Exception {
		File src = tmp.newFolder("src");
		FileUtil.createFile(new File(src, "a.txt").getPath(), "A");
		FileUtil.createDir(new File(src, "sub"));
		FileUtil.createFile(new File(src, "sub/b.xml").getPath(), "B");

		File out = new File(tmp.getRoot(), "out");
		// Copying src to out puts the directory itself under out, so b.xml ends up at
		// out/src/sub/b.xml.
		assertTrue(FileUtil.copyFileOrDir(src.getPath(), out.getPath()));
		assertTrue(new File(out, "src/sub/b.xml").isFile());
		assertTrue(FileUtil.copyFileOrDir(src.getPath() + "/*", out.getPath()));
		assertTrue(new File(out, "sub/b.xml").isFile());

		// The recursive search with an extension predicate finds only b.xml, inside sub.
		List<String> names = FileUtil.findFiles(src, true, f -> "xml".equals(FileUtil.getExtension(f))).stream()
				.map(File::getName).collect(Collectors.toList());
		assertEquals(List.of("b.xml"), names);
		// The non-recursive search with the pattern txt$ sees only a.txt at the top level.
		assertEquals(List.of("a.txt"), FileUtil.readFilesFromDir(src, false, "txt$").stream().map(File::getName).collect(Collectors.toList()));
		// The result is compared with an absolute path, and the new extension is given with its
		// dot.
		assertEquals(new File(src, "a.pdf").getAbsolutePath(), FileUtil.replaceExtension(new File(src, "a.txt"), ".pdf").getPath());

		File zip = new File(tmp.getRoot(), "z.zip");
		FileUtil.writeZippedOutputStream(zip, "model.xml",
				(IRunnableWithException1E<OutputStream, IOException>) o -> o.write("<m/>".getBytes(StandardCharsets.UTF_8)));
		assertTrue(FileUtil.isZipFile(zip));
		try (InputStream in = FileUtil.openZippedOrFileInputStream(zip, "model.xml")) {
			assertEquals("<m/>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// A plain file that is not a zip is opened as itself and its own content comes back.
		try (InputStream in = FileUtil.openZippedOrFileInputStream(new File(src, "a.txt"), "model.xml")) {
			assertEquals("A", new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
		}
		assertEquals("A", Files.readString(new File(out, "a.txt").toPath()).trim());
	}

	@Test
	public void folderSizeOfAMissingDirectoryIsZero() {
		// A missing folder counts as size 0 rather than throwing.
		assertEquals(0, FileUtil.getFolderSize(new File(tmp.getRoot(), "missing")));
	}
}
