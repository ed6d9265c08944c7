/*
 * Serves JSON endpoints for samples, the videos attached to them, their frames and the areas
 * marked on frames. Each public handler reads request parameters and calls the sample service from
 * the base class. It writes JSON straight to the response writer and returns null, so no view is
 * rendered. Failures inside each try block are caught; the message is wrapped in a MAMException
 * and serialized to the same writer, so the client gets an error object in place of the expected
 * data. Handlers that change data reload the stored entity or list afterwards and send that back.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.CharacteredArea;
import com.calbedor.mam.bo.CharacteredFrame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Result;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;
import com.calbedor.mam.view.action.MultiActionBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class SampleAction extends MultiActionBase {

    private static final Logger LOG = Logger.getLogger(SampleAction.class);

    //add new sample
    public ModelAndView addSample(HttpServletRequest request,
                                  HttpServletResponse response) throws Exception {

        RequestContext requestContext = getRequestContext(request);
        String strSample = new String(RequestUtil.getParameter(request,
                "sample", ""));

        // Parsed before the try block, so a malformed sample parameter propagates out of the
        // method as an exception instead of becoming a JSON error object.
        Sample sample = (Sample) JSONSerializer.fromJSON(strSample);

        try {
            // addNewSample returns the new id, and the sample is read back by that id, so the
            // response shows the sample as the service stored it rather than as the client sent
            // it.
            sample = getSampleService().getSample(
                    getSampleService().addNewSample(requestContext, sample));
            response.getWriter().write(JSONSerializer.toJSON(sample));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    //delete sample
    public ModelAndView deleteSample(HttpServletRequest request,
                                     HttpServletResponse response) throws MAMException, IOException {
        RequestContext requestContext = getRequestContext(request);

        // The lookup sits outside the try, so a failure while reading the id or loading the sample
        // escapes to the caller instead of being written as JSON.
        Sample sample = getSampleService().getSample(
                RequestUtil.getParameterAsInt(request, "id"));
        try {

            getSampleService().deleteBySample(sample);
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
            // Returning here skips the refreshed list, so on failure the client receives only the
            // error object.
            return null;
        }

        // After a successful delete the reply is the paged list of all samples, not the deleted
        // sample.
        PagedList<Sample> samples = getSampleService().pagedAllSamples();
        response.getWriter().write(JSONSerializer.pagedListToJSON(samples));

        return null;
    }

    //update sample
    public ModelAndView updateSample(HttpServletRequest request,
                                     HttpServletResponse response) throws MAMException, IOException {

        String strSample = new String(RequestUtil.getParameter(request,
                "sample", ""));
        Sample sample = null;

        // Unlike addSample, parsing happens inside the try, so bad JSON produces the error object;
        // the sample is re-read by its id after the update so the reply reflects stored state.
        try {
            sample = (Sample) JSONSerializer.fromJSON(strSample);
            getSampleService().updateSample(sample);
            sample = getSampleService().getSample(sample.getId());
            response.getWriter().write(JSONSerializer.toJSON(sample));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView pagedSamples(HttpServletRequest request,
                                     HttpServletResponse response) throws MAMException, IOException {

        try {
            // This handler reads no paging parameters from the request; the service call takes
            // none.
            PagedList<Sample> samples = getSampleService().pagedSamples();
            String json = JSONSerializer.pagedListToJSON(samples);
            // The serialized text carries fully qualified class names, and these two plain string
            // replacements rewrite the PagedList and Sample names to the com.calbedor.video.fma
            // packages before the text is written.
            json = json.replace("com.calbedor.mam.dao.PagedList", "com.calbedor.video.fma.dao.PagedList");
            json = json.replace("com.calbedor.mam.bo.Sample", "com.calbedor.video.fma.bo.Sample");
            response.getWriter().write(json);
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView pagedSamplesWithCFrames(HttpServletRequest request,
                                                HttpServletResponse response) throws Exception {
        // Missing paging parameters default to page index 0 and a page size of 100.
        int pageIndex = RequestUtil.getParameterAsInt(request, "pageIndex", 0);
        int pageSize = RequestUtil.getParameterAsInt(request, "pageSize", 100);
        try {
            PagedList<Sample> samples = getSampleService().pagedSamples(pageIndex, pageSize);
            // When the service returns null, nothing is written and the response body stays empty.
            if (samples != null) {
                for (Sample sample : samples.getPageItems()) {
                    // Each sample on the page is changed in place before serialization: its video
                    // count is set, and a CharacteredFrame list is attached.
                    getSampleService().setSampleVideoCount(sample);
                    // The preview always uses the fixed arguments 0 and 5, whatever paging the
                    // request asked for.
                    PagedList<CharacteredFrame> cFrames = getSampleService().previewSampleCFrames(0, 5, sample.getId());
                    for (int i = 0; i < cFrames.size(); i++) {
                        CharacteredFrame cFrame = cFrames.get(i);
                        // Each frame's url is computed by the service and stored on the frame, so
                        // it becomes part of the serialized output.
                        cFrame.setUrl(getSampleService().getCFrameUrl(cFrame));
                    }
                    sample.setcFrames(cFrames);
                }
                String jsonSer = JSONSerializer.pagedListToJSON(samples);
                response.getWriter().write(jsonSer);
            }
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView pagedSampleVideos(HttpServletRequest request,
                                          HttpServletResponse response) throws Exception {
        int pageIndex = RequestUtil.getParameterAsInt(request, "pageIndex", 0);
        int pageSize = RequestUtil.getParameterAsInt(request, "pageSize", 100);
        // All three parameters fall back to defaults, with sampleId becoming 0 when absent.
        int sampleId = RequestUtil.getParameterAsInt(request, "sampleId", 0);
        try {
            PagedList<SampleVideo> sampleVideos = getSampleService().pagedSampleVideos(pageIndex, pageSize, sampleId);
            String jsonSer = JSONSerializer.pagedListToJSON(sampleVideos);
            response.getWriter().write(jsonSer);
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView pagedFPVideos(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        int pageIndex = RequestUtil.getParameterAsInt(request, "pageIndex", 0);
        int pageSize = RequestUtil.getParameterAsInt(request, "pageSize", 100);
        try {
            PagedList<MASVideo> videos = getSampleService().pagedFPVideos(pageIndex, pageSize);
            String jsonSer = JSONSerializer.pagedListToJSON(videos);
            response.getWriter().write(jsonSer);
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView addSampleVideo(HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        int videoId = RequestUtil.getParameterAsInt(request, "videoId", 0);
        int sampleId = RequestUtil.getParameterAsInt(request, "sampleId", 0);
        // Both ids default to 0. The sample lookup sits outside the try, so a failure there
        // escapes as an exception, while a failing video lookup inside the try becomes the JSON
        // error.
        Sample sample = getSampleService().getSample(sampleId);
        try {
            getSampleService().addSampleVideo(getSampleService().getMASVideo(videoId), sample);
            // On success only a Result with true is written, not the updated sample.
            response.getWriter().write(JSONSerializer.toJSON(new Result(true, null, null)));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView deleteSampleVideo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The sample video is loaded before deletion so that its sampleId is still at hand
        // afterwards to rebuild the list; this lookup is outside the try.
        SampleVideo sampleVideo = getSampleService().getSampleVideo(
                RequestUtil.getParameterAsInt(request, "sampleVideoId"));
        try {
            getSampleService().deleteSampleVideo(sampleVideo);

            // The reply is the first page, up to 100 entries, of videos still in the same sample,
            // whatever paging the client used before.
            PagedList<SampleVideo> sampleVideos = getSampleService().pagedSampleVideos(0, 100, sampleVideo.getSampleId());
            response.getWriter().write(JSONSerializer.pagedListToJSON(sampleVideos));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }

        return null;
    }

    //update sampleVideo
    public ModelAndView updateSampleVideo(HttpServletRequest request,
                                          HttpServletResponse response) throws MAMException, IOException {

        String strSampleVideo = RequestUtil.getParameter(request, "sampleVideo", "");

        try {
            // Parsing is inside the try, so malformed JSON yields the error object. The entity is
            // reloaded by id after the update, so the response mirrors stored state.
            SampleVideo sampleVideo = (SampleVideo) JSONSerializer.fromJSON(strSampleVideo);
            getSampleService().updateSampleVideo(sampleVideo);
            sampleVideo = getSampleService().getSampleVideo(sampleVideo.getId());
            response.getWriter().write(JSONSerializer.toJSON(sampleVideo));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView pagedCFrames(HttpServletRequest request,
                                     HttpServletResponse response) throws Exception {
        int pageIndex = RequestUtil.getParameterAsInt(request, "pageIndex", 0);
        int pageSize = RequestUtil.getParameterAsInt(request, "pageSize", 100);
        int sampleVideoId = RequestUtil.getParameterAsInt(request,
                "sampleVideoId", 0);
        try {
            // pagedCFrames, pagedFrames and pagedRFrames differ only in the third argument passed
            // to the service (1 here, 0 and 2 in the others). All three fill in each frame's url
            // the same way before serializing.
            PagedList<CharacteredFrame> cFrames = getSampleService()
                    .pagedCFrames(pageIndex, pageSize,
                            1,
                            sampleVideoId);
            for (int i = 0; i < cFrames.size(); i++) {
                CharacteredFrame cFrame = cFrames.get(i);
                String url = getSampleService().getCFrameUrl(cFrame);
                cFrame.setUrl(url);
            }
            response.getWriter().write(JSONSerializer.pagedListToJSON(cFrames));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView pagedFrames(HttpServletRequest request,
                                    HttpServletResponse response) throws Exception {
        int pageIndex = RequestUtil.getParameterAsInt(request, "pageIndex", 0);
        int pageSize = RequestUtil.getParameterAsInt(request, "pageSize", 100);
        int sampleVideoId = RequestUtil.getParameterAsInt(request,
                "sampleVideoId", 0);

        try {
            // Same flow as pagedCFrames, with 0 as the third service argument.
            PagedList<CharacteredFrame> cFrames = getSampleService()
                    .pagedCFrames(pageIndex, pageSize,
                            0,
                            sampleVideoId);
            for (int i = 0; i < cFrames.size(); i++) {
                CharacteredFrame cFrame = cFrames.get(i);
                String url = getSampleService().getCFrameUrl(cFrame);
                cFrame.setUrl(url);
            }
            response.getWriter().write(JSONSerializer.pagedListToJSON(cFrames));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView pagedRFrames(HttpServletRequest request,
                                     HttpServletResponse response) throws Exception {
        int pageIndex = RequestUtil.getParameterAsInt(request, "pageIndex", 0);
        int pageSize = RequestUtil.getParameterAsInt(request, "pageSize", 100);
        int sampleVideoId = RequestUtil.getParameterAsInt(request,
                "sampleVideoId", 0);
        try {
            // Same flow as pagedCFrames, with 2 as the third service argument.
            PagedList<CharacteredFrame> cFrames = getSampleService()
                    .pagedCFrames(pageIndex, pageSize,
                            2,
                            sampleVideoId);
            for (int i = 0; i < cFrames.size(); i++) {
                CharacteredFrame cFrame = cFrames.get(i);
                String url = getSampleService().getCFrameUrl(cFrame);
                cFrame.setUrl(url);
            }
            response.getWriter().write(JSONSerializer.pagedListToJSON(cFrames));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView markFrames(HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        // frameIds is a comma-separated list. For example "4,,7" splits into "4", "" and "7", and
        // the empty entry becomes id 0. A missing parameter gives one empty entry, so one lookup
        // with id 0 happens. Trailing commas add nothing, since split drops trailing empty
        // strings.
        String str = RequestUtil.getParameterAsTrimed(request, "frameIds", "");
        String[] ids = str.split(",");
        List<CharacteredFrame> lst = new ArrayList<CharacteredFrame>();
        for (String id : ids) {
            // Any parse or lookup failure writes the error and returns before markCFrames runs, so
            // nothing is marked unless every id resolved to a frame.
            try {
                int frameId;
                if (id.equals("")) {
                    frameId = 0;
                } else {
                    frameId = Integer.valueOf(id);
                }
                lst.add(getSampleService().getCFrame(frameId));
            } catch (Exception e) {
                MAMException mamEx = new MAMException(e.getMessage());
                response.getWriter().write(JSONSerializer.toJSON(mamEx));
                return null;
            }
        }
        try {
            // The type parameter is read without a default, and the whole collected list is marked
            // in a single service call.
            getSampleService().markCFrames(lst,
                    RequestUtil.getParameterAsInt(request, "type"));
            response.getWriter().write(
                    JSONSerializer.toJSON(new Result(true, null, null)));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }

        return null;
    }

    public ModelAndView markArea(HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {
        String areas = RequestUtil.getParameterAsTrimed(request, "areas", "");
        // The areas parameter must deserialize to a PagedList, and only its page items reach
        // markArea. Parsing and the frame lookup happen outside the try, so their failures escape
        // the method.
        PagedList<CharacteredArea> areasPage = (PagedList<CharacteredArea>) JSONSerializer
                .fromJSON(areas);
        CharacteredFrame cFrame = getSampleService().getCFrame(
                RequestUtil.getParameterAsInt(request, "frameId"));
        try {
            getSampleService().markArea(cFrame, areasPage.getPageItems());
            response.getWriter().write(
                    JSONSerializer.toJSON(new Result(true, null, null)));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }

    public ModelAndView pagedAreas(HttpServletRequest request,
                                   HttpServletResponse response) throws MAMException, IOException {
        // frameId has no default and is read outside the try; the frame is then looked up and its
        // areas listed inside it.
        int frameId = RequestUtil.getParameterAsInt(request, "frameId");
        try {
            PagedList<CharacteredArea> areas = getSampleService().pagedAreas(
                    getSampleService().getCFrame(frameId));
            response.getWriter().write(JSONSerializer.pagedListToJSON(areas));
        } catch (Exception e) {
            MAMException mamEx = new MAMException(e.getMessage());
            response.getWriter().write(JSONSerializer.toJSON(mamEx));
        }
        return null;
    }
}
