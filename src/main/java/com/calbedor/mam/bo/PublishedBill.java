/*
 * Stores a published snapshot of a Bill in its own table with assigned ids, so a snapshot keeps
 * the source bill's id. copyFromBill builds the snapshot. The statistics interface methods report
 * the bill's name and logo URL, with constant category values.
 */
package com.calbedor.mam.bo;

import com.calbedor.mam.statistics.IStatDynamicRecordable;
import com.calbedor.mam.view.util.UrlHelper;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 标识 即 栏目
 */
@Entity
@Table(name = "MAS_PUBLISHEDBILL")
@GenericGenerator(name="idStrategy", strategy="assigned")
public class PublishedBill extends Bill implements IStatDynamicRecordable {
	
	/**
	 * Copies only the properties listed below, and any property not set here keeps its default. A
	 * null bill throws NullPointerException.
	 */
	public static PublishedBill copyFromBill(Bill bill) {
		PublishedBill m = new PublishedBill();
		m.setCreatedTime(bill.getCreatedTime());
		m.setCreatedUser(bill.getCreatedUser());
		m.setCreatedUserNickname(bill.getCreatedUserNickname());
		m.setCreatedUserId(bill.getCreatedUserId());
		m.setId(bill.getId());
		m.setLastModifiedTime(bill.getLastModifiedTime());
		m.setLastModifiedUser(bill.getLastModifiedUser());
		m.setLastModifiedUserId(bill.getLastModifiedUserId());
		m.setName(bill.getName());
		m.setStatus(bill.getStatus());
		m.setVideosTotal(bill.getVideosTotal());
		m.setSummary(bill.getSummary());
		m.setIntroduce(bill.getIntroduce());
		m.setThumbUrl(bill.getThumbUrl());
		m.setPeople(bill.getPeople());
		return m;
	}

	////////////////////////////////////////////// IStatDynamicRecordable interface ... /////////////////////////////////////
	
	@Override
	public String getCateoryDn() {
		// Category values are constant: empty strings here and in the main category name, and 0
		// for the parent category id.
		return "";
	}

	@Override
	public String getUserDynamicMainCategoryName() {
		return "";
	}

	@Override
	public int getPCategoryId() {
		return 0;
	}

	@Override
	public String getTitle() {
		return getName() ;
	}

	@Override
	public String getImgPath(UrlHelper urlHelper) {
		// The image path is the bill's own logo URL, returned whatever urlHelper is passed.
		return getBillLogoUrl() ;
	}

	 

}
