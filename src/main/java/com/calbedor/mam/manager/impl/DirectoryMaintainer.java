/*
 * Keeps dated storage folders ready for a repository. start launches a thread that creates the
 * temp folder, then one folder per day for the current and next month under five roots, and then
 * sleeps three minutes before repeating. stop only interrupts that thread, so start must have run
 * first.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.Repository;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * 资源管理类(节目源、生成类资源)
 */
public class DirectoryMaintainer {
    private final static Logger LOG = Logger.getLogger(DirectoryMaintainer.class);

    private Repository repo;

    private Thread threadMaker;

    public DirectoryMaintainer(Repository repo) {
        this.repo = repo;
    }

    class DirectoryMaker extends Thread {
        /**
         * 180000 ms is 3 minutes between passes.
         */
        private static final int SLEEP_MS = 180000;

        @Override
        public void run() {
        		int actualMadeDirs = 0;
            while (!Thread.currentThread().isInterrupted()) {
                FileUtil.createFolder(repo.getTempDirPath());
              
                actualMadeDirs = makeMonthlyDir();
                
                // Only passes that actually created a folder are logged at info level.
                if (actualMadeDirs > 0) {
                    LOG.info(new StringBuilder("actual made ").append(actualMadeDirs)
                            .append(" dirs in ").append(getRepo()).toString());
                }
                try {
                    sleep(SLEEP_MS);
                } catch (final InterruptedException e) {
                    LOG.info(new StringBuilder("Interrupted: ").append(e.getMessage()).toString());
                    break;
                }
            }
            LOG.info(new StringBuilder("the thread [").append(getName()).append("] run to finish.")
                    .toString());
        }
    }

    /**
     * makeMonthlyDirectories:(创建本月及下个月的文件夹，根据天 例：2011/03/11/). 
     * 
     * @param  dirPath 创建文件夹的地址
     * @return 实际创建的文件夹数
     */
    private int makeMonthlyDirectories(final String dirPath) {
        final Calendar calendar = Calendar.getInstance();
        // The per-day loop leaves the calendar on the last day of this month. Adding one month
        // then always lands in the next month, clamping the day when needed, for example from the
        // 31st to the end of a 30-day month.
        int actualMade = makeMonthlyDirectories(calendar, dirPath);
        calendar.add(Calendar.MONTH, 1);
        actualMade += makeMonthlyDirectories(calendar, dirPath);
        return actualMade;
    }

    /**
     * makeMonthlyDirectories:(生成文件夹，按天生成). 
     * 
     * @param calendar 日期
     * @param dir 文件夹路径
     * @return 实际创建的文件夹数
     */
    private int makeMonthlyDirectories(final Calendar calendar, String dir) {
        // getActualMaximum gives 28 to 31, depending on the month and leap year.
        final int maxDayOfMonth = calendar.getActualMaximum(Calendar.DATE);
        int actualMade = 0;
        for (int dayOfMonth = 1; dayOfMonth <= maxDayOfMonth; dayOfMonth++) {
            calendar.set(Calendar.DATE, dayOfMonth);
            final String dirBuffer = calculateDirectory(calendar, dir);
            boolean created = FileUtil.createFolder(dirBuffer.toString());
            // Only calls where createFolder reports true are counted, so folders that already
            // exist add nothing to the total.
            if (created) {
                actualMade++;
                if (LOG.isDebugEnabled())
                    LOG.debug(
                            new StringBuilder("Directory created: ").append(dirBuffer).toString());
            }
        }
        return actualMade;
    }

    public void start() {
        // A new thread is made on each start, and threadMaker holds the latest one for stop to
        // interrupt.
        threadMaker = new DirectoryMaker();
        threadMaker.setName("MAS-RepositoryMaintainer");
        threadMaker.start();
    }

    public void stop() {
        threadMaker.interrupt();
    }

    /**
     * 产生本月及下个月素材的文件夹.
     */
    int makeMonthlyDir() {
        int actualMade = 0;
        actualMade += makeMonthlyDirectories(repo.getSourceDirPath());
        actualMade += makeMonthlyDirectories(repo.getPrivateDirPath());
        actualMade += makeMonthlyDirectories(repo.getPublicDirPath());
	// Advertising material uses a relative folder joined to the repository's physical path, while
	// the other roots are used as returned.
	actualMade += makeMonthlyDirectories(repo.getPhysicalPath() + repo.getAdMeterialDirPath());

	actualMade += this.makeMonthlyDirectories(repo.getMASImgDirPath());

        return actualMade;
    }

    /**
     * calculateDirectory:(计算文件夹路径). 
     * 
     * @param calendar
     * @return
     * @return String
     */
    static String calculateDirectory(final Calendar calendar, String dir) {
    	StringBuilder sb = new StringBuilder();
        // No separator is inserted, so dir must end in one for the year/month/day/ folders to sit
        // beneath it.
        sb.append(dir);
        sb.append(generateTimePath(calendar));
        return sb.toString();
    }

    private static String generateTimePath(Calendar calendar) {
        return new SimpleDateFormat("yyyy/MM/dd/").format(calendar.getTime());
    }

    Repository getRepo() {
        return repo;
    }
}
