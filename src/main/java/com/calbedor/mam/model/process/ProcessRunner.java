package com.calbedor.mam.model.process;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.service.IProcessService;

public class ProcessRunner implements Runnable{

	private IProcessService processService;

	private ProcessJob nextJob;

	private RequestContext reqCtx;

	public ProcessRunner(RequestContext reqCtx,IProcessService processService,ProcessJob nextJob) {
		this.reqCtx=reqCtx;
		this.processService=processService;
		this.nextJob=nextJob;
	}

	@Override
	public void run() {
		// The three steps run strictly in order for one job. An exception from any step skips the
		// remaining ones, and so does a job that pipeline A marked failed (it catches its errors).
		this.processService.processPepilineA(reqCtx, nextJob);
		if (nextJob.getState() == VideoConst.JobStatusEnum.FAIL_CONVERT) {
			return;
		}
		this.processService.readyForPipelineB(reqCtx, nextJob);
		this.processService.processPepilineB(reqCtx, nextJob);
	}
}
