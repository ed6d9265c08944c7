/*
 * Persists a processing job for one domain object: its state, whether it is a first or repeat run,
 * a processing order, a mark time and a detail text. A job is created empty, from a video whose id
 * becomes domainObjId, or as a reflective copy of another job. After that, state drives
 * isProcessing and type drives isRetranscodeType.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.utils.ReflectUtil;
import com.calbedor.mam.constant.VideoConst;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

@Entity
@Table(name = "MAS_PROCESSJOB")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@GenericGenerator(name = "idStrategy", strategy = "native")
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
public class ProcessJob extends AbstractJob {

	/**
	 * The column uses EnumType.STRING, so the name STD or RE is what gets stored. The overridden
	 * toString only changes how a job type reads as text.
	 */
	public static enum JobType {
		STD, RE;
		
		@Override
		public String toString() {
			switch (this) {
			case STD:
				return "全新";
			case RE:
				return "重新";
			default:
				// Reached only if a constant is added without a case here, since STD and RE both
				// return above.
				return "未知(或老数据)";
			}
		}
	}
	
	public ProcessJob() {}
	
	/**
	 * Copies only the video's id at construction time, and a null video throws
	 * NullPointerException.
	 */
	public ProcessJob(MASVideo video) {
		this.domainObjId = video.getId();
	}
	
	/**
	 * 通过反射复制另一个任务的全部字段
	 */
	protected ProcessJob(ProcessJob job) {
		if(job == null)
			throw new NullPointerException("the job is null!");
		// Field names come from ProcessJob.class rather than job.getClass(). Each named field is
		// read from job and written to this.
		String[] fields = ReflectUtil.getAllFieldName(ProcessJob.class);
		for(String fieldName : fields) {
			ReflectUtil.setFieldValue(this, fieldName, ReflectUtil.getFieldValue(job, fieldName));
		}
	}
	
	public boolean isProcessing() {
		if(this.state == VideoConst.JobStatusEnum.ST_PROCESSING) return true ;
		return false ;
	}
	
	
	@Column(name = "`DOMAINOBJID`")
	private int domainObjId; // 标识主对象
	
	@Column(name = "`STATE`")
	@Enumerated(value = EnumType.STRING)
	private VideoConst.JobStatusEnum state; // 任务状态 ( 和status 进行区分 )
	
	@Column(name = "`TYPE`")
	@Enumerated(value = EnumType.STRING)
	private JobType type = JobType.STD; // 任务类型标识(是否重转)
	
	@Column(name = "`PROCESSORDER`")
	private int processOrder; // 转码优先级
	
	@Column(name = "`MARKTIME`")
	private long markTime;
	
	@Column(name = "`DETAIL`")
	private String detail;
	
	@Column(name = "`STATUS`")
	private int status;
	
	public JobType getType() {
		return type;
	}
	
	public void setType(JobType type) {
		this.type = type;
	}
	
	public boolean isRetranscodeType(){
		if(this.type == JobType.RE) return true ;
		return false ;
	}
	
	public int getProcessOrder() {
		return processOrder;
	}
	
	public void setProcessOrder(int processOrder) {
		this.processOrder = processOrder;
	}
	
	@Override
	public String toString() {
		// Prints the runtime class's simple name, the hex hashCode, the inherited id, the state,
		// and domainObjId labelled as videoId.
		return new StringBuilder().append(this.getClass().getSimpleName()).append("@").append(Integer.toHexString(hashCode())).
				append(": [id=").append(id).append(", state=").append(state).append(", videoId=").append(domainObjId).
				append("]").toString();
	}
	
	public int getDomainObjId() {
		return domainObjId;
	}
	
	public void setDomainObjId(int domainObjId) {
		this.domainObjId = domainObjId;
	}
	
	@Deprecated
	public int getStatus() {
		return status;
	}
	
	@Deprecated
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getDetail() {
		return detail;
	}
	
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public VideoConst.JobStatusEnum getState() {
		return state;
	}
	
	public void setState(VideoConst.JobStatusEnum state) {
		this.state = state;
	}
	
	public long getMarkTime() {
		return markTime;
	}
	
	public void setMarkTime(long markTime) {
		this.markTime = markTime;
	}
}
