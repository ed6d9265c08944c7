/*
 * Extends the process result with the last stdout line, kept as benchmark text, and prints that
 * text instead of the file paths.
 */
package com.calbedor.mam.transcode.impl.ffmpeg;

import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.transcode.impl.VideoProcessResult;

public class FFMpegProcessResult extends VideoProcessResult{
	
	private String benchInfo;
	
	public FFMpegProcessResult(ExecuteResult cmdResult, String inFile, String outFile) {
		super(cmdResult, inFile, outFile);
		this.benchInfo = cmdResult.lastLinesOfStdout( 1 );
	}

	@Override
	public String toString()
	{
		StringBuilder strb = new StringBuilder();
		strb.append( "FFMpegProcessResult [" );
		strb.append( getCmdResult() );
		// The benchmark text and its comma separator are added only when that line is not empty.
		if(StringHelper.isNotEmpty( benchInfo ))
			strb.append( ", " ).append(benchInfo);
		strb.append( "]" );
		return strb.toString();
	}
}
