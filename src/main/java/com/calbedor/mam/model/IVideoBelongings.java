/*
 * Implemented by objects that belong to a video, exposing that video's id.
 */
package com.calbedor.mam.model;

public interface IVideoBelongings {
	public abstract int getVideoId();
	
}
