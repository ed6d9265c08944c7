/*
 * Stores a published copy of a bill–video link in its own table, with ids generated natively. The
 * source link's id is kept separately in billVideoId.
 */
package com.calbedor.mam.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 标识视频关联 即 栏目与视频的关联
 */
@Entity
@Table(name = "MAS_PUBLISHEDBILLVIDEO")
@GenericGenerator(name="idStrategy", strategy="native")
public class PublishedBillVideo extends BillVideo {
 
	/**
	 * Returns one published link per input, in the same order and length. The source getId() goes
	 * into billVideoId rather than id, so each copy gets a fresh generated id. An empty array
	 * yields an empty array; a null array or element throws NullPointerException.
	 */
	public static PublishedBillVideo[] copyFromBillVideo(BillVideo[] billvideos) {
		int size = billvideos.length;
		PublishedBillVideo[] pbvs = new PublishedBillVideo[size];
		for(int i = 0; i < size; ++i){
			PublishedBillVideo pbv = new PublishedBillVideo();
			pbv.setBillId(billvideos[i].getBillId());
			pbv.setCreatedTime(billvideos[i].getCreatedTime());
			pbv.setCreatedUser(billvideos[i].getCreatedUser());
			pbv.setCreatedUserId(billvideos[i].getCreatedUserId());
			pbv.setBillVideoId(billvideos[i].getId());
			pbv.setLastModifiedTime(billvideos[i].getLastModifiedTime());
			pbv.setLastModifiedUser(billvideos[i].getLastModifiedUser());
			pbv.setLastModifiedUserId(billvideos[i].getLastModifiedUserId());
			pbv.setName(billvideos[i].getName());
			pbv.setSort(billvideos[i].getSort());
			pbv.setVideoId(billvideos[i].getVideoId());
			pbvs[i] = pbv;
		}
		return pbvs;
	}
	
	/**
	 * Holds the id of the BillVideo this row was copied from, which ties a published link back to
	 * its source.
	 */
	@Column(name = "`BILLVIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int billVideoId;

	public int getBillVideoId() {
		return billVideoId;
	}

	public void setBillVideoId(int billVideoId) {
		this.billVideoId = billVideoId;
	}

}
