/* Stand-in for the maker's dev4 library class FileUtil: file and folder operations, path helpers and
 * local or FTP ("ftp://user:password@host:port/dir") listings, written from its callers. The served
 * file library does the copying, reading and writing. I/O failures of methods without
 * "throws IOException" are rethrown as UncheckedIOException, failed assertions as
 * IllegalArgumentException.
 */
package com.calbedor.dev4.jdk16.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

import com.calbedor.dev4.jdk16.exception.FileAlreadyExistsException;
import com.calbedor.dev4.jdk16.file.IFile;
import com.calbedor.dev4.jdk16.file.IProgressListener;
import com.calbedor.dev4.jdk16.file.impl.LocalFile;

public class FileUtil {
	private static final Logger LOG = Logger.getLogger(FileUtil.class);
	private static final String UTF8 = "UTF-8";
	private static final String FTP_PREFIX = "ftp://";

	// ~ assertions

	/** The path, with a trailing separator when it is a folder; a missing path throws. */
	public static String assertExist(String path) {
		File file = new File(path);
		if (!file.exists()) {
			throw new IllegalArgumentException("not exist: " + path);
		}
		if (file.isDirectory() && !path.endsWith("/") && !path.endsWith("\\")) {
			return path + File.separator;
		}
		return path;
	}

	public static void assertDirExists(File dir) {
		if (dir == null || !dir.isDirectory()) {
			throw new IllegalArgumentException("not a folder: " + dir);
		}
	}

	public static File assertIsDir(String path) {
		File dir = new File(path);
		assertDirExists(dir);
		return dir;
	}

	public static void assertFileExists(File file) {
		if (file == null || !file.isFile()) {
			throw new IllegalArgumentException("file not exist: " + file);
		}
	}

	/** Each relative path must name an existing file or folder under dir. */
	public static void assertFileExists(File dir, String... relativePaths) {
		for (String relativePath : relativePaths) {
			File file = new File(dir, relativePath);
			if (!file.exists()) {
				throw new IllegalArgumentException("not exist: " + file);
			}
		}
	}

	public static void assertFileCanRead(File file) {
		assertFileExists(file);
		if (!file.canRead()) {
			throw new IllegalArgumentException("file not readable: " + file);
		}
	}

	public static void assertFileNotEmpty(File file) {
		assertFileExists(file);
		if (file.length() == 0) {
			throw new IllegalArgumentException("file is empty: " + file);
		}
	}

