package net.prirorix.ibee.util.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import net.prirorix.ibee.util.exec.IRunnableWithException1E;
import net.prirorix.ibee.util.misc.IFilter;
import net.prirorix.ibee.util.system.SystemUtil;

public class FileUtil {
	public static boolean acceptFile(String name, String extension) {
		if (extension == null)
			return true;
		if (name.endsWith(extension))
			return true;
		return false;
	}

	public static String addExtension(String name, String extension) {
		if (extension == null)
			return name;
		// The comparison ignores case, so "A.TXT" with extension "txt" is left as it is. The
		// extension is appended exactly as given.
		if (!name.toLowerCase().endsWith("." + extension.toLowerCase()))
			name += "." + extension;
		return name;
	}

	/**
	 * copy file or dir (incl. sub dirs) to target dir
	 *
	 * @param fileOrDir
	 *            file or dir to copy
	 * @param targetDir
	 *            target dir
	 * @return true on success, false otherwise
	 */
	public static boolean copyFileOrDir(File fileOrDir, File targetDir) throws IOException {
		return copyFileOrDir(fileOrDir.getAbsolutePath(), targetDir.getAbsolutePath());
	}

	public static boolean copyFileOrDir(String fileOrDir, String targetDir) throws IOException {
		if (!FileUtil.fileExists(targetDir))
			createDir(targetDir);

		// A trailing "*" means "copy the contents of the directory" directly into targetDir,
		// without creating a subdirectory named after the source.
		boolean isAsterisk = extractFileName(fileOrDir).equals("*");

		File file;
		if (isAsterisk) {
			file = new File(extractFileDir(fileOrDir));
		} else {
			file = new File(fileOrDir);
		}

		// A missing source is not an error; true is returned even though nothing was copied.
		if (!file.exists()) {
			return true;
		}

		if (file.isDirectory()) {
			// Each level of recursion appends the directory name, so "/src/a" copied to "/out"
			// ends up under "/out/a". Subdirectories are created on demand by the recursive call.
			String subDir = targetDir + File.separator + file.getName();
			if (isAsterisk)
				subDir = targetDir;
			File[] files = file.listFiles();
			if (files != null)
				for (int index = 0; index < files.length; index++) {
					copyFileOrDir(files[index].getAbsolutePath(), subDir);
				}
		}
		if (file.isFile()) {
			copyFile(file, new File(targetDir + File.separator + file.getName()));
		}
		return true;
	}
	
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
	}
	
	public static void copyFile(InputStream in, File outFile) throws IOException {
		Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copy file
	 * 
	 * @param sourceFile
	 * @param destFile
	 * @throws IOException
	 */
	public static void copyFile(File sourceFile, File destFile) throws IOException {
		Files.copy(sourceFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void createDir(File dir) throws IOException {
		createDir(dir.getAbsolutePath());
	}

	/**
	 * create dir
	 * 
	 * @param dirName
	 * @throws IOException
	 *             throws on problems while creating dir, or if file with the same name
	 *             exists
	 */
	public static void createDir(String dirName) throws IOException {
	    File f = new File(dirName);
	    if (f.exists()) {
	    	if (f.isDirectory())
	    		return;
	    	// a file with the same name exists
		    throw new IOException("cannot create directory " + dirName+": file with same name exists");
	    }
		// mkdirs also creates missing parent directories. It returns false on failure without
		// giving a reason, so the message only guesses at the cause.
		if (!(new File(dirName).mkdirs())) {
		    throw new IOException("cannot create directory " + dirName+": no permission?");
		}
	}
	
	public static void createFile(String file, String text) throws IOException {
		// CREATE_NEW makes this throw if the file already exists, so an existing file is never
		// overwritten.
		try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(file), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
			writer.write(text);
		}
	}

	/**
	 * get temp directory of system for temporary files creation. Use createTempDirectory if you want reserve a temp dir
	 * @return
	 */
	public static String getTempDir() {
		return System.getProperty("java.io.tmpdir");
	}
	
	public static File createTempDirectory() throws IOException
	{
	    final File temp;

	    temp = File.createTempFile("temp", Long.toString(System.nanoTime()));

	    // The unique name comes from createTempFile; that file is deleted and replaced by a
	    // directory with the same name. Another process could claim the name between the delete
	    // and the mkdir, in which case mkdir fails and an exception is thrown.
	    if(!(temp.delete()))
	    {
	        throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
	    }

	    if(!(temp.mkdir()))
	    {
	        throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
	    }

	    return temp;
	}

	/**
	 * delete file or (non-empty) dir
	 * 
	 * @param path
	 *            of file to delete
	 * @return true on success, false otherwise
	 */
	public static boolean deleteFile(String path) {
		File f = new File(path);
		return deleteFile(f);
	}

	/**
	 * delete file or (non-empty) dir
	 * 
	 * @param f
	 *            file to delete
	 * @return true on success, false otherwise
	 */
	public static boolean deleteFile(File f) {
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				if (files != null)
					for (int index = 0; index < files.length; index++) {
						File file = files[index];
						deleteFile(file);
					}
			}
			// Children are deleted first because File.delete fails on a non-empty directory. A
			// child that cannot be removed makes this call return false.
			return f.delete();
		}
		return false;
	}

	public static boolean dirExists(String fileName) {
		File f = new File(fileName);
		if (f.exists() && f.isDirectory()) {
			return true;
		}
		return false;
	}

	/**
	 * check whether given directory is empty or not
	 * 
	 * @param dir
	 * @return true if directory does not exist or is empty, false otherwise
	 */
	public static boolean dirIsEmpty(String dir) {
		File testFile = new File(dir);
		/*
		 * listFiles() returns null for a directory that does not exist, so the
		 * existence is checked first.
		 */
		if (!testFile.exists()) {
			return true;
		}
		/*
		 * If the list of files has length 0 the folder is empty and true will be
		 * returned.
		 */
		if (((testFile.listFiles() != null) && (testFile.listFiles().length == 0))) {
			return true;
		}
		/*
		 * Return false if the folder has contents or cannot be listed.
		 */
		return false;
	}

	public static String extractFileDir(String filePath) {
		if (filePath == null)
			return null;
		return extractFileDir(new File(filePath));
	}

	public static String extractFileDir(File file) {
		if (file == null)
			return null;
		String parent = file.getParent();
		if (parent == null)
			parent = "";
		return parent;
	}

	public static String extractFileName(String filePath) {
		if (filePath == null)
			return null;
		return new File(filePath).getName();
	}

	public static boolean fileExists(File file) {
		return file.exists();
	}

	public static boolean fileExists(String fileName) {
		if (fileName == null)
			return false;
		if (fileName.startsWith("file://")) {
			fileName = fileName.substring("file://".length());
		}
		File file = new File(fileName);
		return file.exists();
	}

	public static String getDir(String path) {
		int i = -1;
		// The loop stops at the last '/' or '\\' from the right. The result keeps the trailing
		// separator, e.g. "a/b/c.txt" gives "a/b/"; a path with no separator is returned
		// unchanged.
		for (i = path.length() - 1; i >= 0 && (path.charAt(i) != '/' && path.charAt(i) != '\\'); i--) {
		}
		if (i >= 0) {
			path = path.substring(0, i + 1);
		}
		return path;
	}

	public static String getExtension(String path) {
		if (path == null)
			return null;
		// "name." yields an empty extension, not null.
		int index = path.lastIndexOf(".");
		if (index >= 0) {
			String extension = path.substring(index + 1);
			// A dot found in a directory part, as in "dir.x/file", makes the "extension" contain a
			// separator, so null is returned.
			if (extension.contains(File.separator)) {
				return null;
			}
			return extension;
		}
		return null;
	}

	public static String getExtension(File file) {
		return getExtension(file.getAbsolutePath());
	}

	public static String getFileName(String path) {
		return extractFileName(path);
	}

	/**
	 * get folder size as sum of file sizes in folder (recursively)
	 * 
	 * @param dirName
	 *            name of dir to check
	 * @return number of bytes of all files in this folder (including all sub
	 *         folders)
	 */
	public static long getFolderSize(String dirName) {
		return getFolderSize(new File(dirName));
	}

	/**
	 * get folder size as sum of file sizes in folder (recursively)
	 * 
	 * @param directory
	 *            directory to check
	 * @return number of bytes of all files in this folder (including all sub
	 *         folders)
	 */
	public static long getFolderSize(File directory) {
		long length = 0;
		// listFiles returns null for a missing or unreadable directory, which counts as size 0.
		File[] files = directory.listFiles();
		if (files == null)
			return length;
		for (File file : files) {
			if (file.isFile())
				length += file.length();
			else
				length += getFolderSize(file);
		}
		return length;
	}

	public static String getRelativePath(String path, String base) {
		return getRelativePath(new File(path), new File(base));
	}

	public static String getRelativePath(File path, File base) {
		URI relative = getRelativeURI(path, base);
		if (relative != null)
			return relative.getPath();
		return null;
	}

	public static URI getRelativeURI(File child, File parent) {
		java.net.URI parentURI = parent.toURI();
		java.net.URI childURI = child.toURI();
		java.net.URI rel = parentURI.relativize(childURI);
		if (rel == null) {
			return null;
		}
		// URI.relativize returns the child URI object itself when the parent is not a prefix, so
		// an identity check detects that no relative path exists.
		if (rel == childURI) {
			// no relative path found
			return null;
		}
		return rel;
	}

	public static String getParentDir(String dir) {
		// Trailing separators are stripped first so that getDir finds the parent's separator, e.g.
		// "a/b/" becomes "a/b" and then "a/".
		while (dir.endsWith(File.separator)) {
			dir = dir.substring(0, dir.length() - 1);
		}
		return FileUtil.getDir(dir);
	}

	public static File getWorkingDir() {
		return new File(System.getProperty("user.dir"));
	}

	public static boolean hasExtension(File file, String ext) {
		return hasExtension(file.getAbsolutePath(), ext);
	}

	public static boolean hasExtension(String file, String ext) {
		return file.toLowerCase().endsWith("." + ext.toLowerCase());
	}

	public static boolean hasParent(File file, File parent) {
		try {
			// The separator is appended so that "/a/bc" is not taken as a child of "/a/b"; a path
			// equal to the parent itself therefore returns false.
			return file.getCanonicalPath().startsWith(parent.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean isXmlFile(File file) {
		// Reading uses the platform charset. Only the first non-blank line is examined, and every
		// read error is reported as "not XML".
		try (BufferedReader reader = FileUtil.openReader(file, Charset.defaultCharset())) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.equals(""))
					continue;
				if (line.startsWith("<"))
					return true;
				return false;
			}
			return false;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
	
	public static InputStream ensureUnzippedStream(InputStream in, String zipEntry) throws IOException {
		return FileUtil.openZippedInputStream(in, zipEntry);
	}

	/**
	 * this ensures the given zip file can be called resetable (mark/reset)
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static InputStream ensureResetableStream(File in) throws IOException {
		try (InputStream fileIn = FileUtil.openInputStream(in)) {
			return ensureResetableStream(fileIn);
		}
	}

	/**
	 * this ensures the given zip file can be called resetable (mark/reset)
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static InputStream ensureResetableStream(InputStream in) throws IOException {
		// A ByteArrayInputStream already supports mark/reset. Any other stream is read fully into
		// memory, which consumes it, and the caller remains responsible for closing it.
		if (!(in instanceof ByteArrayInputStream)) {
			in = new ByteArrayInputStream(in.readAllBytes());
		}
		return in;
	}


	/**
	 * this opens the given stream as a resetable zip stream
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static InputStream ensureResetableZippedStream(File in, String zipEntry) throws IOException {
		try (InputStream zipIn = ensureUnzippedStream(FileUtil.openInputStream(in), zipEntry)) {
			return ensureResetableStream(zipIn);
		}
	}
	
	/**
	 * this opens the given stream as a resetable zip stream
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static InputStream ensureResetableZippedStream(InputStream in, String zipEntry) throws IOException {
		return ensureResetableStream(ensureUnzippedStream(in, zipEntry));
	}

	public static boolean isZipStream(InputStream in) {
		// ZIP files start with the bytes 'PK' (0x50, 0x4B), followed by
		// (0x03, 0x04)

		DataInputStream din = null;
		try {
			// The mark must be set before wrapping, and reset afterwards, so the four magic bytes
			// are not consumed; this only works if the stream supports mark.
			in.mark(4);
			din = new DataInputStream(in);
			int test = din.readInt();
			in.reset();
			// readInt reads big-endian, so the bytes 0x50 0x4B 0x03 0x04 form exactly this value.
			// An empty archive starts with a different signature and is not recognised.
			if (test == 0x504B0304)
				return true;
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * zip stream should have: 'PK', 3, 4
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isZipFile(File file) {
		// ZIP files start with the bytes 'PK' (0x50, 0x4B), followed by
		// (0x03, 0x04)

		if (file.isDirectory())
			return false;
		if (!file.canRead()) {
			return false;
		}
		// Fewer than four bytes cannot hold the signature, and readInt would otherwise throw
		// EOFException.
		if (file.length() < 4) {
			return false;
		}

		try (DataInputStream din = new DataInputStream(FileUtil.openInputStream(file))) {
			int test = din.readInt();
			if (test == 0x504B0304)
				return true;
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	public static String lineSeparator() {
		return System.lineSeparator();
	}

	/**
	 * make sure the given dir is normalized, that means it end with File.separator
	 * 
	 * @param dir
	 * @return
	 */
	public static String normalizeDir(String dir) {
		if (!dir.endsWith(File.separator))
			dir += File.separator;
		return dir;
	}

	/**
	 * open given file with associated program (e.g. pdf etc.)
	 * 
	 * @param file
	 *            file to open
	 * @throws IOException
	 *             in case of problems
	 */
	public static void openFile(File file) throws IOException {
		try {
			String cmdarray[];
			if (SystemUtil.isWindows()) {
				// The empty quoted argument is the window title for "start"; without it, a quoted
				// path would be taken as the title.
				cmdarray = new String[] { "cmd.exe", "/c", "start", "\"\"", "\"" + file.getAbsolutePath() + "\"" };
			} else {
				cmdarray = new String[] { "xdg-open", file.getAbsolutePath() };
			}
			Runtime.getRuntime().exec(cmdarray);
		} catch (IOException ex) {
			throw new IOException(ex);
		}
	}

	/**
	 * Reads all directories from a dir and the sub-directories, if recursive flag
	 * is set.
	 * 
	 * @param dir
	 *            to search in
	 * @param recursive
	 *            if subfolder should also be searched
	 * @param pattern
	 *            if given, only folders meeting the pattern will be returned
	 * @return
	 */
	public static List<File> readDirs(File dir, Boolean recursive, String pattern) throws IOException {
		return readDirs(dir.getAbsolutePath(), recursive, pattern, dir.getAbsolutePath() + "/").stream()
				.map(filePath -> new File(filePath)).collect(Collectors.toList());
	}

	/**
	 * Reads all directories from a dir and the sub-directories, if recursive flag
	 * is set.
	 * 
	 * @param dirpath
	 *            to search in
	 * @param recursive
	 * @param pattern
	 * @param leadingChars
	 *            all paths which are returned are beginning with this strings
	 * @return
	 */
	public static List<String> readDirs(String dirpath, Boolean recursive, String pattern, String leadingChars)
			throws IOException {
		File f = new File(dirpath);
		List<String> dirs = new ArrayList<String>();
		if (!f.isDirectory()) {
			return dirs;
		}
		File filehandles[] = f.listFiles();
		if (filehandles == null) {
			// fail on read dir
			throw new IOException(String.format("Cannot read files from directory %s, maybe permission problem.", dirpath));
		}
		for (int i = 0; i < filehandles.length; i++) {
			if (!filehandles[i].isDirectory())
				continue; // Is no Directory
			String fileName = filehandles[i].getName();
			if (pattern == null) {
				dirs.add(leadingChars + fileName);
			} else {
				// The pattern is searched for anywhere in the name (find, not matches) and ignores
				// case; it is recompiled for every entry.
				Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(fileName);
				if (m.find()) {
					dirs.add(leadingChars + fileName);
				}
			}
			// Recursion descends into every subdirectory, including ones that did not match the
			// pattern, so matches deeper down are still found.
			if (recursive) {
				// The prefix grows by one directory name per level, so results read as
				// leadingChars + "sub/child".
				List<String> filesSubdir = FileUtil.readDirs(filehandles[i].getAbsolutePath(), recursive, pattern,
						leadingChars + filehandles[i].getName() + File.separator);
				dirs.addAll(filesSubdir);
			}
		}
		return dirs;
	}

	/**
	 * Reads all files from a dir and, if recursive is set, from its
	 * sub-directories.
	 * 
	 * @param dir
	 * @param recursive
	 * @param pattern
	 *            if given, only files whose name matches the pattern are returned
	 */
	public static List<File> readFilesFromDir(File dir, boolean recursive, String pattern) throws IOException {
		return readFiles(dir.getAbsolutePath(), recursive, pattern, dir.getAbsolutePath() + "/").stream()
				.map(filePath -> new File(filePath)).collect(Collectors.toList());
	}

	/**
	 * find all files in this dir and (optionally) subdirs, filtered by the given
	 * fileFilter (if present)
	 * 
	 * @param dir
	 * @param recursive
	 * @param fileFilter
	 * @return
	 * @throws IOException
	 */
	public static List<File> findFiles(File dir, boolean recursive, IFilter<File> fileFilter) throws IOException {
		return findFiles(dir.getAbsolutePath(), recursive, fileFilter, dir.getAbsolutePath() + "/").stream()
				.map(filePath -> new File(filePath)).collect(Collectors.toList());
	}

	public static List<String> readFiles(String dirpath, Boolean recursive, String pattern, String leadingChars)
			throws IOException {

		// create filter for pattern
		IFilter<File> fileFilter = pattern == null ? null : file -> {
			Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(file.getName());
			return m.find();
		};

		return findFiles(dirpath, recursive, fileFilter, leadingChars);
	}

	public static List<String> findFiles(String dirpath, Boolean recursive, IFilter<File> fileFilter,
			String leadingChars) throws IOException {
		File f = new File(dirpath);
		List<String> files = new ArrayList<String>();
		if (!f.isDirectory()) {
			return files;
		}
		File filehandles[] = f.listFiles();
		if (filehandles == null) {
			// fail on read dir
			throw new IOException(String.format("Cannot read files from directory %s, maybe permission problem.", dirpath));
		}
		// sort alphabetically
		Arrays.sort(filehandles, (f1, f2) -> f1.getName().compareTo(f2.getName()));
		for (int i = 0; i < filehandles.length; i++) {
			if (filehandles[i].isDirectory() && recursive) {
				List<String> filesSubdir = FileUtil.findFiles(filehandles[i].getAbsolutePath(), recursive,
						fileFilter, leadingChars + filehandles[i].getName() + File.separator);
				files.addAll(filesSubdir);
			}
			if (filehandles[i].isFile()) {
				File file = filehandles[i];
				if (fileFilter == null || fileFilter.accept(file)) {
					String fileName = file.getName();
					files.add(leadingChars + fileName);
				}
			}
		}
		return files;

	}

	/**
	 * Reads the content of the given file as UTF-8 text
	 * 
	 * @return file content, or an empty string if the file cannot be read
	 */
	public static String readFileContent(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * removes all slashes or backslashes from the end of the given path
	 * 
	 * @param path
	 */
	public static String removeEndingSlashes(String path) {
		while (path.endsWith("/") || path.endsWith("\\")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	public static boolean rename(File file, String newName) {
		File newFile = new File(file.getParentFile(), newName);
		if (newFile.exists()) {
			return false;
		}
		return file.renameTo(newFile);
	}

	/**
	 * Replace extension of file specified by path by given new extension. Leading
	 * dots of the new extension are removed.<br>
	 * Examples:
	 * 
	 * <pre>
	 * replaceExtension("/path/a.txt", "csv") &rArr; "/path/a.csv"
	 * replaceExtension("a.b", "c") &rArr; "a.c"
	 * replaceExtension("/path/a", ".txt") &rArr; "/path/a.txt"
	 * replaceExtension("/path/a", "txt") &rArr; "/path/a.txt"
	 * </pre>
	 * 
	 * @see #getExtension(String)
	 * @see #replaceExtension(File, String)
	 * @param path         path with existing or no existing extension
	 * @param newExtension extension to replace an existing extension (can be null,
	 *                     for removing extension)
	 * @return path with extension replaced by given new extension
	 */
	public static File replaceExtension(File path, String newExtension) {
		return new File(replaceExtension(path.getAbsolutePath(), newExtension));
	}

	/**
	 * Replace extension of file specified by path by given new extension. Leading
	 * dots of the new extension are removed.<br>
	 * Examples:
	 * 
	 * <pre>
	 * replaceExtension("/path/a.txt", "csv") &rArr; "/path/a.csv"
	 * replaceExtension("a.b", "c") &rArr; "a.c"
	 * replaceExtension("/path/a", ".txt") &rArr; "/path/a.txt"
	 * replaceExtension("/path/a", "txt") &rArr; "/path/a.txt"
	 * </pre>
	 * 
	 * @see #getExtension(String)
	 * @see #replaceExtension(File, String)
	 * @param path         path with existing or no existing extension
	 * @param newExtension extension to replace an existing extension (can be null,
	 *                     for removing extension)
	 * @return path with extension replaced by given new extension
	 */
	public static String replaceExtension(String path, String newExtension) {
		String extension = getExtension(path);
		String newPath;
		if (newExtension != null) {
			// Every leading dot is dropped, so "..txt" becomes "txt".
			while (newExtension.startsWith(".")) {
				newExtension = newExtension.substring(1, newExtension.length());
			}
			if (extension == null) {
				newPath = path.concat(".").concat(newExtension);
			} else {
				// Only the extension text is cut, so the dot stays: "a.b" becomes "a." and then
				// "a.c".
				newPath = path.substring(0, path.length() - extension.length()).concat(newExtension);
			}
		} else {
			// remove extension
			if (extension != null) {
				// The extra minus one also removes the dot itself.
				newPath = path.substring(0, path.length() - extension.length() - 1);
			} else {
				newPath = path;
			}
		}
		return newPath;
	}

	public static void readZippedInputStream(File zipFile, String path, Consumer<InputStream> reader) throws IOException {
		try (InputStream in = FileUtil.openZippedInputStream(FileUtil.openInputStream(zipFile), path)) {
			reader.accept(in);
		}
	}

	public static <E extends Exception> void readZippedInputStream(File zipFile, String path, IRunnableWithException1E<InputStream, E> reader) throws IOException, E {
		try (InputStream in = FileUtil.openZippedInputStream(FileUtil.openInputStream(zipFile), path)) {
			reader.run(in);
		}
	}

	public static void readInputStream(File file, Consumer<InputStream> reader) throws IOException {
		try (InputStream in = FileUtil.openInputStream(file)) {
			reader.accept(in);
		}
	}

	public static <E extends Exception> void readInputStream(File file, IRunnableWithException1E<InputStream, E> reader) throws IOException, E {
		try (InputStream in = FileUtil.openInputStream(file)) {
			reader.run(in);
		}
	}
	
	/**
	 * tests if given file is a zipped file and open it as zipped stream with given entry path
	 * @param potentialZipFile - file which may be a zip file
	 * @param path - path of an entry of zipped stream
	 * @return - returns a zipped stream, if file is recognized as a zip file and having the given entry, otherwise a plain stream of the file
	 * @throws IOException - throws IOException.class in case of an error
	 */
	public static InputStream openZippedOrFileInputStream(File potentialZipFile, String path) throws IOException {
		InputStream openedInputStream;
		if(FileUtil.isZipFile(potentialZipFile)) {
			openedInputStream = FileUtil.openZippedInputStream(potentialZipFile, path);
		} else {
			openedInputStream = FileUtil.openInputStream(potentialZipFile);
		}
		return openedInputStream;
	}

	/**
	 * open zipped file and return zipped stream positioned at the given entry
	 * @param zipFile - zip file to open
	 * @param path - path of an entry of zipped stream
	 * @return - zipped stream positioned at the given entry
	 * @throws IOException - throws IOException.class in case of an error
	 */
	public static InputStream openZippedInputStream(File zipFile, String path) throws IOException {
		InputStream in = FileUtil.openInputStream(zipFile);
		return FileUtil.openZippedInputStream(in, path);
	}

	public static InputStream openZippedInputStream(InputStream in, String path) throws IOException {
		in = FileUtil.ensureBufferedFIS(in);
		ZipInputStream zis = new ZipInputStream(in);
		// iterate over entries
		ZipEntry ze = null;
		ze = zis.getNextEntry();
		while(ze != null){
			String fileName = ze.getName();
			if(fileName.equals(path)) {
			    break;
			} else {
				ze = zis.getNextEntry();
			}
		}
		// Reaching the end of the entries without a match leaves ze null. The returned stream is
		// positioned at the start of the matching entry's data, and the caller owns and must close
		// it.
		if(ze == null) {
			zis.close();
			throw new IOException("No '" + path + "' entry found in compressed zip stream");
		}
		return zis;
	}

	public static void writeOutputStream(File file, Consumer<OutputStream> consumer) throws IOException {
		try (OutputStream out = FileUtil.openOutputStream(file)) {
			consumer.accept(out);
		}
	}

	public static <E extends Exception> void writeOutputStream(File file, IRunnableWithException1E<OutputStream, E> consumer) throws IOException, E {
		try (OutputStream out = FileUtil.openOutputStream(file)) {
			consumer.run(out);
		}
	}

	public static void writeZippedOutputStream(File zipFile, String path, Consumer<OutputStream> consumer) throws IOException {
		try (OutputStream out = FileUtil.openZippedOutputStream(FileUtil.openOutputStream(zipFile), path)) {
			consumer.accept(out);
		}
	}

	public static <E extends Exception> void writeZippedOutputStream(File zipFile, String path, IRunnableWithException1E<OutputStream, E> consumer) throws IOException, E {
		try (OutputStream out = FileUtil.openZippedOutputStream(FileUtil.openOutputStream(zipFile), path)) {
			consumer.run(out);
		}
	}

	public static BufferedReader openReader(InputStream in, Charset charset) throws IOException {
		return new BufferedReader(new InputStreamReader(in, charset));
	}

	public static BufferedReader openReader(File file, Charset charset) throws IOException {
		return FileUtil.openReader(new FileInputStream(file), charset);
	}

	public static BufferedReader openReader(File file, String charset) throws IOException {
		return FileUtil.openReader(file, Charset.forName(charset));
	}

	public static InputStream openInputStream(File file) throws IOException {
		return FileUtil.openInputStream(file, true);
	}

	/***
	 * open input stream
	 * @param file - file to open
	 * @param fileBuffer - whether the stream is wrapped in a buffered stream
	 * @return - input stream of the file
	 * @throws IOException - file not found or other IO exception
	 */
	public static InputStream openInputStream(File file, boolean fileBuffer) throws IOException {
		if(fileBuffer) {
			return new BufferedInputStream(new FileInputStream(file));
		}
		return new FileInputStream(file);
	}

	public static BufferedWriter openWriter(OutputStream out, String charset) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(out, charset));
	}

	public static BufferedWriter openWriter(OutputStream out, Charset charset) throws IOException {
		return new BufferedWriter(new OutputStreamWriter(out, charset));
	}

	public static BufferedWriter openWriter(File file, Charset charset) throws IOException {
		return FileUtil.openWriter(new FileOutputStream(file), charset);
	}

	public static BufferedWriter openWriter(File file, String charset) throws IOException {
		return FileUtil.openWriter(file, Charset.forName(charset));
	}

	public static OutputStream openOutputStream(File file) throws IOException {
		return FileUtil.openOutputStream(file, true);
	}
	
	/***
	 * open output stream
	 * @param file - file to open
	 * @param fileBuffer - whether the stream is wrapped in a buffered stream
	 * @return - output stream of the file
	 * @throws IOException - file not found or other IO exception
	 */
	public static OutputStream openOutputStream(File file, boolean fileBuffer) throws IOException {
		if(fileBuffer) {
			return new BufferedOutputStream(new FileOutputStream(file));
		}
		return new FileOutputStream(file);
	}

	/**
	 * 
	 * @param zipFile - zip file to write
	 * @param path - name of the single entry which is opened for writing
	 * @return
	 * @throws IOException
	 */
	public static ZipOutputStream openZippedOutputStream(File zipFile, String path) throws IOException {
		return FileUtil.openZippedOutputStream(FileUtil.openOutputStream(zipFile), path);
	}

	/**
	 * 
	 * @param out - output 
	 * @param path - name of the single entry which is opened for writing
	 * @return
	 * @throws IOException
	 */
	public static ZipOutputStream openZippedOutputStream(OutputStream out, String path) throws IOException {
		out = FileUtil.ensureBufferedFOS(out);
		// The returned stream already has the single entry open. Closing it finishes the entry and
		// the archive and also closes the underlying stream.
		ZipOutputStream zipOut = new ZipOutputStream(out);
		ZipEntry zipEntry = new ZipEntry(path);
		zipOut.putNextEntry(zipEntry);
		return zipOut;
	}

	/**
	 * 
	 * @param zipFile
	 * @param destDir
	 * @return true - if some entries were extracted, false if zip file contained no entries
	 * @throws IOException
	 */
	public static boolean unzip(File zipFile, File destDir) throws IOException {
		return unzip(zipFile, destDir, null);
	}
	
	/**
	 * 
	 * @param zipFile
	 * @param destDir
	 * @param zipEntryPathFilter - only files passing the filter will be extracted
	 * @return true if some files were written, false if zip file contained no files to extract (or was not a zip file)
	 * @throws IOException
	 */
	public static boolean unzip(File zipFile, File destDir, IFilter<String> zipEntryPathFilter) throws IOException {
		if (!destDir.exists()) {
			// mkdir only creates the last level; if the parents are missing, the directory is not
			// created and no error is reported.
			destDir.mkdir();
		}

		boolean success = false;
		
		// Entries are read sequentially from the start, so a file that is not a zip yields no
		// entries and the method returns false instead of throwing.
		try (ZipInputStream zipIn = new ZipInputStream(FileUtil.openInputStream(zipFile))) {
			ZipEntry entry = zipIn.getNextEntry();
			// iterates over entries in the zip file
			while (entry != null) {
				// The filter receives the full target path (destDir plus separator plus entry
				// name), not the raw entry name, so filters must match against that form.
				String filePath = destDir + File.separator + entry.getName();
				if (zipEntryPathFilter != null) {
					// skip entries which are filtered out
					if (!zipEntryPathFilter.accept(filePath)) {
						zipIn.closeEntry();
						entry = zipIn.getNextEntry();
						continue;
					}
				}
				// skip entries which would be written outside of destDir
				if (!hasParent(new File(filePath), destDir)) {
					zipIn.closeEntry();
					entry = zipIn.getNextEntry();
					continue;
				}
				if (!entry.isDirectory()) {
					// if the entry is a file, extracts it
					extractFile(zipIn, filePath);
				} else {
					// if the entry is a directory, make the directory
					File dir = new File(filePath);
					dir.mkdirs();
				}
				zipIn.closeEntry();
				entry = zipIn.getNextEntry();
				// Set only after an entry has actually been written or created; entries skipped by
				// the filter or the destDir check leave the result unchanged.
				success = true;
			}
		}
		return success;
	}

	/**
	 * zip fileToZip to zipFile
	 * 
	 * @param fileToZip
	 *            file to zip, can be a directory
	 * @param zipFile
	 *            file to write to
	 * @throws IOException
	 */
	public static void zipFile(File fileToZip, File zipFile) throws IOException {
		zipFile(fileToZip, zipFile, true);
	}

	/**
	 * zip fileToZip to zipFile
	 * 
	 * @param fileToZip
	 *            file or directory to zip. if fileToZip is a directory, it's files
	 *            and subdirectories get their own names, if set createRootDir to
	 *            false - the top level dir will not be created
	 * @param zipFile
	 *            file to write to
	 * @param createRootDir
	 *            if false and zipping a directory, the directory will not be
	 *            written
	 * @throws IOException
	 */
	public static void zipFile(File fileToZip, File zipFile, boolean createRootDir) throws IOException {
		try (OutputStream fos = FileUtil.openOutputStream(zipFile)) {
			try (ZipOutputStream zipOut = new ZipOutputStream(fos)) {
				// The root directory is written as its own entry unless the input is an existing
				// directory and createRootDir is false; in that case only its children are added
				// at the top level.
				if (!fileToZip.exists() || !fileToZip.isDirectory() || createRootDir) {
					zipFile(fileToZip, fileToZip.getName(), zipOut);
				} else {
					for (File childFile : fileToZip.listFiles()) {
						zipFile(childFile, childFile.getName(), zipOut);
					}
				}
			}
		}
	}

	private static void zipFile(File fileToZip, String fileName, ZipOutputStream zipOut) throws IOException {
		// Hidden files and directories are skipped together with their whole subtree.
		if (fileToZip.isHidden()) {
			return;
		}
		if (fileToZip.isDirectory()) {
			// Zip directory entries are identified by a trailing "/".
			if (!fileName.endsWith("/") && !fileName.isEmpty())
				fileName += "/";
			zipOut.putNextEntry(new ZipEntry(fileName));
			zipOut.closeEntry();
			for (File childFile : fileToZip.listFiles()) {
				zipFile(childFile, fileName + childFile.getName(), zipOut);
			}
			return;
		}
		try (InputStream fis = FileUtil.openInputStream(fileToZip)) {
			ZipEntry zipEntry = new ZipEntry(fileName);
			zipOut.putNextEntry(zipEntry);
			// The data is copied into the current entry. That entry is closed implicitly when the
			// next putNextEntry is called or when the stream is closed.
			FileUtil.copyFile(fis, zipOut);
		}
	}

	private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
		// Entries may come before their directory entries, so parent directories are created here.
		// getParentFile is never null because filePath always contains destDir.
		createDir(new File(filePath).getParentFile());
		try (OutputStream outStream = FileUtil.openOutputStream(new File(filePath))) {
			FileUtil.copyFile(zipIn, outStream);
		}
	}
	
	
	/**
	 * find exact file or ignore lower or upper case
	 * if you have a file named 'TEST.txt'
	 * correctFile(new File('test.TXT')) returns the file 'TEST.txt' (not on windows)
	 * @param file
	 * @return
	 */
	public static File correctFile(File file) {
		return findFileIgnoreCase(file, file);
	}

	public static File findFileIgnoreCase(File file, File defaultFile) {
		if(file == null) {
			return defaultFile;
		}
		if(file.exists()) {
			return file;
		}
		// Windows file systems usually ignore case, so a file reported as missing there would not
		// be found by a case-insensitive scan either.
		if(SystemUtil.isWindows()) {
			// skip find other file with ignored case on windows
			return defaultFile;
		}
		// The parent is resolved recursively, so case differences are corrected at every level of
		// the path, not only in the file name.
		File dir = correctFile(file.getParentFile());
		if(dir == null || !dir.exists()) {
			return defaultFile;
		}
		
		File[] files = dir.listFiles();
		if(files == null) {
			return defaultFile;
		}
		for(File f : files) {
			if(f.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
				return f;
			}
		}
		return defaultFile;
	}

	public static OutputStream ensureBufferedFOS(OutputStream outStream) {
		if (outStream instanceof FileOutputStream) {
			outStream = new BufferedOutputStream(outStream);
		}
		return outStream;
	}

	public static InputStream ensureBufferedFIS(InputStream inStream) {
		if (inStream instanceof FileInputStream) {
			inStream = new BufferedInputStream(inStream);
		}
		return inStream;
	}

	/**
	 * Replaces all invalid characters from the path with the given replacement
	 * @param path
	 * @param replacement
	 * @return
	 */
	public static String replaceInvalidFileCharacters(String path, String replacement) {
		// remove all invalid chars but allow dots
		return path.replaceAll("[^\\w\\-.]", replacement);
	}

}
