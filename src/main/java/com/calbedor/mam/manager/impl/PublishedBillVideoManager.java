/*
 * Keeps the link rows between a bill and its videos, stored as PublishedBillVideo. It can replace
 * part of a bill's video list, copy BillVideo rows into published rows, read a bill's rows back as
 * copies, and clear a bill. updateBillVideo depends on deleteBillVideo running before
 * addNewBillVideo. Every query method builds its own SearchFilter or HQLBuilder, so no state is
 * shared between calls, and start and stop do nothing.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.PublishedBillVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IPublishedBillVideoManager;

import java.util.List;

@Deprecated
public class PublishedBillVideoManager extends BaseManager<PublishedBillVideo> implements IPublishedBillVideoManager, IConfigurable{
	
	public void start() throws MAMException {		
	}
	public void stop() throws MAMException {
	}
	
	public String getPrefix() {
		return "billVideo";
	}
	

	/**
	 * Deletion runs first, so a video id that is both in the delete list and among the new rows is
	 * removed and then inserted again, and ends up present.
	 */
	public void updateBillVideo(int billId, int[] delVideosIdInBill, PublishedBillVideo[] publishedBillVideos) {
		deleteBillVideo(billId,delVideosIdInBill);
		addNewBillVideo(publishedBillVideos);			
	}
	public void addNewBillVideo( PublishedBillVideo[] publishedBillVideos){
		// An empty array returns without calling batchAddNew, and a null array throws
		// NullPointerException on the length check.
		if(publishedBillVideos.length==0) return;
		batchAddNew(publishedBillVideos);
	}
	public void deleteBillVideo(int billId ,int[] delVideosIdInBill){
		
		if(delVideosIdInBill.length==0) return;
		
		// Each id becomes its own DELETE that matches both bill and video, so billId 7 with ids
		// {3,5} runs two deletes: (7,3) and then (7,5).
		for(int i=0;i<delVideosIdInBill.length;i++){
			HQLBuilder builder = HQLBuilder.DELETE(PublishedBillVideo.class);
			// addAND joins the billId condition to the videoId condition added on the next line.
			builder = builder.addEqCondition("billId", new Integer(billId)).addAND();
			builder = builder.addEqCondition("videoId", delVideosIdInBill[i]);
			batchDelete(builder);
		}		
	}
	/**
	 * Returns what batchAddNew returns, or 1 when the input is null. Only bill, name, video,
	 * creation time and creation user are copied, and the source's own sort is ignored.
	 */
	public int copyFromBillVideo(BillVideo[] billVideos){
		if(billVideos != null){
			PublishedBillVideo[] publishedBillVideos = new PublishedBillVideo[billVideos.length];
			for(int i = 0;i<publishedBillVideos.length;i++){
				publishedBillVideos[i] = new PublishedBillVideo();
				publishedBillVideos[i].setBillId(billVideos[i].getBillId());
				publishedBillVideos[i].setName(billVideos[i].getName());
				publishedBillVideos[i].setVideoId(billVideos[i].getVideoId());
				publishedBillVideos[i].setCreatedTime(billVideos[i].getCreatedTime());
				publishedBillVideos[i].setCreatedUser(billVideos[i].getCreatedUser());
				// Sort is 1-based array position, so three source rows get sort values 1, 2 and 3.
				publishedBillVideos[i].setSort(i+1);
			}
			int batchAddNewResult=batchAddNew(publishedBillVideos);
			return batchAddNewResult;
		}
		else
			return 1;
	}
	
	
	/**
	 * Builds fresh objects holding only billId, createdTime, createdUser, name, sort and videoId,
	 * so any other field of the stored rows is left at its default. A null list from
	 * listAllObjects yields an empty array rather than null.
	 */
	public PublishedBillVideo[]  getPublishedBillVideo(int billId){
		SearchFilter billVideosSF = SearchFilter.getDefault();
		billVideosSF.addEqCondition("billId", billId);
		List<PublishedBillVideo> publishedBillVideoList = listAllObjects(billVideosSF);
		if(publishedBillVideoList != null){
			PublishedBillVideo[] publishedBillVideos = new PublishedBillVideo[publishedBillVideoList.size()];
			for(int i = 0 ;i<publishedBillVideos.length;i++){
				publishedBillVideos[i] = new PublishedBillVideo();
				publishedBillVideos[i].setBillId(billId);
				publishedBillVideos[i].setCreatedTime(publishedBillVideoList.get(i).getCreatedTime());
				publishedBillVideos[i].setCreatedUser(publishedBillVideoList.get(i).getCreatedUser());
				publishedBillVideos[i].setName(publishedBillVideoList.get(i).getName());
				publishedBillVideos[i].setSort(publishedBillVideoList.get(i).getSort());
				publishedBillVideos[i].setVideoId(publishedBillVideoList.get(i).getVideoId());
			}
			return publishedBillVideos;
		}
		else{
			PublishedBillVideo[] publishedBillVideos = new PublishedBillVideo[0];
			return publishedBillVideos;
		}
		
	}
	/**
	 * Removes every row whose billId matches, whatever its video.
	 */
	public void deletePublishedBillVideo(int billId){
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("billId", billId);
		delete(sf);		
	}
}
