/*
 * Service layer for video imports, covering import locations (ImportRecord), import jobs and
 * migration of files from a third-party system. start normalises the node keys of stored locations
 * and then schedules a VideoImportProcessor to run the waiting jobs. addMigrationVideo queues a
 * MigratingVideo and schedules a MigrateProcessor built on this service. migrate drains every
 * pending migration: it copies each file into the current repository, creates its SourceVideo and
 * MASVideo, queues processing, and stamps the migration's sourceVideoId. In that field, 0 means
 * pending, -1 a missing location, -2 a failure, and a positive value the new source video id. The
 * collaborators are injected through setters before use.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.file.IFile;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CipherUtil;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.FTPUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.migrate.MigrateProcessor;
import com.calbedor.mam.bo.migrate.MigratingVideo;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.NoSuchFileException;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoImportManager;
import com.calbedor.mam.manager.migrate.IMigrateManager;
import com.calbedor.mam.model.process.MASRepoFileNameGenerator;
import com.calbedor.mam.service.IVideoImportService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.util.TimeCounter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class VideoImportService implements IVideoImportService {
    private static final Logger LOG = Logger.getLogger(VideoImportService.class);

    private IVideoImportManager videoImportManager;
    private IMigrateManager migrateManager;
    private IMASVideoMgr videoMgr;
    private ISourceVideoManager sourceVideoManager;
    private IRepositoryManager repositoryManager;
    private IUserManager userManager;
    private ILogManager actionlogManager;
    private IProcessManager processManager;
    private ICategoryManager categoryManager;
    private SchedulablesMgr scheduleInfraMgr;
    private IMediaAssetServer mamServer;
    private IVideoService videoService;

    @Override
    public void start() {
        // Runs first so that jobs created later by addJob, which copy node keys from their
        // location, never receive null keys.
        check4Start();

        VideoImportProcessor command = new VideoImportProcessor(videoImportManager,
                sourceVideoManager, videoMgr, processManager, userManager, categoryManager,
                actionlogManager, mamServer, videoService);
        scheduleInfraMgr.start(command, 30);
    }

    public void setVideoService(IVideoService videoService) {
        this.videoService = videoService;
    }

    /**
     * When either node key of a location is null, both keys are overwritten with "%" and the
     * record is saved. Records that already have both keys are not written.
     */
    public void check4Start() {
        List<ImportRecord> records = videoImportManager.listAllObjects();
        for (ImportRecord record : records) {
            if (record.getMarkerNodeKey() == null || record.getCreatorNodeKey() == null) {
                record.setMarkerNodeKey("%");
                record.setCreatorNodeKey("%");
                this.videoImportManager.saveOrUpdate(record);
            }
        }
    }

    @Override
    public void stop() {

    }

    /**
     * Processes pending migrations one page at a time and re-queries after each page. The loop
     * ends because every item visited gets a non-zero sourceVideoId: a positive id, -1 or -2. Each
     * of these drops it out of the sourceVideoId == 0 query. total is only the count of pending
     * items; actualTotal counts only successful copies.
     */
    public void migrate() {
        PagedList<MigratingVideo> plMigratings = pagedNotyetMigrations();
        int total = plMigratings.getTotalItemCount();
        if (total <= 0) {
            return;
        }

        this.actionlogManager.recordSystemEvent("准备从第三方系统迁移视频文件(目前共" + total + ")", null);
        TimeCounter tc = new TimeCounter();
        tc.startCounting();
        int actualTotal = 0;
        while (total > 0) {
            List<MigratingVideo> listMigratings = plMigratings.getPageItems();
            Iterator<MigratingVideo> iterator = listMigratings.iterator();
            while (iterator.hasNext()) {
                MigratingVideo migratingVideo = iterator.next();
                ImportRecord location = this.videoImportManager.get(migratingVideo.getImportRecordId());
                // The location was deleted after queuing. Marking the item -1 removes it from the
                // pending query so the outer loop cannot revisit it.
                if (location == null) {
                    migratingVideo.setSourceVideoId(-1);
                    this.migrateManager.update(migratingVideo);

                    this.actionlogManager.recordSystemEvent("由于该导入目录已不存在，未进行本视频的迁移",
                            "目录ID：" + migratingVideo.getImportRecordId() + "待迁入视频ID：" + migratingVideo.getId());
                    continue;
                }

                // The repository and name generator are fetched again for each video, so every
                // file lands in whatever repository is current at that moment.
                Repository repository = this.repositoryManager.getCurrentRepository();
                MASRepoFileNameGenerator fileNameGenerator = new MASRepoFileNameGenerator(repository);
                File fileDst = fileNameGenerator.generateNextSourceName(migratingVideo.getOriginFilePath());
                try {
                    // Local files go through resolveInDirectory first, so a path escaping the
                    // location directory throws and the item is marked -2. A location that is
                    // neither local nor FTP skips the copy step entirely.
                    if (location.isLocal()) {
                        FileUtil.copyFile(resolveInDirectory(location.getDirectory(), migratingVideo.getOriginFilePath()), fileDst, null);
                    } else if (location.isFTP()) {
                        FTPUtil.download(location.getHostIp(), location.getHostPort(), location.getLoginName(), location.getOriginPassword(),
                                location.getDirectory(), migratingVideo.getOriginFilePath(), location.getControlEncoding(),
                                fileDst.getParent(), fileDst.getName(), null);
                    }

                    SourceVideo sourceVideo = this.sourceVideoManager.addNew(fileDst, migratingVideo.getOriginFilePath());
                    // 使用迁移记录指定的分类，不存在时取最后一个一级分类
                    Category category = this.categoryManager.get(migratingVideo.getCategoryId());
                    if (category == null) {
                        category = this.categoryManager.findTheLastOfFirstLevelCategory();
                    }

                    // The category lookup falls back to the last first-level category, so category
                    // is only null here if that fallback also returns null.
                    sourceVideo.setCategoryIdOnCreated(category.getId());
                    sourceVideo.setCategoryNameOnCreated(category.getName()); // 记录原始分类名

                    // derivedVideoIds links the source video back to the migration record, whose
                    // id is also passed to videoMgr.addNew.
                    sourceVideo.setDerivedVideoIds(String.valueOf(migratingVideo.getId()));
                    // 标记为“往期视频”
                    sourceVideo.setCreatedUserId(-4);
                    sourceVideo.setCreatedUser("往期视频");
                    sourceVideo.setCreatedUserNickname("往期视频");
                    sourceVideo.setCreatedManner(VideoConst.CreatedManner.MIGRATE);
                    this.sourceVideoManager.update(sourceVideo);

                    List<Category> listCategory = new ArrayList<Category>();
                    listCategory.add(category);
                    MASVideo video = this.videoMgr.addNew(migratingVideo.getId(), sourceVideo, listCategory);
                    processManager.addNewJobByMASVideo(video);

                    // 记录至迁移信息
                    migratingVideo.setSourceVideoId(sourceVideo.getId());
                    migrateManager.update(migratingVideo);

                    actualTotal++;
                } catch (Throwable e) {
                    LOG.error("fail to migrate " + migratingVideo + "; So skipped.", e);

                    // 将迁移记录标记为错误
                    migratingVideo.setSourceVideoId(-2);
                    this.migrateManager.update(migratingVideo);

                    this.actionlogManager.recordSystemError("无法迁移该视频文件，跳过",
                            "ID为" + migratingVideo.getId() + "：位置ID为" + migratingVideo.getImportRecordId()
                                    + "，文件为" + migratingVideo.getOriginFilePath(), e);
                }
            }

            plMigratings = pagedNotyetMigrations();
            total = plMigratings.getTotalItemCount();
        }
        tc.stopCounting();
        this.actionlogManager.recordSystemEvent("从第三方系统迁移视频文件完成(共" + actualTotal + ")",
                "耗时：" + tc.getTotalSeconds() + "秒");
    }

    /**
     * Guards against paths that leave the location directory. Both paths are canonicalised, which
     * resolves "." and "..". For example, directory "/data/in" with "../etc/x" resolves to
     * "/etc/x". That does not start with "/data/in/", so an IOException is thrown. A base that
     * already ends in the separator, such as "/", is used as the prefix unchanged.
     */
    private static File resolveInDirectory(String directory, String relativePath) throws IOException {
        String basePath = new File(directory, ".").getCanonicalPath();
        File file = new File(directory, relativePath);
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("文件不在导入目录内：[" + relativePath + "]");
        }
        return file;
    }

    /**
     * Pending means sourceVideoId == 0. Ordering by ascending id makes the oldest queued items
     * come first, and only the default filter's first page is returned.
     */
    PagedList<MigratingVideo> pagedNotyetMigrations() {
        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("sourceVideoId", 0);
        sf.setOrderBy("id asc");
        PagedList<MigratingVideo> plMigratings = migrateManager.pagedObjects(sf);
        return plMigratings;
    }

    /**
     * Validates and queues one file for migration. Only local locations get the directory
     * containment check. The file must then report a length above 0 through the location's URL
     * with user info. A repeated (location, path) pair returns the existing record instead of
     * adding a duplicate.
     */
    @Override
    public MigratingVideo addMigrationVideo(RequestContext requestContext, int locationId,
            String filePath, int categoryId) {
        ImportRecord location = videoImportManager.get(locationId);
        if (location == null) {
            throw new NoSuchFileException("ID为" + locationId + "的导入目录不存在");
        }
        if (location.isLocal()) {
            try {
                resolveInDirectory(location.getDirectory(), filePath);
            } catch (IOException e) {
                throw new NoSuchFileException("该文件不在导入目录内：[" + filePath + "]");
            }
        }
        IFile genericFile = FileUtil.getGenericFileInfo(location.getUrlWithUserInfo(),
                filePath, location.getControlEncoding());
        long fileSize = genericFile.length();
        if (fileSize <= 0) {
            throw new NoSuchFileException("该文件不存在或大小为0：[" + filePath + "]");
        }

        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("importRecordId", locationId);
        sf.addEqCondition("originFilePath", filePath);
        MigratingVideo migratingVideo = migrateManager.findFirst(sf);
        Category category = categoryManager.get(categoryId);
        if (migratingVideo != null) {
            // 对于“待迁移”的，更新其分类ID
            if (migratingVideo.isWaiting() && category != null
                    && categoryId != migratingVideo.getCategoryId()) {
                migratingVideo.setCategoryId(categoryId);
                this.migrateManager.update(migratingVideo);
            }
            return migratingVideo;
        }

        // 否则，新建
        migratingVideo = new MigratingVideo();
        migratingVideo.setImportRecordId(locationId);
        migratingVideo.setOriginFilePath(filePath);
        migratingVideo.setTotalBytes(fileSize);
        // An unknown categoryId is not stored, which leaves migrate to use its last-first-level
        // fallback.
        if (category != null) {
            migratingVideo.setCategoryId(categoryId);
        }
        this.migrateManager.addNew(migratingVideo);

        // A MigrateProcessor is scheduled only when a new item is added, not when an existing
        // record is returned.
        MigrateProcessor command = new MigrateProcessor(this);
        scheduleInfraMgr.start(command, 2);

        return migratingVideo;
    }

    @Override
    public PagedList<MigratingVideo> pagedMigratingVideos(RequestContext reqCtx,
            SearchFilter sf) {
        return this.migrateManager.pagedObjects(sf);
    }

    @Override
    public ImportJob addJob(RequestContext reqCtx, ImportJob job) {
        int posId = job.getImportRecordId();
        ImportRecord importRecord = getImportRecord(posId);
        job.fromPosition(importRecord);
        job.setStatus(0);
        User user = this.userManager.get(reqCtx.getUserId());
        job.setCreatedUser(reqCtx.getUserName());
        job.setCreatedUserId(reqCtx.getUserId());
        if (user != null) {
            job.setCreatedUserNickname(user.getNickName());
        }
        job.setLastModifiedUser(reqCtx.getUserName());
        job.setCreatorNodeKey(importRecord.getCreatorNodeKey());
        job.setMarkerNodeKey(importRecord.getMarkerNodeKey());
        job.setCreatedTime(System.currentTimeMillis());
        try {
            videoImportManager.addNewImportJob(job);
        } catch (MAMException e) {
            throw e;
        }

        actionlogManager.recordSuccess(reqCtx, job, "增加导入任务", null);

        return job;
    }

    @Override
    public ImportJob addJob(RequestContext reqCtx, ImportRecord  position, String encoding) {
    	ImportJob job = new ImportJob(position);
        job.setStatus(0);
        User user = this.userManager.get(reqCtx.getUserId());
        if (user == null) {
        	job.setCreatedUserNickname("初始化导入");
        	job.setCreatedUserId(-3);
        } else {
        	job.setCreatedUserNickname(user.getNickName());
        	job.setCreatedUserId(reqCtx.getUserId());
        }
        job.setCreatedUser(reqCtx.getUserName());
        job.setCreatorNodeKey(position.getCreatorNodeKey());
        job.setMarkerNodeKey(position.getMarkerNodeKey());
        if (encoding != null) {
        	job.setEncoding(encoding);
        }
        try {
            videoImportManager.addNewImportJob(job);
        } catch (MAMException e) {
            throw e;
        }

        actionlogManager.recordSuccess(reqCtx, job, "增加导入任务", null);

        return job;
    }
    
    @Override
    public void delete(RequestContext rc, ImportJob importJob) throws MAMException {
        assertImportJobOver(importJob);
        this.videoImportManager.deleteImportJob(importJob);
        this.actionlogManager.recordSuccess(rc, importJob, "删除导入任务", null);
    }

    @Override
    public void deleteImportRecord(RequestContext rc, int importRecordId) {
        ImportRecord importRecord = videoImportManager.get(importRecordId);
        AssertUtil.notNull(importRecord, "此导入记录已删除");
        videoImportManager.delete(importRecord);

        actionlogManager.recordSuccess(rc, importRecord, "删除导入位置："
                + importRecord.getDescription(), null);
    }

    @Override
    public ImportJob get(int id) throws MAMException {
        return videoImportManager.getImportJob(id);
    }

    @Override
    public ImportRecord getImportRecord(int id) {
        return this.videoImportManager.get(id);
    }

    @Override
    public PagedList<ImportJob> page(SearchFilter sf) throws MAMException {
        return videoImportManager.pagedImportJob(sf);
    }

    /**
     * A null job means the lookup found nothing. Finished jobs are deleted by the import
     * processor, hence the message that the system already ended it.
     */
    private void assertImportJobOver(ImportJob importJob) {
        if (importJob == null) {
            throw new MAMException("此导入任务已由系统自动执行结束!");
        }
    }

    @Override
    public void resetImportJobStatus(RequestContext requestContext, ImportJob importJob) {
        assertImportJobOver(importJob);
        // Status 0 is the waiting state set by addJob, so resetting a job that is already waiting
        // is rejected.
        if (importJob.getStatus() == 0) {
            throw new MAMException("该任务已重置");
        }

        importJob.reset();
        videoImportManager.updateImportJob(importJob);
        actionlogManager.recordSuccess(requestContext, importJob, "重置导入任务", null);
    }

    @Override
    public PagedList<ImportRecord> pagedImportRecords(SearchFilter sf) {
        return videoImportManager.pagedObjects(sf);
    }

    @Override
    public int addNewImportRecord(RequestContext requestContext, ImportRecord importRecord) {
        importRecord.setCreatedTime(DateUtil.getCurrentTimeMillis());
        importRecord.setCreatedUser(requestContext.getUserName());

        importRecord.setDirectory(importRecord.getDirectory().replace("\\", "/"));
        if (importRecord.isLocal()) {
            importRecord.setControlEncoding(" ");
        }

        if (!importRecord.isLocal()) {
            importRecord.setPassword(new CipherUtil().doEnCode(importRecord.getPassword()));
        }
        return videoImportManager.addNew(importRecord);
    }

    @Override
    public void updateImportRecord(RequestContext requestContext,
            ImportRecord importRecord) {
        importRecord.setLastModifiedTime(DateUtil.getCurrentTimeMillis());
        importRecord.setLastModifiedUser(requestContext.getUserName());

        importRecord.setDirectory(importRecord.getDirectory().replace("\\", "/"));
        if (importRecord.isLocal()) {
            importRecord.setControlEncoding(" ");
        }

        if (!importRecord.isLocal()) {
            importRecord.setPassword(new CipherUtil().doEnCode(importRecord.getPassword()));
        }
        this.videoImportManager.update(importRecord);
    }

    public void setActionlogManager(ILogManager actionlogManager) {
        this.actionlogManager = actionlogManager;
    }

    public void setVideoImportManager(IVideoImportManager videoImportManager) {
        this.videoImportManager = videoImportManager;
    }

    public void setVideoMgr(IMASVideoMgr videoMgr) {
        this.videoMgr = videoMgr;
    }

    public void setSourceVideoManager(ISourceVideoManager sourceVideoManager) {
        this.sourceVideoManager = sourceVideoManager;
    }

    public void setProcessManager(IProcessManager processManager) {
        this.processManager = processManager;
    }

    public void setUserManager(IUserManager userManager) {
        this.userManager = userManager;
    }

    public void setCategoryManager(ICategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
        this.scheduleInfraMgr = scheduleInfraMgr;
    }

    public void setMamServer(IMediaAssetServer mamServer) {
        this.mamServer = mamServer;
    }

    public void setMigrateManager(IMigrateManager migrateManager) {
        this.migrateManager = migrateManager;
    }

    public void setRepositoryManager(IRepositoryManager repositoryManager) {
        this.repositoryManager = repositoryManager;
    }

}
