/*
 * Exposes asset operations as a SOAP service: each business method passes its arguments to a
 * static method of TRSVideoHttpServiceAdapter and returns that result unchanged. Those statics
 * only work after the adapter has been initialised. The runtime's init call therefore hands the
 * web application to startAdapter, which wraps it in a minimal ServletConfig and runs the
 * adapter's init. The volatile flag and the synchronized method form a double-checked start, so
 * later calls see the flag and skip the lock.
 */
package com.calbedor.mam.api;

import com.calbedor.mam.view.servlet.TRSVideoHttpServiceAdapter;

import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.xml.rpc.ServiceException;
import javax.xml.rpc.server.ServiceLifecycle;
import javax.xml.rpc.server.ServletEndpointContext;

/**
 * 资产服务类
 *
 */
public class AssetService implements ServiceLifecycle {

    /** TRSVideoHttpServiceAdapter's statics are set by its init(), which the container runs on a first /service/ request. */
    private static volatile boolean adapterStarted;

    /**
     * The SOAP runtime hands in the web application before each call: the first one starts the adapter there.
     */
    public void init(Object context) throws ServiceException {
        // Unlocked fast path: once the flag is true, no call takes the class lock again.
        if (!adapterStarted) {
            // The cast relies on the runtime passing a ServletEndpointContext; any other object
            // makes this throw ClassCastException.
            startAdapter(((ServletEndpointContext) context).getServletContext());
        }
    }

    private static synchronized void startAdapter(final ServletContext application) throws ServiceException {
        // Second check under the lock, so two threads that both saw false in init start the
        // adapter only once.
        if (adapterStarted) {
            return;
        }
        try {
            // The adapter instance is not kept after its init, and the config it gets offers only
            // a name and the application.
            new TRSVideoHttpServiceAdapter().init(new ServletConfig() {
                public String getServletName() {
                    return "TRSVideoHttpServiceAdapter";
                }

                public ServletContext getServletContext() {
                    return application;
                }

                public String getInitParameter(String name) {
                    return null;
                }

                public Enumeration<String> getInitParameterNames() {
                    return Collections.enumeration(Collections.<String>emptyList());
                }
            });
        } catch (ServletException e) {
            // On failure the flag stays false, so the next call tries the start again.
            throw new ServiceException(e);
        }
        // Set only after init returns normally; the volatile write makes the started adapter
        // visible to threads taking the fast path.
        adapterStarted = true;
    }

    public void destroy() {
    }

    public String list(String userName, String type, String psAndpn,
                       String queryString) {
        return TRSVideoHttpServiceAdapter.list(userName, type, psAndpn,
                queryString);
    }

    public String createByUpload(String userName, byte[] file,
                                 String fileName, String title, String content,
                                 String type, String jsonOrXml) {
        return TRSVideoHttpServiceAdapter.createByUpload(userName, file,
                fileName, title, content, type, jsonOrXml);
    }

    public String zoomImage(String userName, byte[] imageFile, String imageName,
                            int width, int height) {
        return TRSVideoHttpServiceAdapter.zoomImage(userName, imageFile,
                imageName, width, height);
    }

    public String deleteVideo(String userName, int masId) {
        return TRSVideoHttpServiceAdapter.deleteVideo(userName, masId);
    }

    public String getMetadata(String userName, int masId) {
        return TRSVideoHttpServiceAdapter.getMetadata(userName, masId);
    }

    public String updateVideo(String userName, int masId, String json) {
        return TRSVideoHttpServiceAdapter.updateVideo(userName, masId,
                json);
    }

    /**
     * Delegates to queryScheduleByVideo, whose name lacks the Id suffix.
     */
    public int queryScheduleByVideoId(String userName, int masId) {
        return TRSVideoHttpServiceAdapter.queryScheduleByVideo(userName,
                masId);
    }
}
