/*
 * Runs GraphicsMagick's gm command for image tasks: full identify output, monochrome conversion,
 * resizing and format change. Each task fills a command template by replacing %...% tokens through
 * ArgumentsBuilder, prefixes the gm path built by the constructor, and runs the result through
 * executeImage. executeImage throws MAMException on a non-zero exit. The gm path is also passed as
 * that call's path argument.
 */
package com.calbedor.mam.transcode.impl.ffmpeg;

import com.calbedor.dev4.jdk16.exec.ArgumentsBuilder;
import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.exception.MAMException;

import java.util.List;

import org.apache.log4j.Logger;

public class GraphicsMagickTool {
	protected String gmFullPath ;
	protected String gmDir ;
	/**
	 * Placeholders that the task methods replace in the command templates below.
	 */
	static final String TOKEN_INFILE = "%inputFile%";
	static final String TOKEN_OUTFILE = "%outputFile%";
	static final String IMAGEWIDTH = "%width%";
	static final String IMAGEHEIGHT = "%height%";
	static final String ARGS_IMAGEFULLINFO = "identify  -verbose %inputFile%";

	static final String ARGS_BLACKANDWHITE = "convert -monochrome %inputFile% %outputFile%";
	/**
	 * Resize template: %width%x%height% becomes 640x480 for width 640 and height 480.
	 */
	static final String ZOOMIMAGE = "convert -sample  %width%x%height% %inputFile% %outputFile%";
	static final String CONVERTFORMAT = "convert %inputFile% %outputFile%";
	
	private static final Logger LOG = Logger.getLogger( GraphicsMagickTool.class );

	public GraphicsMagickTool(String gmDir)
	{
		super();
		setFullPath( gmDir );
	}

	/**
	 * A non-zero exit becomes a MAMException carrying the whole result, so a caller that returns
	 * normally has seen exit 0.
	 */
	protected static ExecuteResult executeImage(String cmd, String path){
		if(LOG.isDebugEnabled())
			LOG.debug( "execute: [" + cmd + "]" );
		ExecuteResult result = CommandExecUtil.executeCommand( cmd ,null, null,path );
		if (result.getExitValue() != 0) {
			throw new MAMException("gm failed: " + result);
		}
		return result;
	}
	
	public static String showInfo(String cmd){
		cmd = "gm identify "+cmd;
		ExecuteResult result = CommandExecUtil.executeCommand( cmd,
				"D:/GraphicsMagick",
				"D:/GraphicsMagick","D:/GraphicsMagick" );

		System.out.println(result);
		List<String> errList = result.getErrorOutput();
		for(int i=0;i<errList.size();i++){
		
		  String line = errList.get(i);
		}
		return null;
	}
	/**
	 * 获得图片的所有信息
	 */
	public String showImageFullInfo(String inFile)
	{
		ArgumentsBuilder argsBuilder = new ArgumentsBuilder( ARGS_IMAGEFULLINFO );
		argsBuilder.replaceAll( TOKEN_INFILE, inFile );
		String args = argsBuilder.toArgument();

		ExecuteResult cmdResult = executeImage( gmFullPath + args,gmFullPath );
		// The identify lines are written to standard output one per line.
		List<String> erList = cmdResult.getOutput();
		for(int i=0;i<erList.size();i++){
				
			  String line = erList.get(i);
			  System.out.println(line);
			}
		return null;
	}
	
	/**
	 *修改照片颜色为黑白
	 */
	 
	public void convertBlackAndWhite(String inFile, String outFile){
		ArgumentsBuilder argsBuilder = new ArgumentsBuilder( ARGS_BLACKANDWHITE );
		argsBuilder.replaceAll( TOKEN_INFILE,  inFile);
		argsBuilder.replaceAll( TOKEN_OUTFILE, outFile );
		String args = argsBuilder.toArgument();
		executeImage( gmFullPath + args, gmFullPath );
		// The command is printed only after it succeeded, because executeImage throws first on
		// failure.
		System.out.println( gmFullPath + args );
		
	}

	/**
	 *修改照片大小
	 */
	public void zoomImage (String inFile, String outFile,int  whidth,int  height ){
			ArgumentsBuilder argsBuilder = new ArgumentsBuilder( ZOOMIMAGE );
			argsBuilder.replaceAll( TOKEN_INFILE,  inFile);
			argsBuilder.replaceAll( TOKEN_OUTFILE, outFile );
			// Height and width are substituted as ints into the WxH geometry of the template.
			argsBuilder.replaceAll( IMAGEHEIGHT, height);
			argsBuilder.replaceAll( IMAGEWIDTH, whidth);
			String args = argsBuilder.toArgument();
			executeImage( gmFullPath + args, gmFullPath );
			System.out.println( gmFullPath + args );
	}
	
	/**
	 *转换照片格式
	 */
	public void convertFormat(String inFile, String baseOutFile, String formatSuffix){
			ArgumentsBuilder argsBuilder = new ArgumentsBuilder( CONVERTFORMAT );
			argsBuilder.replaceAll( TOKEN_INFILE, inFile  );
			// The output name is the base path, a dot and the suffix, so photo and png give
			// photo.png, and gm chooses the output format from that extension.
			argsBuilder.replaceAll( TOKEN_OUTFILE, baseOutFile  + "." +formatSuffix );
			String args = argsBuilder.toArgument();
			executeImage( gmFullPath + args, gmFullPath );
			System.out.println( gmFullPath + args );
	}

	
	/**
	 * Called from the constructor. gmDir keeps the string returned by assertExist, and gm is
	 * appended to it directly with no separator added.
	 */
	void setFullPath(String gmDir)
	{
		this.gmDir = FileUtil.assertExist( gmDir );
		this.gmFullPath = this.gmDir + "gm";
	}
	

}
