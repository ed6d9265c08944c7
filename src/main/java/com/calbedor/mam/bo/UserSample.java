/*
 * Records one sample row in MAS_HOTUSERSAMPLE for a single user, keyed by userId and carrying
 * uploaded, checked and login counts, on top of whatever BaseSample provides. All four values are
 * int, while User keeps loginTimes as a long, so copying that total in needs a narrowing cast that
 * truncates values above Integer.MAX_VALUE.
 */
package com.calbedor.mam.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="MAS_HOTUSERSAMPLE")
@GenericGenerator(name="idStrategy", strategy="native")
public class UserSample extends BaseSample {

	/**
	 * Refers to the user by plain id rather than a mapped association, so loading a sample does
	 * not load the User.
	 */
	@Column (name="`USERID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int userId;
	
	@Column (name="`UPLOADEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int uploadedVideos;
	@Column (name="`CHECKEDVIDEOS`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int checkedVideos;
	@Column (name="`LOGINTIMES`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int loginTimes;
	public int getUploadedVideos() {
		return uploadedVideos;
	}
	public void setUploadedVideos(int uploadedVideos) {
		this.uploadedVideos = uploadedVideos;
	}
	public int getCheckedVideos() {
		return checkedVideos;
	}
	public void setCheckedVideos(int checkedVideos) {
		this.checkedVideos = checkedVideos;
	}
	public int getLoginTimes() {
		return loginTimes;
	}
	public void setLoginTimes(int loginTimes) {
		this.loginTimes = loginTimes;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	
}
