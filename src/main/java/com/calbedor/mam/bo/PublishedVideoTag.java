/*
 * Stores a published copy of a video tag in its own table. Ids are assigned, so copies keep the
 * source tag's id.
 */
package com.calbedor.mam.bo;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_PUBLISHEDVIDEOTAG")
@GenericGenerator(name="idStrategy", strategy="assigned")
public class PublishedVideoTag extends VideoTag {
	
	/**
	 * Returns an array matching the list's size and order, with each copy taking the source's id,
	 * title, video id and audit fields. An empty list gives an empty array.
	 */
	public static PublishedVideoTag[] copyFromPublishedVideoTag(List<VideoTag> videotags) {
		int size = videotags.size();
		PublishedVideoTag[] tags = new PublishedVideoTag[size];
		for(int i = 0; i < size; ++i){
			PublishedVideoTag tag = new PublishedVideoTag();
			tag.setCreatedTime(videotags.get(i).getCreatedTime());
			tag.setCreatedUser(videotags.get(i).getCreatedUser());
			tag.setCreatedUserId(videotags.get(i).getCreatedUserId());
			tag.setId(videotags.get(i).getId());
			tag.setLastModifiedTime(videotags.get(i).getLastModifiedTime());
			tag.setLastModifiedUser(videotags.get(i).getLastModifiedUser());
			tag.setLastModifiedUserId(videotags.get(i).getLastModifiedUserId());
			tag.setTitle(videotags.get(i).getTitle());
			tag.setVideoId(videotags.get(i).getVideoId());
			tags[i] = tag;
		}
		return tags;
	}

}
