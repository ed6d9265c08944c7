/*
 * Lets an object carry a VideoMetadata that it can expose and replace.
 */
package com.calbedor.mam.transcode;

public interface IMediaMetadataSupport {
	VideoMetadata getMetadata();
	
	void setMetadata(VideoMetadata metadata);
}
