/*
 * Joins ffprobe output lines into one string with no separator and reads it as XML into a
 * VideoMetadata, setting only the demuxer.
 */
package com.calbedor.mam.transcode.impl.ffmpeg;

import com.calbedor.dev4.jdk16.utils.XmlReader;
import com.calbedor.mam.transcode.VideoMetadata;

import java.util.List;

public class FFProbeXMLParser {
	
	/**
	 * with format of XML
	 */
	public static VideoMetadata parseStdOut(List<String> stdout)
	{
		// The capacity assumes about 80 characters a line, so the buffer rarely has to grow.
		StringBuilder sb = new StringBuilder(stdout.size()*80);
		for (String line : stdout)
		{
			sb.append( line );
		}
		String xmlString = sb.toString();
		return parseXmlMetadata(xmlString);
	}
	
	static VideoMetadata parseXmlMetadata(String xmlString){
		XmlReader xmlReader = new XmlReader(xmlString);
		VideoMetadata metadata = new VideoMetadata();
		metadata.setDemuxer( xmlReader.getStringByXPath( "" ) );
		
		
		return metadata;
	}
	
	
}
