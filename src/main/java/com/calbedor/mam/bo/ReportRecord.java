/*
 * Report record that ties a video id to a reason given both as a Chinese and as an English enum
 * value. getVideoId fulfils IVideoBelongings, so the record can be handled like other items that
 * belong to a video.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.model.IVideoBelongings;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

import org.hibernate.annotations.AccessType;

/**
 * 点播视频上报记录、废片回收处举报记录
 */
public class ReportRecord extends BaseEntity implements IVideoBelongings {

    @Column(name="`VIDEOID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int videoId;

    // 举报理由
    @Column(name="`REPORTREASON_CH`")
    @Enumerated(EnumType.STRING)
	private VideoConst.RejectReasonEnum_CH reportReason_ch;

    // 举报理由
    @Column(name="`REPORTREASON_EN`")
    @Enumerated(EnumType.STRING)
    private VideoConst.RejectReasonEnum_EN reportReason_en;
	
	@Override
	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	/**
	 * Both reasons are stored by enum constant name, so renaming a constant in VideoConst leaves
	 * existing rows without a matching value.
	 */
	public VideoConst.RejectReasonEnum_CH getReportReason_ch() {
		return reportReason_ch;
	}

	public void setReportReason_ch(VideoConst.RejectReasonEnum_CH reportReasonCh) {
		reportReason_ch = reportReasonCh;
	}

	public VideoConst.RejectReasonEnum_EN getReportReason_en() {
		return reportReason_en;
	}

	public void setReportReason_en(VideoConst.RejectReasonEnum_EN reportReasonEn) {
		reportReason_en = reportReasonEn;
	}
}
