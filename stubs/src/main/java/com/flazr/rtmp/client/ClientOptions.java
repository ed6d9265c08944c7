/* Stand-in for the RTMP client library class ClientOptions: where to read an RTMP stream from and where to save it. */
package com.flazr.rtmp.client;

public class ClientOptions {

	private final String host;
	private final int port;
	private final String appName;
	private final String streamName;
	private final String saveAs;
	private final boolean rtmpe;
	private final String swfFile;

	public ClientOptions(String host, int port, String appName, String streamName, String saveAs, boolean rtmpe,
			String swfFile) {
		this.host = host;
		this.port = port;
		this.appName = appName;
		this.streamName = streamName;
		this.saveAs = saveAs;
		this.rtmpe = rtmpe;
		this.swfFile = swfFile;
	}

	public String getSaveAs() {
		return saveAs;
	}

	public String getSwfFile() {
		return swfFile;
	}

	/** The stream's address, rtmp://host:port/app/stream (rtmpe:// when asked). */
	public String getUrl() {
		return (rtmpe ? "rtmpe://" : "rtmp://") + host + ":" + port + "/" + appName + "/" + streamName;
	}
}
