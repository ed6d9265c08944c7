/*
 * Persistent record of a screenshot-type file attached to a video, mapped to the MAS_THUMB table.
 * The two-argument constructor fills it from an uploaded MASFile and its owning MASVideo. The name
 * and size come from the file on disk and the sub path from the MASFile, while the root directory,
 * repository id and video id are copied from the video. httpUrl is not stored, so callers set it
 * after loading, and isPublished always reports false.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.IHttpOnly;
import com.calbedor.mam.model.IVideoBelongings;
import com.calbedor.mam.model.MASFile;

import java.io.File;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 视频截图相关文件:如播放时的小图、帧图等
 */
@Entity
@Table(name = "`MAS_THUMB`")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Thumb extends BaseEntity implements IFileable, IHttpOnly,IVideoBelongings {
    /* 文件名称(不包含路径) */
    @Column(name = "`FILENAME`")
    private String fileName;
    /* Thumb文件的根目录 */
    @Column(name = "`FSROOT`")
    private String fsRoot;
    /* 文件相对路径 */
    @Column(name = "`SUBPATH`")
    private String subPath;
    /**
     * Not set by either constructor, so it stays null unless setUploadIP is called.
     */
    @Column(name = "`UPLOADIP`")
    private String uploadIP;
    @Column(name = "`SIZE`")
    @AccessType(value = "com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    /* 使用safe的方式访问 */
    private long size;

    @Column(name = "`REPOSITORYID`")
    @AccessType(value = "com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    /* 使用safe的方式访问 */
    private int repositoryId;
    
    /**
     * Copied from video.getId() at construction, so the video should already have its id before a
     * thumb is built for it.
     */
    @Column(name = "`VIDEOID`") // 关联视频ID
    @AccessType(value = "com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int videoId;
    
    /**
     * Transient, so Hibernate neither reads nor writes it, and on a loaded entity it stays null
     * until setHttpUrl is called.
     */
    @Transient
    private String httpUrl;

    /**
     * Leaves every field at its default; JPA needs a no-argument constructor to build entities
     * from rows.
     */
    public Thumb() {
    }

    public Thumb(MASFile masFile, MASVideo video) {
        super();

        /** 被上传的文件抽象 */
        File f = masFile.getFile();
        this.fileName = f.getName();
        // File.length() returns 0 for a file that does not exist, so a missing upload gives size 0
        // rather than an error.
        this.size = f.length();
        // Stamped in milliseconds since the epoch when the object is built, not when it is saved.
        this.createdTime = System.currentTimeMillis();

        /**设置相关仓库文件路径默认根 */
        this.subPath = masFile.getSubPath();
        // The thumb is placed under the video's root and repository, so only the sub path comes
        // from the uploaded file.
        this.fsRoot = video.getFsRoot();
        this.repositoryId = video.getRepositoryId();
        this.videoId = video.getId();
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFsRoot() {
        return fsRoot;
    }

    public void setFsRoot(String fsRoot) {
        this.fsRoot = fsRoot;
    }

    @Override
    public String getSubPath() {
        return subPath;
    }

    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    public String getUploadIP() {
        return uploadIP;
    }

    public void setUploadIP(String uploadIP) {
        this.uploadIP = uploadIP;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int getRepositoryId() {
        return repositoryId;
    }

    public void setRepositoryId(int repositoryId) {
        this.repositoryId = repositoryId;
    }

    /* Thumb无发布概念 */
    @Override
    public boolean isPublished() {
        return false;
    }

    @Override
    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
    
    public String getHttpUrl() {
        return httpUrl;
    }
    
    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

}
