/*
 * Persistent progress record for a file still being uploaded, mapped to the MAS_UPLOADING table.
 * It stores who uploaded the file and from which IP, the file's name, extension, type, total size
 * and last-modified time, and the bytes and chunk count received so far. It only holds values:
 * nothing here advances the counters or checks uploadedBytes against fileSize, so callers keep
 * them consistent through the setters.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 正在上传之中的MAS文件的信息，记录已经上传的大小等
 */
@Entity
@Table(name = "MAS_UPLOADING")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Uploading extends BaseEntity {
    /** 上传者Id */
    @Column(name = "`USERID`")
    @AccessType(value = "com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int userId;

    /** 上传文件名 */
    @Column(name = "`FILENAME`")
    private String fileName;
    /** 上传文件后缀名 */
    @Column(name = "`FILEEXT`")
    private String fileExt;

    /** 上传文件类型 */
    @Column(name = "`FILETYPE`")
    private String fileType;
    /** 上传文件大小 */
    @Column(name = "`FILESIZE`")
    @AccessType(value = "com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long fileSize;
    /** 文件最后修改日期 */
    @Column(name = "`FILELASTMODIFIEDDATE`")
    private long fileLastModifiedDate;

    /** 上传者IP */
    @Column(name = "`IP`")
    private String ip;

    /** 已上传字节数 */
    @Column(name = "`UPLOADEDBYTES`")
    @AccessType(value = "com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long uploadedBytes;
    /** 已上传的块数 */
    @Column(name = "`UPLOADEDCHUNKNUM`")
    @AccessType(value = "com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int uploadedChunkNum;

    /**
     * A primitive int, so an unset uploader reads as 0, not null.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Starts at 0. Compared with fileSize it gives the progress, for example 5,242,880 of
     * 20,971,520 bytes is one quarter.
     */
    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public void setUploadedBytes(long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }

    /**
     * Kept separately from uploadedBytes, and neither setter updates the other, so a caller
     * recording a chunk must set both.
     */
    public int getUploadedChunkNum() {
        return uploadedChunkNum;
    }

    public void setUploadedChunkNum(int uploadedChunkNum) {
        this.uploadedChunkNum = uploadedChunkNum;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * The expected total; a transfer is complete when uploadedBytes reaches this value, which this
     * class does not check.
     */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileLastModifiedDate() {
        return fileLastModifiedDate;
    }

    /**
     * Stored as a plain long with no unit conversion, so whatever value the caller supplies is
     * persisted unchanged.
     */
    public void setFileLastModifiedDate(long fileLastModifiedDate) {
        this.fileLastModifiedDate = fileLastModifiedDate;
    }

}
