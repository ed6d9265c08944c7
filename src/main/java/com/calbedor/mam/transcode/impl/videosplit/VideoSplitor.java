/*
 * Wraps the VideoSplit command-line tool: the constructor fixes the executable path from a
 * directory, and each method builds one command string and runs it synchronously through
 * CommandExecUtil. mark fills a "-s" template with the sample path and input file and wraps the
 * result in a VideoClipResult. extract runs the "-e" mode with both paths quoted, and
 * getVersionString runs "-version" on every call rather than caching the answer.
 */
package com.calbedor.mam.transcode.impl.videosplit;

import com.calbedor.dev4.jdk16.exec.ArgumentsBuilder;
import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.transcode.IVideoCommandTool;
import com.calbedor.mam.transcode.IVideoSplittor;
import com.calbedor.mam.transcode.impl.VideoClipResult;

public class VideoSplitor implements IVideoCommandTool,IVideoSplittor{
	private static final String TOKEN_INPUTFILE 		= "%inputFile%";
	private static final String TOKEN_SAMPLEPATH 	= "%samplePath%";
	
	private static final String ARGS_FTEMPLATE 			= "-s "+ TOKEN_SAMPLEPATH+" "+ TOKEN_INPUTFILE;
    private String videoSplitFullPath;

    
    public VideoSplitor(String videoSplitDir) {
    	if (videoSplitDir==null){
    		throw new IllegalArgumentException ("videoSplitDir is null!");
    	}
    	// Only null is rejected here; the directory's existence is not checked, and the executable
    	// name is appended without adding a separator.
    	this.videoSplitFullPath = FileUtil.toNativePath(videoSplitDir)+ "VideoSplit";
    }

    @Override
    public String getVersionString() {
        ExecuteResult result = CommandExecUtil.executeCommand(videoSplitFullPath + " -version");
    	return result.firstLinesOfStdout(2);
    }

    /**
     * 打点，对原片进行标记点
     */
	@Override
	public VideoClipResult mark(String inputFile, String samplePath) throws MAMException {
        ArgumentsBuilder argsBuilder = new ArgumentsBuilder(ARGS_FTEMPLATE);
        // Placeholders are filled in exactly as given, without the double quotes that extract puts
        // around its paths.
        argsBuilder.replaceAll(TOKEN_INPUTFILE, inputFile);
        argsBuilder.replaceAll(TOKEN_SAMPLEPATH, samplePath);

        ExecuteResult cmdResult = CommandExecUtil.executeCommand(videoSplitFullPath + argsBuilder.toArgument());

        // The exit value is not checked here; the raw ExecuteResult goes into VideoClipResult
        // together with the input file.
        return new VideoClipResult(cmdResult, inputFile,null);
	}

	public ExecuteResult extract(String inputFile, String outputFolder) {	
		String cmdLine = videoSplitFullPath+" -e \""+inputFile+"\" \""+outputFolder+"\" 0 0";
		return CommandExecUtil.executeCommand(cmdLine);	
	}

	@Override
	public String getToolPath() {
		return videoSplitFullPath;
	}
}
