/*
 * Keeps the CommentRecord table short-lived: start launches a daemon thread that deletes every row
 * with a positive id, then sleeps ten minutes and repeats. stop interrupts that thread and waits
 * up to one second for it to end. restart chains the two calls, which creates a fresh thread each
 * time.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.exception.ExceptionUtil;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.CommentRecord;
import com.calbedor.mam.manager.ICommentRecordManager;

import org.apache.log4j.Logger;

/**
 * 评论记录manager
 */
public class CommentRecordManager extends BaseManager<CommentRecord>
        implements ICommentRecordManager {
    private static final Logger LOG = Logger.getLogger(CommentRecordManager.class);

    private CommentRecordCleaner cleaner;

    /**
     * 评论记录清理线程, 每10分钟清空一次CommentRecord表.
     */
	class CommentRecordCleaner extends Thread {

        @Override
        public void run() {
            // The loop checks the interrupt flag, so an interrupt that arrives during a delete
            // ends the loop at the next check.
            while (!Thread.currentThread().isInterrupted()) {
                final long begin = System.currentTimeMillis();
                cleanCommentRecord();
                final long end = System.currentTimeMillis();
                try {
                    if (LOG.isDebugEnabled())
                        LOG.debug(new StringBuilder("Clean CommentRecord thread, cost ")
                                .append((end - begin) / 1000).append("s!").toString());

                    // 600000 ms is 10 minutes. An interrupt during the sleep is caught below and
                    // breaks out of the loop.
                    sleep(600000);
                } catch (final InterruptedException e) {
                    LOG.info(new StringBuilder("CommentRecordCleaner thread interrupted by ")
                            .append(ExceptionUtil.getBrief(e)).append(", now exit.").toString());
                    break;
                }
            }

        }
    }
	
	/**
	 * 清空CommentRecord.
	 */
	private void cleanCommentRecord() {
		HQLBuilder builder = HQLBuilder.DELETE(CommentRecord.class)
                .addGreaterThan("id", 0);
		batchDelete(builder);
	}

    @Override
    public void start() {
        startCleanThread();
    }

    @Override
    public void stop() {
        if (cleaner != null) {
            LOG.info("now stop CommentRecordCleaner...");
            cleaner.interrupt();
            try {
                // The wait is capped at 1000 ms, so stop can return while a long delete is still
                // running on the old thread.
                cleaner.join(1000L);
            } catch (final InterruptedException e) {
                LOG.info("CommentRecordCleaner interrupted.");
            }
        }
    }

    public void restart() {
        stop();
        start();
    }

    private void startCleanThread() {
        cleaner = new CommentRecordCleaner();
        cleaner.setName("CommentRecordCleaner");
        // As a daemon, this thread does not keep the JVM alive at shutdown.
        cleaner.setDaemon(true);
        cleaner.start();
    }
}