	// ~ queries

	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}

	public static boolean dirExists(String path) {
		return path != null && new File(path).isDirectory();
	}

	/** Length in bytes; 0 for a missing file. */
	public static long fileLength(String path) {
		return new File(path).length();
	}

	public static File getFile(String path) {
		return new File(path);
	}

	public static long getFreeSpace(String path) {
		return new File(path).getFreeSpace();
	}

	public static long getTotalSpace(String path) {
		return new File(path).getTotalSpace();
	}

	public static String getOSTempDir() {
		return System.getProperty("java.io.tmpdir");
	}

	// ~ names and paths

	/** Extension without the dot ("mp4"); "" when there is none. */
	public static String getFileExtension(String fileName) {
		return FilenameUtils.getExtension(fileName);
	}

	public static String getFileExtension(File file) {
		return getFileExtension(file.getName());
	}

	/** Extension with the dot (".mp4"); "" when there is none. */
	public static String getFileExtensionWithDot(String fileName) {
		String ext = getFileExtension(fileName);
		return ext.length() == 0 ? "" : "." + ext;
	}

	public static String getFileExtensionWithDot(File file) {
		return getFileExtensionWithDot(file.getName());
	}

	/** The path or name with its extension removed; a folder part is kept ("/a/b.mp4" gives "/a/b"). */
	public static String getFileNameWithoutExt(String path) {
		return FilenameUtils.removeExtension(path);
	}

	/** The file's own name without extension ("index.html" gives "index"). */
	public static String getFileNameWithoutExt(File file) {
		return FilenameUtils.getBaseName(file.getName());
	}

	/** The name without folder part and extension ("C:\\a\\b.mp4" gives "b"). */
	public static String getFileNameWithoutExtAndPath(String path) {
		return FilenameUtils.getBaseName(path);
	}

	/** The name with its extension in lower case ("A.SRT" gives "A.srt"). */
	public static String getFileNameWithLowerCaseExt(IFile file) {
		String name = file.getName();
		String ext = getFileExtension(name);
		return ext.length() == 0 ? name : FilenameUtils.removeExtension(name) + "." + ext.toLowerCase();
	}

	/** The absolute path of the file's folder, with a trailing separator. */
	public static String getParentPath(File file) {
		return file.getAbsoluteFile().getParent() + File.separator;
	}

	/** "/" separators and a trailing "/" ("D:\\repo" gives "D:/repo/"). */
	public static String formatPath(String path) {
		if (path == null) {
			return null;
		}
		String p = path.replace('\\', '/');
		return p.endsWith("/") ? p : p + "/";
	}

	/** The path with the platform's separators. */
	public static String toNativePath(String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}

	/** The non-empty parts joined with "/", ending with "/" ("/opt", "linux32", "ffmpeg/bin" gives "/opt/linux32/ffmpeg/bin/"). */
	public static String buildUniversalPath(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part == null || part.length() == 0) {
				continue;
			}
			String p = part.replace('\\', '/');
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') {
				sb.append('/');
			}
			sb.append(sb.length() > 0 && p.startsWith("/") ? p.substring(1) : p);
		}
		return formatPath(sb.toString());
	}

	/** True when the file lies inside the folder (at any depth). */
	public static boolean belongsTo(File file, String dirPath) {
		return pathBelongsTo(file.getAbsolutePath(), dirPath);
	}

	public static boolean pathBelongsTo(String path, String dirPath) {
		return slashes(new File(path).getAbsolutePath()).startsWith(formatPath(absolute(dirPath)));
	}

	/**
	 * The folder of the file relative to basePath, ending with "/": base "/r/source/" and file
	 * "/r/source/2020/01/31/a.mp4" give "2020/01/31/"; base "/src" and "/src/a/b.txt" give "/a/".
	 */
	public static String getSubPath(String basePath, File file) {
		String parent = slashes(file.getAbsoluteFile().getParent()) + "/";
		return relativeTo(basePath, parent);
	}

	/** The folder dir relative to basePath: base "/r/source/" and "/r/source/2020/01/31" give "2020/01/31". */
	public static String getDirSubPath(String basePath, File dir) {
		return relativeTo(basePath, slashes(dir.getAbsolutePath()));
	}

	private static String relativeTo(String basePath, String path) {
		String base = absolute(basePath);
		if (!path.startsWith(base)) {
			throw new IllegalArgumentException(path + " is not under " + basePath);
		}
		return path.substring(base.length());
	}

	/** The absolute form of the path with "/" separators, keeping a trailing "/" if it had one. */
	private static String absolute(String path) {
		String p = slashes(new File(path).getAbsolutePath());
		return (path.endsWith("/") || path.endsWith("\\")) && !p.endsWith("/") ? p + "/" : p;
	}

	private static String slashes(String path) {
		return path.replace('\\', '/');
	}

	// ~ create, delete, copy, move

	/** Makes the folder and its parents; true only when it was made now. */
	public static boolean createFolder(File dir) {
		if (dir.isDirectory()) {
			return false;
		}
		boolean made = dir.mkdirs();
		if (!made) {
			LOG.warn("fail to create folder " + dir);
		}
		return made;
	}

	public static boolean createFolder(String path) {
		return createFolder(new File(path));
	}

	/** Makes an empty file (and its folders); false when the file is already there. */
	public static boolean createNewFile(File file) {
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			return file.createNewFile();
		} catch (IOException e) {
			throw new UncheckedIOException("fail to create file " + file, e);
		}
	}

	public static boolean createNewFile(String path) {
		return createNewFile(new File(path));
	}

	/** Deletes the file, or the folder with its content; a missing path is ignored. */
	public static void deleteFile(File file) {
		if (file != null && file.exists() && !FileUtils.deleteQuietly(file)) {
			LOG.warn("fail to delete " + file);
		}
	}

	public static void deleteFile(String path) {
		deleteFile(new File(path));
	}

	public static void deleteFolder(File dir) {
		deleteFile(dir);
	}

	public static void deleteFolder(String path) {
		deleteFile(new File(path));
	}

	/** Copies src to dest (folders are made); when dest is an existing folder the file goes into it. */
	public static void copyFile(File src, File dest) {
		copyFile(src, dest, true);
	}

	public static void copyFile(String src, String dest) {
		copyFile(new File(src), new File(dest));
	}

	/**
	 * As copyFile(File, File); without overwrite an existing target is left as it is. A TrueZip file (an archive as
	 * PlayerConfigAction.uploadSkin names it) is written as the plain file of its path.
	 */
	public static void copyFile(File src, File dest, boolean overwrite) {
		File target = new File((dest.isDirectory() ? new File(dest, src.getName()) : dest).getPath());
		if (!overwrite && target.exists()) {
			LOG.debug("target exists, not copied: " + target);
			return;
		}
		try {
			FileUtils.copyFile(src, target);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to copy " + src + " to " + target, e);
		}
	}

	/** As copyFile(File, File), reporting the bytes to the listener when there is one. */
	public static void copyFile(File src, File dest, IProgressListener listener) {
		File target = dest.isDirectory() ? new File(dest, src.getName()) : dest;
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = target.getAbsoluteFile().getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(target);
			copyWithProgress(in, out, src.length(), listener);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to copy " + src + " to " + target, e);
		} finally {
			CloseUtil.close(in);
			CloseUtil.close(out);
		}
	}

	static void copyWithProgress(InputStream in, OutputStream out, long size, IProgressListener listener)
			throws IOException {
		byte[] buffer = new byte[64 * 1024];
		long total = 0;
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
			total += n;
			if (listener != null) {
				listener.bytesTransferred(total, n, size);
			}
		}
	}

	/**
	 * Copies a folder's content (or a single file) into destDir, replacing files of the same name. A
	 * missing src copies nothing.
	 */
	public static void copyIntoFolder(File src, File destDir) {
		try {
			if (src.isDirectory()) {
				FileUtils.copyDirectory(src, destDir);
			} else if (src.isFile()) {
				FileUtils.copyFileToDirectory(src, destDir);
			} else {
				LOG.debug("nothing to copy, not exist: " + src);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("fail to copy " + src + " into " + destDir, e);
		}
	}

	/** Moves src to dest (folders are made); an existing dest throws FileAlreadyExistsException. */
	public static void moveFile(File src, File dest) throws IOException {
		if (dest.exists()) {
			throw new FileAlreadyExistsException("already exists: " + dest);
		}
		FileUtils.moveFile(src, dest);
	}

	/**
	 * Moves the content of srcDir into destDir (made when missing) and removes srcDir. When an entry
	 * of the same name is in destDir already, FileAlreadyExistsException is thrown before anything
	 * moves.
	 */
	public static void moveFolder(File srcDir, File destDir) throws IOException {
		File[] children = srcDir.listFiles();
		if (children == null) {
			throw new FileNotFoundException("not a folder: " + srcDir);
		}
		for (File child : children) {
			if (new File(destDir, child.getName()).exists()) {
				throw new FileAlreadyExistsException("already exists: " + new File(destDir, child.getName()));
			}
		}
		destDir.mkdirs();
		for (File child : children) {
			FileUtils.moveToDirectory(child, destDir, true);
		}
		FileUtils.deleteDirectory(srcDir);
	}

	/** Renames the file within its folder. */
	public static void rename(File file, String newName) {
		File target = new File(file.getAbsoluteFile().getParentFile(), newName);
		if (!file.renameTo(target)) {
			throw new UncheckedIOException(new IOException("fail to rename " + file + " to " + newName));
		}
	}

	// ~ read and write text

	public static String readTextFile(File file, String encoding) throws IOException {
		return FileUtils.readFileToString(file, encoding);
	}

	/** The UTF-8 text of the file. */
	public static String getFileText(String path) {
		try {
			return FileUtils.readFileToString(new File(path), UTF8);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to read " + path, e);
		}
	}

	public static List<String> loadText(File file, String encoding) {
		try {
			return FileUtils.readLines(file, encoding);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to read " + file, e);
		}
	}

	public static void writeFile(File file, byte[] data) throws IOException {
		FileUtils.writeByteArrayToFile(file, data);
	}

	/** Writes String.valueOf(content) in the encoding, replacing the file. */
	public static void writeFile(File file, Object content, String encoding) throws IOException {
		FileUtils.writeStringToFile(file, String.valueOf(content), encoding);
	}

	/** Replaces the file (made with its folders) with the lines in UTF-8, each ending with the line separator. */
	public static void forceWriteFile(String path, List<String> lines) {
		try {
			FileUtils.writeLines(new File(path), UTF8, lines);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to write " + path, e);
		}
	}

	/** Appends the text as a line of its own to the UTF-8 file. */
	public static void appendTextToFile(String text, File file) {
		try {
			FileUtils.writeStringToFile(file, EnvConst.NEWLINE + text + EnvConst.NEWLINE, UTF8, true);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to append to " + file, e);
		}
	}

	/** Replaces every occurrence of token in the UTF-8 file with value. */
	public static void replaceByToken(File file, String token, String value) {
		try {
			String text = FileUtils.readFileToString(file, UTF8);
			FileUtils.writeStringToFile(file, text.replace(token, value), UTF8);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to replace " + token + " in " + file, e);
		}
	}

	/**
	 * Rewrites the text file in the given encoding. The present encoding is taken from a byte order
	 * mark, else UTF-8 when the bytes are valid UTF-8, else GBK.
	 */
	public static void changeEncoding(File file, String encoding) {
		try {
			byte[] bytes = FileUtils.readFileToByteArray(file);
			String text;
			if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb && (bytes[2] & 0xff) == 0xbf) {
				text = new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8);
			} else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe) {
				text = new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
			} else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff) {
				text = new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
			} else {
				try {
					text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
							.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
				} catch (CharacterCodingException e) {
					text = new String(bytes, Charset.forName("GBK"));
				}
			}
			FileUtils.writeStringToFile(file, text, encoding);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to change encoding of " + file, e);
		}
	}

	// ~ listings of local folders

	/** The files (not folders) directly in dir; empty when dir is missing. */
	public static List<File> listFilesInDir(File dir) {
		return listFilesInDir(dir, false);
	}

	/** The files (not folders) in dir, and with recursive in its sub folders too. */
	public static List<File> listFilesInDir(File dir, boolean recursive) {
		List<File> result = new ArrayList<File>();
		for (File f : sortedChildren(dir)) {
			if (f.isFile()) {
				result.add(f);
			} else if (recursive && f.isDirectory()) {
				result.addAll(listFilesInDir(f, true));
			}
		}
		return result;
	}

	/** The files directly in dir whose extension is one of exts (with or without dot, any case); no exts means all. */
	public static List<File> listFilesInDir(File dir, String[] exts) {
		List<File> result = new ArrayList<File>();
		for (File f : listFilesInDir(dir, false)) {
			if (hasExtension(f.getName(), exts)) {
				result.add(f);
			}
		}
		return result;
	}

	/** The files directly in dir whose name starts with prefix and ends with suffix. */
	public static List<File> listFilesByPrefixAndSuffix(String dir, String prefix, String suffix) {
		List<File> result = new ArrayList<File>();
		for (File f : listFilesInDir(new File(dir), false)) {
			String name = f.getName();
			if ((prefix == null || name.startsWith(prefix)) && (suffix == null || name.endsWith(suffix))) {
				result.add(f);
			}
		}
		return result;
	}

	/** The folders directly in dir. */
	public static List<File> listSubFolder(File dir) {
		List<File> result = new ArrayList<File>();
		for (File f : sortedChildren(dir)) {
			if (f.isDirectory()) {
				result.add(f);
			}
		}
		return result;
	}

	/** The empty folders in dir, and with recursive those at any depth below it. */
	public static List<File> listEmptySubDirsInDir(File dir, boolean recursive) {
		List<File> result = new ArrayList<File>();
		for (File sub : listSubFolder(dir)) {
			String[] names = sub.list();
			if (names != null && names.length == 0) {
				result.add(sub);
			} else if (recursive) {
				result.addAll(listEmptySubDirsInDir(sub, true));
			}
		}
		return result;
	}

	private static File[] sortedChildren(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return new File[0];
		}
		Arrays.sort(children);
		return children;
	}

	private static boolean hasExtension(String name, String[] exts) {
		if (exts == null || exts.length == 0) {
			return true;
		}
		String lower = name.toLowerCase();
		for (String ext : exts) {
			String e = ext.startsWith(".") ? ext : "." + ext;
			if (lower.endsWith(e.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	// ~ listings of local folders or FTP locations, as IFile

	/** The files directly in the local folder dir whose extension is one of exts (null: all). */
	public static List<IFile> listFiles(String dir, String[] exts) {
		assertIsDir(dir);
		List<IFile> result = new ArrayList<IFile>();
		for (File f : listFilesInDir(new File(dir), exts)) {
			result.add(new LocalFile(f));
		}
		return result;
	}

	/**
	 * The files directly in a local folder or an FTP location ("ftp://user:password@host:port/dir",
	 * listed in the control encoding) whose extension is one of exts.
	 */
	public static List<IFile> listFiles(String url, String encoding, String[] exts) {
		if (!isFtpUrl(url)) {
			return listFiles(url, exts);
		}
		FtpLocation loc = new FtpLocation(url);
		List<IFile> result = new ArrayList<IFile>();
		for (IFile f : FTPUtil.list(loc.host, loc.port, loc.user, loc.password, encoding, loc.dir)) {
			if (hasExtension(f.getName(), exts)) {
				result.add(f);
			}
		}
		return result;
	}

	/**
	 * The files next to the given files at the same location that have the same name but one of
	 * exts as extension ("a.mp4" and ext "srt" find "a.srt", in any case).
	 */
	public static List<IFile> listSamenameFiles(String url, String encoding, List<IFile> files, String[] exts) {
		Set<String> baseNames = new HashSet<String>();
		for (IFile f : files) {
			baseNames.add(FilenameUtils.getBaseName(f.getName()).toLowerCase());
		}
		List<IFile> result = new ArrayList<IFile>();
		for (IFile f : listFiles(url, encoding, exts)) {
			if (baseNames.contains(FilenameUtils.getBaseName(f.getName()).toLowerCase())) {
				result.add(f);
			}
		}
		return result;
	}

	/** The file at relativePath under a local folder or an FTP location; a missing file has length 0. */
	public static IFile getGenericFileInfo(String url, String relativePath, String encoding) {
		if (!isFtpUrl(url)) {
			return new LocalFile(new File(url, relativePath));
		}
		FtpLocation loc = new FtpLocation(url);
		return FTPUtil.getFileInfo(loc.host, loc.port, loc.user, loc.password, encoding, loc.dir, relativePath);
	}

	private static boolean isFtpUrl(String url) {
		return url != null && url.regionMatches(true, 0, FTP_PREFIX, 0, FTP_PREFIX.length());
	}

	/** The parts of "ftp://[user[:password]@]host[:port][/dir]"; user and password are taken as written. */
	private static class FtpLocation {
		String user;
		String password;
		String host;
		int port = 21;
		String dir = "";

		FtpLocation(String url) {
			String rest = url.substring(FTP_PREFIX.length());
			int at = rest.lastIndexOf('@');
			if (at >= 0) {
				String userInfo = rest.substring(0, at);
				rest = rest.substring(at + 1);
				int colon = userInfo.indexOf(':');
				user = colon < 0 ? userInfo : userInfo.substring(0, colon);
				password = colon < 0 ? null : userInfo.substring(colon + 1);
			}
			int slash = rest.indexOf('/');
			String hostPort = slash < 0 ? rest : rest.substring(0, slash);
			dir = slash < 0 ? "" : rest.substring(slash);
			int colon = hostPort.lastIndexOf(':');
			host = colon < 0 ? hostPort : hostPort.substring(0, colon);
			if (colon >= 0) {
				port = Integer.parseInt(hostPort.substring(colon + 1));
			}
		}
	}
}
