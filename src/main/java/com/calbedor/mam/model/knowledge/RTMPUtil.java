/*
 * Connects to an RTMP server through the flazr client to save a stream to a local file, and
 * returns a File for the save path.
 */
package com.calbedor.mam.model.knowledge;

import com.flazr.rtmp.client.ClientOptions;
import com.flazr.rtmp.client.RtmpClient;

import java.io.File;

public class RTMPUtil {
	public static File download(String server,String appInstance,String streamName,String pathToSave) {
		// Uses the default RTMP port 1935 and no SWF file.
		return download(server,1935,appInstance,streamName,pathToSave,null);
	}
	public static File download(String server,int port,String appInstance,String streamName,String pathToSave,String pathToSwfFile) {
		ClientOptions options=new ClientOptions(server, port, appInstance, streamName, pathToSave, false, pathToSwfFile);
		RtmpClient.connect(options);
		// The File is built from the path alone and is returned whatever the connection did.
		return new File(pathToSave);
	} 
}
