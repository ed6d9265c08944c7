package com.calbedor.mam.model.process;

/**
 * Receives requests to change the number of concurrent transcoding threads.
 */
public interface IThreadsAdjuster {

	/**
	 * 请求对并发线程数进行变化。
	 * @param trans
	 */
	void changeCount(int trans);

}
