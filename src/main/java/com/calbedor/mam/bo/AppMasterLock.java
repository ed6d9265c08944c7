/*
 * Plain holder of a locker node id and lock stamp, unmapped here.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

public class AppMasterLock  extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	private int lockerId ; // MAS_APPNODE.ID
	private long lockStamp ; 
}
