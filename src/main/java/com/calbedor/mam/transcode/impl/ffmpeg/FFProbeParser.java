/*
 * Turns the key=value text that ffprobe prints for -show_format -show_streams into a
 * VideoMetadata. The first [FORMAT] block supplies the container values, and each [STREAM] block
 * becomes its own map. The first video stream that is not an attached picture fills the video
 * fields, and the first audio stream fills the audio fields. Helper methods normalise fractional
 * frame rates and levels written without a dot.
 */
package com.calbedor.mam.transcode.impl.ffmpeg;

import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.transcode.VideoMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FFProbeParser {
	private final static Logger LOG = Logger.getLogger( FFProbeParser.class );

	public static VideoMetadata parseStdOut(List<String> stdout) {
		List<String> fileSection = CollectionUtil.popFirstSubList( stdout,
				"[FORMAT]", "[/FORMAT]" );
		if(LOG.isDebugEnabled()){
			LOG.debug("formatSection: "+CollectionUtil.toString( fileSection ));
		}
		// toMap returns an empty map for a null block, so a missing FORMAT section leaves the
		// lookups below with null values rather than failing at this step.
		Map<String, String> fileSecMap = toMap( fileSection );

		String demuxer = fileSecMap.get("format_name");
		int nStreams = NumberUtil.parseInt( fileSecMap.get("nb_streams") );
		int streams = nStreams;

		VideoMetadata metadata = new VideoMetadata( demuxer );
		metadata.setBitrate(NumberUtil.parseInt(fileSecMap.get("bit_rate")));
		metadata.setStreams( streams );
		metadata.setFileName(fileSecMap.get("filename"));
		metadata.setDuration( NumberUtil.parseInt( fileSecMap.get("duration") ) );
		// The whole format map is kept, so keys that are not copied into fields above are still
		// available.
		metadata.setFileExtra( fileSecMap );
		
		List<List<String>> streamsList = CollectionUtil
				.popAllSubList( stdout,
						"[STREAM]", "[/STREAM]" );
		if(LOG.isDebugEnabled()){
			LOG.debug("streamsList: "+CollectionUtil.toString( streamsList ));
		}
		List<Map<String, String>> streamMaps = new ArrayList<Map<String, String>>();
		for (List<String> list : streamsList)
		{ // each sublist as a map
			Map<String, String> map = toMap( list );
			streamMaps.add( map );
		}
		// Both searches run over the same list and each returns the first match or null, so a file
		// with several video or audio tracks reports only the first one.
		Map<String, String> videoStreamMap = detectVideoMeta( streamMaps );
		Map<String, String> audioStreamMap = detectAudioMeta( streamMaps );

		if(videoStreamMap!=null){//if has video stream
			if (LOG.isDebugEnabled()){
				LOG.debug( "video: " + videoStreamMap);
			}
			
			String videoFormat = videoStreamMap.get("codec_name");
			metadata.setVideoFormat(videoFormat);
			metadata.setVideoBitrate(NumberUtil.parseInt(videoStreamMap.get("bit_rate")));
			metadata.setWidth(NumberUtil.parseInt(videoStreamMap.get("width")));
			metadata.setHeight(NumberUtil.parseInt(videoStreamMap.get("height")));
			metadata.setVideoCodec(videoStreamMap.get("codec_tag_string"));
			metadata.setDAR(videoStreamMap.get("display_aspect_ratio"));
			metadata.setSAR(videoStreamMap.get("sample_aspect_ratio"));
			double frameRate = calFrameRate(videoStreamMap.get("r_frame_rate"));
			metadata.setFrameRate(frameRate);
			metadata.setPixelFormat(videoStreamMap.get("pix_fmt"));
			metadata.setVideoProfile(videoStreamMap.get("profile"));
			
			String levelButNoDot = videoStreamMap.get("level");
			metadata.setVideoLevel(toStandardFormLevelExpression(levelButNoDot));
			
			metadata.setNbFrames(NumberUtil.parseInt(videoStreamMap.get("nb_frames")));
			// This is always 0 here, because detectVideoMeta only picks streams whose attached_pic
			// parses to 0.
			metadata.setAttachedPic(NumberUtil.parseInt(videoStreamMap.get("DISPOSITION:attached_pic")));
			
		}
		
		if(audioStreamMap!=null){//if has audio stream
			if (LOG.isDebugEnabled()){
				LOG.debug( "audio: " + audioStreamMap);
			}

			String audioFormat = audioStreamMap.get("codec_name");
			metadata.setAudioFormat(audioFormat);
			metadata.setAudioCodec(audioStreamMap.get("codec_tag_string"));
			metadata.setAudioSampleRate(NumberUtil.parseInt(audioStreamMap.get("sample_rate")));
			metadata.setAudioChannels(NumberUtil.parseInt(audioStreamMap.get("channels")));
			metadata.setBitsPerSample(NumberUtil.parseInt(audioStreamMap.get("bits_per_sample")));
			metadata.setAudioBitrate(NumberUtil.parseInt(audioStreamMap.get("bit_rate")));
		
		}

		return metadata;
	}

	/**
	 * Plain decimal strings are returned as they are. Otherwise a num/den string is divided by
	 * NumberUtil.dividedAndHalfUp to 3 places, so 25/1 gives 25. A zero on either side gives 0.0,
	 * and so does text with no slash.
	 */
	static double calFrameRate(String frameRateStr) {
		try{
			double d =  Double.valueOf(frameRateStr);
			return d;
		}catch(Exception e){
			if(frameRateStr.contains( "/" )){
				String[] FRStr = frameRateStr.split( "/" );
				Long numerator = Long.valueOf(FRStr[0]);
				Long denominator = Long.valueOf(FRStr[1]);
				if(numerator == 0 || denominator ==0)
					return 0.0;
				return NumberUtil.dividedAndHalfUp( numerator.longValue(), denominator.longValue(), 3 );
			}else 	
				return 0.0;
		}
	}

	/**
	 * Example: 4.1<br/>
	 * <br/>
	 * 
	 * <PRE>
	 * 1. line: 40 -- 4.0 
	 * 2. line: 41 -- 4.1
	 * 3. line: 1b -- 1b (kept as is)
	 * </PRE>
	 */
	static String toStandardFormLevelExpression(String levelButNoDot)
	{
		if(StringHelper.isEmpty( levelButNoDot )){
			return null;
		}
		// A single character such as 3 has nothing to split and is returned unchanged.
		if (levelButNoDot.length() < 2)
		{
			return levelButNoDot;
		}
		// Values that already have a dot after the first character, and the special level 1b, are
		// passed through.
		if(levelButNoDot.indexOf( '.' ) > 0 || "1b".equals( levelButNoDot )){
			return levelButNoDot;
		}
		// A dot is inserted after the first character only, so 51 becomes 5.1 and a
		// three-character 123 becomes 1.23.
		return new StringBuilder(levelButNoDot.substring(0, 1)).append('.').append(levelButNoDot.substring(1)).toString();
	}
	
	/**
	 * Returns the first stream whose codec_type is video and whose attached_pic disposition parses
	 * to 0, skipping cover images that ffprobe lists as video streams; returns null when there is
	 * no such stream.
	 */
	static Map<String, String> detectVideoMeta(List<Map<String, String>> streamMetaMaps) {
		for (Map<String, String> map : streamMetaMaps)
		{
			if ("video".equals( map.get("codec_type") )
					&& NumberUtil.parseInt( map.get("DISPOSITION:attached_pic")) == 0)
				return map;
		}
		return null;
	}
	
	/**
	 * Returns the first stream whose codec_type is audio, in the order the [STREAM] blocks
	 * appeared, or null.
	 */
	static Map<String, String> detectAudioMeta(List<Map<String, String>> streamMetaMaps) {
		for (Map<String, String> map : streamMetaMaps)
		{
			if ("audio".equals( map.get("codec_type") ))
				return map;
		}
		return null;
	}
	
	/**
	 * parse lines of the form "key=value" into a map
	 */
	static Map<String, String> toMap(List<String> lines)
	{
		Map<String, String> map = new HashMap<String, String>();
		if (lines == null)
			return map;

		for (String line : lines)
		{
			// The line is split at the first '=', so values that contain '=' stay whole. Lines
			// without '=' are skipped, and a repeated key keeps its last value.
			int pos = line.indexOf( '=' );
			if (pos < 0)
			{
				continue;
			}
			map.put( line.substring( 0, pos ), line.substring( pos + 1 ) );
		}
		return map;
	}

}
