/* Stand-in for the maker's dev4 library class FTPUtil: listing, download, upload and connection
 * tests over FTP through the served FTP client library (passive mode, binary transfers), written
 * from its callers.
 */
package com.calbedor.dev4.jdk16.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

import com.calbedor.dev4.jdk16.file.IFile;
import com.calbedor.dev4.jdk16.file.IProgressListener;
import com.calbedor.dev4.jdk16.file.impl.FtpFileImpl;

public class FTPUtil {
	private static final Logger LOG = Logger.getLogger(FTPUtil.class);
	private static final int DEFAULT_PORT = 21;
	private static final int TIMEOUT_MILLIS = 30000;

	/** True when a login to the server succeeds; no exception is thrown. */
	public static boolean testConnection(String host, int port, String user, String password, String encoding) {
		FTPClient ftp = null;
		try {
			ftp = connect(host, port, user, password, encoding);
			return true;
		} catch (Exception e) {
			LOG.info("ftp connection test failed: " + host + ":" + port + ", " + e.getMessage());
			return false;
		} finally {
			disconnect(ftp);
		}
	}

	/** The plain files (no folders) in the remote directory. */
	public static List<IFile> list(String host, int port, String user, String password, String encoding, String dir) {
		FTPClient ftp = null;
		try {
			ftp = connect(host, port, user, password, encoding);
			List<IFile> result = new ArrayList<IFile>();
			for (FTPFile f : ftp.listFiles(toRemotePath(dir, null))) {
				if (f != null && f.isFile()) {
					result.add(new FtpFileImpl(toRemotePath(dir, null), f));
				}
			}
			return result;
		} catch (IOException e) {
			throw new UncheckedIOException("fail to list ftp://" + host + ":" + port + dir, e);
		} finally {
			disconnect(ftp);
		}
	}

	/**
	 * The remote file dir/relativePath; a file that is not there has length 0.
	 */
	static IFile getFileInfo(String host, int port, String user, String password, String encoding, String dir,
			String relativePath) {
		FTPClient ftp = null;
		String path = toRemotePath(dir, relativePath);
		try {
			ftp = connect(host, port, user, password, encoding);
			FTPFile[] found = ftp.listFiles(path);
			FTPFile file = new FTPFile();
			file.setName(FilenameUtils.getName(path));
			file.setSize(found.length == 1 && found[0] != null && found[0].isFile() ? found[0].getSize() : 0L);
			String parent = FilenameUtils.getFullPathNoEndSeparator(path);
			return new FtpFileImpl(parent.length() == 0 && path.startsWith("/") ? "/" : parent, file);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to read ftp://" + host + ":" + port + path, e);
		} finally {
			disconnect(ftp);
		}
	}

	/**
	 * Downloads remoteDir/remoteName into localDir/localName (folders are created), reporting the
	 * bytes to the listener when there is one.
	 */
	public static void download(String host, int port, String user, String password, String remoteDir,
			String remoteName, String encoding, String localDir, String localName, IProgressListener listener) {
		FTPClient ftp = null;
		String remotePath = toRemotePath(remoteDir, remoteName);
		File localFile = new File(localDir, localName);
		try {
			ftp = connect(host, port, user, password, encoding);
			long size = -1;
			FTPFile[] found = ftp.listFiles(remotePath);
			if (found.length == 1 && found[0] != null) {
				size = found[0].getSize();
			}
			FileUtil.createFolder(localFile.getParentFile());
			InputStream in = ftp.retrieveFileStream(remotePath);
			if (in == null) {
				throw new IOException("fail to download " + remotePath + ": " + ftp.getReplyString());
			}
			OutputStream out = new FileOutputStream(localFile);
			try {
				FileUtil.copyWithProgress(in, out, size, listener);
			} finally {
				CloseUtil.close(in);
				CloseUtil.close(out);
			}
			if (!ftp.completePendingCommand()) {
				throw new IOException("fail to download " + remotePath + ": " + ftp.getReplyString());
			}
			LOG.info("downloaded ftp://" + host + ":" + port + remotePath + " to " + localFile);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to download ftp://" + host + ":" + port + remotePath, e);
		} finally {
			disconnect(ftp);
		}
	}

	/**
	 * Uploads the local file into the remote directory under its own name, on port 21. With
	 * createDirs the missing remote folders are made first.
	 */
	public static void uploadFile(String host, String user, String password, String localPath, String remoteDir,
			boolean createDirs) {
		FTPClient ftp = null;
		File localFile = new File(localPath);
		String remotePath = toRemotePath(remoteDir, localFile.getName());
		InputStream in = null;
		try {
			ftp = connect(host, DEFAULT_PORT, user, password, null);
			if (createDirs) {
				makeDirs(ftp, remoteDir);
			}
			in = new FileInputStream(localFile);
			if (!ftp.storeFile(remotePath, in)) {
				throw new IOException("fail to store " + remotePath + ": " + ftp.getReplyString());
			}
			LOG.info("uploaded " + localFile + " to ftp://" + host + remotePath);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to upload " + localFile + " to ftp://" + host + remotePath, e);
		} finally {
			CloseUtil.close(in);
			disconnect(ftp);
		}
	}

	private static void makeDirs(FTPClient ftp, String dir) throws IOException {
		if (dir == null) {
			return;
		}
		String path = dir.replace('\\', '/').startsWith("/") ? "" : null;
		for (String part : dir.replace('\\', '/').split("/")) {
			if (part.length() == 0) {
				continue;
			}
			path = path == null ? part : path + "/" + part;
			ftp.makeDirectory(path); // false when it is already there
		}
	}

	/** Connects and logs in (anonymous when user is empty), passive mode, binary file type. */
	static FTPClient connect(String host, int port, String user, String password, String encoding)
			throws IOException {
		FTPClient ftp = new FTPClient();
		ftp.setControlEncoding(encoding == null || encoding.trim().length() == 0 ? "UTF-8" : encoding.trim());
		ftp.setConnectTimeout(TIMEOUT_MILLIS);
		ftp.setDefaultTimeout(TIMEOUT_MILLIS);
		ftp.connect(host, port > 0 ? port : DEFAULT_PORT);
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			disconnect(ftp);
			throw new IOException("ftp server refused connection: " + ftp.getReplyString());
		}
		boolean anonymous = user == null || user.length() == 0;
		if (!ftp.login(anonymous ? "anonymous" : user, password == null ? "" : password)) {
			String reply = ftp.getReplyString();
			disconnect(ftp);
			throw new IOException("ftp login failed for " + (anonymous ? "anonymous" : user) + ": " + reply);
		}
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		return ftp;
	}

	static void disconnect(FTPClient ftp) {
		if (ftp == null || !ftp.isConnected()) {
			return;
		}
		try {
			ftp.logout();
		} catch (IOException e) {
			LOG.debug("ftp logout failed", e);
		}
		try {
			ftp.disconnect();
		} catch (IOException e) {
			LOG.debug("ftp disconnect failed", e);
		}
	}

	/** dir and name joined with "/"; an empty dir is the login directory. */
	static String toRemotePath(String dir, String name) {
		String d = dir == null ? "" : dir.replace('\\', '/');
		if (name == null || name.length() == 0) {
			return d.length() == 0 ? "." : d;
		}
		if (d.length() == 0) {
			return name;
		}
		return d.endsWith("/") ? d + name : d + "/" + name;
	}
}
