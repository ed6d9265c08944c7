/*
 * Reads media metadata by running an ffprobe executable from a given directory and parsing what it
 * prints. The constructor checks the directory, builds the tool path and asks the tool for its
 * version once. getVideoMetaData then runs a format-and-streams probe, rejects a non-zero exit,
 * hands stdout to FFProbeParser and lets the result validate itself.
 */
package com.calbedor.mam.transcode.impl.ffmpeg;

import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.exec.IProcessListener;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.MetadataInvalidException;
import com.calbedor.mam.transcode.IMetadataAccessor;
import com.calbedor.mam.transcode.VideoMetadata;

import org.apache.log4j.Logger;

public class FFProbe extends FFMpegTool implements IMetadataAccessor
{

	private static final Logger LOG = Logger.getLogger( FFProbe.class );

	private String ffprobeFullPath;

	private String ffprobeVersion;

	public FFProbe(String ffmpegDir)
	{
		ffmpegDir = FileUtil.assertExist( ffmpegDir );
		if(LOG.isDebugEnabled())
			LOG.debug( "construct FFProbe from dir: [" + ffmpegDir + "]" );
		// The directory is joined to the name directly, so the string returned by assertExist must
		// already end with a separator for this path to work.
		this.ffprobeFullPath = ffmpegDir + "ffprobe";
		this.ffprobeVersion = retriveVersion( ffprobeFullPath + " -version" );
	}

	@Override
	public String getVersionString()
	{
		return ffprobeVersion;
	}

	@Override
	public String getToolPath()
	{
		return ffprobeFullPath;
	}

	class TerminateListener implements IProcessListener
	{

		@Override
		public void afterExited(ProcessHelper processHelper)
		{
		}

		@Override
		public void afterStarted(ProcessHelper processHelper)
		{
		}
	}

	@Override
	public VideoMetadata getVideoMetaData(String filePathOrStreamURL) throws MAMException
	{
		String inputFile = filePathOrStreamURL;

		ExecuteResult cmdResult = null;
		int maxSeconds = 30;
		if(!filePathOrStreamURL.startsWith( "rtmp://" ))
		{
			inputFile = StringHelper.addQuote( FileUtil.toNativePath( filePathOrStreamURL ) );
			cmdResult = execute( ffprobeFullPath + " -show_format -show_streams " + inputFile );
		} else
		{
			// a live stream may never end, so the probe is bounded in time
			inputFile = StringHelper.addQuote( filePathOrStreamURL );
			cmdResult = execute( ffprobeFullPath + " -show_format -show_streams " + inputFile, null, new TerminateListener(), maxSeconds);
		}

		if(LOG.isInfoEnabled())
			LOG.info( "filePathOrStreamURL:" + filePathOrStreamURL + "; cmdResult:" + cmdResult );

		// The exit code is checked before parsing, so a failed probe surfaces as
		// MetadataInvalidException with the whole command result in its message.
		if(cmdResult.getExitValue() != 0)
			throw new MetadataInvalidException( "fail to get metadata: " + cmdResult );

		VideoMetadata metadata = FFProbeParser.parseStdOut(  cmdResult.getOutput() );
		if(LOG.isInfoEnabled())
			LOG.info( "metadata:" + metadata );

		// Validation runs after the metadata is logged, so even an invalid result shows up in the
		// log first.
		metadata.assetValid();

		return metadata;
	}

}
