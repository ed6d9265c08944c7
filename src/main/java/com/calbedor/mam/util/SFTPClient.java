/*
 * Package-private SFTP client built on JSch. login opens an SSH session and an sftp channel, the
 * transfer methods act through that channel, and logout closes both. Calls must follow that order,
 * because every operation uses the sftp field, which only a successful login sets. The channel
 * keeps a current remote directory, so uploadFile with a destination path changes where later
 * uploads and list calls act. Failures become MAMException, with messages built by FailInfoUtil.
 */
package com.calbedor.mam.util;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.exception.MAMException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

class SFTPClient {

	/**
	 * Set by login and cleared by logout; null means there is no open channel.
	 */
	ChannelSftp sftp;

	Session sshSession;

	Channel channel;

	final String connetType = "sftp";

	boolean login(String host, int port, String userName, String password)
			throws MAMException {
		JSch jsch = new JSch();

		try {
			// Host keys are read from the user's ~/.ssh/known_hosts, and because
			// StrictHostKeyChecking is set to yes below, a host not listed there makes connect
			// fail.
			jsch.setKnownHosts(new File(System.getProperty("user.home"), ".ssh"
					+ File.separator + "known_hosts").getPath());
			sshSession = jsch.getSession(userName, host, port);
		} catch (JSchException j) {
			String errorMessage = FailInfoUtil.getSessionFailInfo(userName,
					host, port);
			throw new MAMException(errorMessage, j);
		}
		sshSession.setPassword(password);

		Properties sshConfig = new Properties();
		sshConfig.put("StrictHostKeyChecking", "yes");
		sshSession.setConfig(sshConfig);

		try {
			sshSession.connect();
		} catch (JSchException j) {
			String errorMessage = FailInfoUtil.getConnectFailInfo(userName,
					host, port, password);
			throw new MAMException(errorMessage, j);
		}

		try {
			channel = sshSession.openChannel(connetType);
		} catch (JSchException j) {
			String errorMessage = FailInfoUtil.getOpenChannelFailInfo(connetType);
			// The session is already connected at this point, so it is closed before throwing to
			// avoid leaving it open.
			sshSession.disconnect();
			throw new MAMException(errorMessage, j);
		}

		try {
			channel.connect();
		} catch (JSchException j) {
			String errorMessage = FailInfoUtil.getChannelConnectFailInfo(userName,host,port,password,connetType);
			sshSession.disconnect();
			throw new MAMException(errorMessage,j);
		}

		sftp = (ChannelSftp) channel;

		// Every failure above throws, so the method either returns true or does not return at all.
		return true;
	}

	void logout() {
		sftp = null;
		// Needs a prior successful login, because channel and session are only set there.
		channel.disconnect();
		sshSession.disconnect();
	}

	void uploadFile(String uploadFile) throws MAMException {

		InputStream input = null;
		try {
			input = new FileInputStream(uploadFile);
		} catch (FileNotFoundException f) {
			String errorMessage = FailInfoUtil.getFileNotFoundInfo(uploadFile);
			throw new MAMException(errorMessage, f);
		}

		try {
			// The remote name is the local file's base name in the channel's current directory,
			// e.g. /tmp/in/clip.mp4 is stored as clip.mp4.
			sftp.put(input, new File(uploadFile).getName());
			return;
		} catch (SftpException s) {
			String errorMessage = FailInfoUtil.getUploadFailInfo(uploadFile);
			throw new MAMException(errorMessage, s);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				// nothing more to do once the stream cannot be closed
			}
		}
	}

	void uploadFile(String uploadFile, String destPath) {
		try {
			if (!directoryExist(destPath)) {
				creatDestPath(destPath);
			}
			// Changing into destPath makes the one-argument upload below write the file there, and
			// the channel stays in that directory afterwards.
			sftp.cd(destPath);
		} catch (SftpException se) {
			String errorMessage = FailInfoUtil.getUploadFailInfo(destPath);
			throw new MAMException(errorMessage, se);
		}
		uploadFile(uploadFile);
	}

	public boolean directoryExist(String directory) {
		try {
			// Any ls failure, including a lack of permission, is read as the directory not
			// existing.
			sftp.ls(directory);
			return true;
		} catch (SftpException se) {
			return false;
		}
	}

	private void creatDestPath(String directory) {
		String[] directoryStr = StringHelper.split(directory, "/");
		StringBuilder sb = new StringBuilder();
		// Builds the path one part at a time and creates each missing level, so the parts a and b
		// give the prefixes a/ and then a/b/.
		for (int i = 0; i < directoryStr.length; i++) {
			sb.append(directoryStr[i] + "/");
			try {
				sftp.ls(sb.toString());
			} catch (SftpException se) {
				try {
					sftp.mkdir(sb.toString());
				} catch (SftpException se1) {
					String errorMessage = FailInfoUtil.getMkdirFailInfo(directory);
					throw new MAMException(errorMessage, se1);
				}
			}
		}
	}

	void deleteFile(String deleteFile) {
		try {
			sftp.rm(deleteFile);
			return;
		} catch (SftpException s) {
			String errorMessage = FailInfoUtil.getDeleteFailInfo(deleteFile);
			throw new MAMException(errorMessage, s);
		}
	}

	@SuppressWarnings("unchecked")
	List<String> list() throws MAMException {
		List<String> listFile = new Vector<String>();
		try {
			// Lists the channel's current directory and keeps only the entry names.
			Vector<ChannelSftp.LsEntry> entries = sftp.ls("./");
			for (ChannelSftp.LsEntry entry : entries) {
				listFile.add(entry.getFilename());
			}
			return listFile;
		} catch (SftpException s) {
			String errorMessage = FailInfoUtil.getListFilesFailInfo();
			throw new MAMException(errorMessage, s);
		}
	}
}
