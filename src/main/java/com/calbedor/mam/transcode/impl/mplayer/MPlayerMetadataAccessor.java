/*
 * Reads video metadata by running the mplayer executable in identify mode and parsing the ID_
 * lines it prints. The constructor resolves the executable path and then runs it once with "-vo
 * help" to capture a version string, so a missing or broken install fails when the object is
 * built. getVideoMetaData checks that the input file exists and builds the command line through
 * generateCommandLine. It executes that command, collects each "ID_KEY=value" line into a map, and
 * hands the map to parseMetadata, which fills a VideoMetadata; the command used is then recorded
 * on the result.
 */
package com.calbedor.mam.transcode.impl.mplayer;

import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.MetadataInvalidException;
import com.calbedor.mam.transcode.IMetadataAccessor;
import com.calbedor.mam.transcode.VideoMetadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 对视频文件的metadata进行读取开发的类。<br/>
 * 使用该类前请保证指定目录下已安装mplayer。
 *
 */
public class MPlayerMetadataAccessor implements IMetadataAccessor {
	public static final String TOKEN_INPUTFILE = "%inputFile%";
	/**
	 * Template for the identify run: video and audio output are disabled, zero frames are decoded,
	 * and message levels are set so only identify lines are printed; TOKEN_INPUTFILE is replaced
	 * by the quoted path.
	 */
	private static final String ARGS_TO_GETMETADATA = TOKEN_INPUTFILE
			+ " -vo null -ao null -frames 0 -msglevel all=-1:identify=6";
	private final static Logger LOG = Logger.getLogger(MPlayerMetadataAccessor.class);
	private String mplayerFullPath;
	private String versionInfo;

	public MPlayerMetadataAccessor(String mplayerDir) {
		setMplayerFullPath(mplayerDir);
		// setMplayerFullPath must run first because retriveVersion builds its command from
		// mplayerFullPath.
		versionInfo = retriveVersion();
	}

	@Override
	public VideoMetadata getVideoMetaData(String inputFile) {
		if (!FileUtil.fileExists(inputFile)){
			throw new MAMException("file not exist: ["+inputFile+"]");
		}
		String executeCommand = generateCommandLine(inputFile);
		LOG.info(executeCommand);
		ExecuteResult result = null;
		try {
			result = CommandExecUtil.executeCommand(executeCommand);
		} catch (MAMException mme) {
			LOG.error("fail to get metadta, cmd=[" + executeCommand + "]", mme);
			throw new MetadataInvalidException("fail to get metadata, cmd=["
					+ executeCommand + "]", mme);
		}

		// A launch failure is wrapped as MetadataInvalidException above, but a non-zero exit
		// surfaces as a plain MAMException carrying the whole result.
		if (result.getExitValue() != 0) {
			throw new MAMException("fail to get metadata: " + result);
		}

		Map<String, String> map = new HashMap<String, String>();
		List<String> lines = result.getOutput();
		for (String line : lines) {
			if (line.startsWith("ID_")) {
				// Splits at the first '=', so a value may itself contain '='; e.g.
				// "ID_VIDEO_WIDTH=640" stores key ID_VIDEO_WIDTH with value "640", and a repeated
				// key keeps its last value, while lines without '=' are skipped.
				int pos = line.indexOf('=');
				if (pos < 0)
					continue;
				map.put(line.substring(0, pos), line.substring(pos + 1));
			}
		}

		try {
			VideoMetadata vmd = parseMetadata(map);
			vmd.setCmdLine(executeCommand);
			return vmd;
		} catch (MAMException e) {
			throw new MetadataInvalidException("fail to get metadata from map: "
					+ map + ", cmd=" + executeCommand, e);
		}
	}

	@Override
	public String getToolPath() {
		return mplayerFullPath;
	}

	@Override
	public String getVersionString() {
		return versionInfo;
	}

	private String retriveVersion() {
		String command = mplayerFullPath + " -vo help";
		ExecuteResult result = CommandExecUtil.executeCommand(command);

		// Exit codes 0 and 1 are both accepted for the help listing; any other code throws with
		// the last two stderr lines.
		if (result.getExitValue() != 0 && result.getExitValue() != 1) {
			LOG.info(result);
			throw new MAMException("exit=" + result.getExitValue() + ": "
					+ result.lastLinesOfStderr(2));
		}

		String s = result.firstLinesOfStdout(1);
		return s;
	}

	String generateCommandLine(String inputFile) {
		inputFile = FileUtil.toNativePath(inputFile);
		inputFile = StringHelper.addQuote(inputFile);
		String args = StringHelper.replaceAll(ARGS_TO_GETMETADATA,
				TOKEN_INPUTFILE, inputFile);
		return mplayerFullPath + " " + args;
	}

	void setMplayerFullPath(String mplayerDir) {
		// The executable name is appended directly to the string assertExist returns; no separator
		// is inserted here.
		mplayerFullPath = FileUtil.assertExist(mplayerDir)+"mplayer";
	}

	/**
	 * @param map
	 */
	private VideoMetadata parseMetadata(Map<String, String> map) {
		VideoMetadata vmd = new VideoMetadata();
		// ID_FILENAME is the only key whose absence is treated as unusable output.
		if (map == null || map.size() == 0 || map.get("ID_FILENAME") == null) {
			throw new MAMException("fail to get metadata from map: " + map);
		} else {
			// Missing numeric keys yield 0 through the helpers, and floats are truncated by the
			// cast, so ID_LENGTH=12.87 gives duration 12; a malformed number throws
			// NumberFormatException, which is not a MAMException and so escapes the wrapping in
			// getVideoMetaData.
			vmd.setDuration((int) getValueAsFloat(map, "ID_LENGTH"));
			vmd.setDemuxer(getValueAsStr(map, "ID_DEMUXER"));
			vmd.setFps((int) getValueAsFloat(map, "ID_VIDEO_FPS"));
			vmd.setWidth(getValueAsInt(map, "ID_VIDEO_WIDTH"));
			vmd.setHeight(getValueAsInt(map, "ID_VIDEO_HEIGHT"));
			vmd.setBitrate(getValueAsInt(map, "ID_VIDEO_BITRATE"));
			vmd.setVideoFormat(getValueAsStr(map, "ID_VIDEO_FORMAT"));
			vmd.setVideoCodec(getValueAsStr(map, "ID_VIDEO_CODEC"));
			vmd.setAudioFormat(getValueAsStr(map, "ID_AUDIO_FORMAT"));
			vmd.setAudioCodec(getValueAsStr(map, "ID_AUDIO_CODEC"));
			vmd.setFileName(map.get("ID_FILENAME"));
			return vmd;
		}
	}

	private int getValueAsInt(Map<String, String> map, String key) {
		String value = map.get(key);
		if (value != null)
			return Integer.parseInt(value);
		return 0;
	}

	private float getValueAsFloat(Map<String, String> map, String key) {
		String value = map.get(key);
		if (value != null)
			return Float.parseFloat(value);
		return 0;
	}

	private String getValueAsStr(Map<String, String> map, String key) {
		return map.get(key);
	}
}
