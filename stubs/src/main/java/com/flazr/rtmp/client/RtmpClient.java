/* Stand-in for the RTMP client library class RtmpClient: saves an RTMP stream to a file. No registry serves that library, so this
 * plain stand-in hands the download to the ffmpeg on the PATH (stream copied as is) and waits for it to end. */
package com.flazr.rtmp.client;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class RtmpClient {

	private static final Logger LOG = Logger.getLogger(RtmpClient.class);

	private RtmpClient() {
	}

	/** Downloads the stream into options.getSaveAs(); failures are logged, the file is then missing or partial. */
	public static void connect(ClientOptions options) {
		List<String> cmd = new ArrayList<String>();
		cmd.add("ffmpeg");
		cmd.add("-nostdin");
		cmd.add("-y");
		if (options.getSwfFile() != null) {
			cmd.add("-rtmp_swfurl");
			cmd.add(options.getSwfFile());
		}
		cmd.add("-i");
		cmd.add(options.getUrl());
		cmd.add("-c");
		cmd.add("copy");
		cmd.add("-f");
		cmd.add("flv");
		cmd.add(options.getSaveAs());
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String output = IOUtils.toString(p.getInputStream(), "UTF-8");
			int rc = p.waitFor();
			if (rc != 0) {
				LOG.error("download of " + options.getUrl() + " failed, ffmpeg exit " + rc + ": "
						+ StringUtils.right(output, 2000));
			}
		} catch (Exception e) {
			LOG.error("download of " + options.getUrl() + " failed", e);
		}
	}
}
