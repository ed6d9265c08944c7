/*
 * A daemon thread that calls the server's checkSetup once a minute until it is interrupted. Since
 * it is a daemon, it does not keep the JVM running.
 */
package com.calbedor.mam;

import org.apache.log4j.Logger;

class SetupCheckerThread extends Thread {
    private static final Logger LOG = Logger.getLogger(SetupCheckerThread.class);

    private static final long SLEEP_MS = 60 * 1000;

    private MediaAssetServer mamServer;

    SetupCheckerThread(MediaAssetServer mamServer) {
        this.mamServer = mamServer;
        setDaemon(true);
        setName("MAS-SetupChecker");
    }

    @Override
    public void run() {
        LOG.info("start check after every " + SLEEP_MS + " ms.");
        // The interrupt flag is checked before each sleep, and an interrupt during the sleep exits
        // at once. The first check runs only after a full minute has passed.
        while (true) {
            if (isInterrupted()) {
                break;
            }
            try {
                Thread.sleep(SLEEP_MS);
            } catch (InterruptedException e) {
                LOG.info("Interrupted, so exit the thread");
                return;
            }
            mamServer.checkSetup();
            if (LOG.isTraceEnabled()) {
                LOG.trace("after this time check, mamServer.setupCompleted()==" + mamServer.setupCompleted());
            }
        }
        LOG.info("stop check.");
    }

}
