/*
 * Value holder describing one configured output stream: its bitrate in kbps, bitrate type, display
 * name, stream number and configured height. Its natural order is by bitrate alone, so sorting a
 * list of labels puts the lowest kbps first.
 */
package com.calbedor.mam.model.process;

import com.calbedor.mam.bo.VideoStream;

public class StreamLabel implements Comparable<StreamLabel> {

	private int kbps;

	private VideoStream.StreamBitrateType bitrateType;

	private String displayName;

	private int streamNo;//流号

	private int configHeight;

	@Override
	public int compareTo(StreamLabel o) {
		// Only kbps is compared, so two labels with equal bitrate compare as 0 even when their
		// other fields differ.
		return new Integer(kbps).compareTo(o.kbps);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(StreamLabel: kbps=").append(kbps);
		sb.append(", ").append(displayName);
		// A null bitrateType is allowed here; the text then says so instead of throwing.
		if (bitrateType != null) {
			sb.append(", ").append(bitrateType.name());
		} else {
			sb.append(", But No bitrateType!");
		}
		sb.append(")");
		return sb.toString();
	}

	public int getKbps() {
		return kbps;
	}

	public void setKbps(int kbps) {
		this.kbps = kbps;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public VideoStream.StreamBitrateType getBitrateType() {
		return bitrateType;
	}

	public void setBitrateType(VideoStream.StreamBitrateType bitrateType) {
		this.bitrateType = bitrateType;
	}

	public void setConfigHeight(int height) {
		this.configHeight = height;
	}

	public void setStreamNo(int streamNo) {
		this.streamNo = streamNo;
	}

	public int getConfigHeight() {
		return configHeight;
	}

	public int getStreamNo() {
		return streamNo;
	}
}
