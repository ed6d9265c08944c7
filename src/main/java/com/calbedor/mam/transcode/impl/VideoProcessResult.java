/*
 * Holds the outcome of one external video command: the command result, the input and output files
 * built from the given paths, and the last two stderr lines captured when it is built.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.exec.ExecuteResult;

import java.io.File;

public class VideoProcessResult
{

	private ExecuteResult cmdResult;

	private File inputFile;

	private File outputFile;

	private String lastErrorLines;

	public VideoProcessResult(ExecuteResult cmdResult, String inFile,
			String outFile)
	{
		this.cmdResult = cmdResult;
		this.inputFile = new File( inFile );
		this.outputFile = new File( outFile );
		// The stderr lines are read once here, so getLastErrorLines returns this snapshot and does
		// not read the result again.
		lastErrorLines = cmdResult.lastLinesOfStderr( 2 );
	}

	public String toString()
	{
		StringBuilder strb = new StringBuilder();
		strb.append( "VideoProcessResult [" );
		strb.append( cmdResult );
		strb.append( ", inFile=" );
		strb.append( inputFile );
		strb.append( ", outFile=" );
		strb.append( outputFile );
		strb.append( "]" );
		return strb.toString();
	}

	public ExecuteResult getCmdResult()
	{
		return cmdResult;
	}

	public File getInputFile()
	{
		return inputFile;
	}

	public File getOutputFile()
	{
		return outputFile;
	}

	public String getLastErrorLines()
	{
		return lastErrorLines;
	}

	/**
	 * Replaces only the output file; the input file and the captured error lines stay as the
	 * constructor set them.
	 */
	public void setOutputFile(File outputFile)
	{
		this.outputFile = outputFile;
	}

}
