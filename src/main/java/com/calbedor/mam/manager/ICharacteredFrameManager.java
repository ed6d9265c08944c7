package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.CharacteredArea;
import com.calbedor.mam.bo.CharacteredFrame;
import com.calbedor.mam.exception.MAMException;

import java.util.List;

/**
 * 特征帧服务接口
 */
public interface ICharacteredFrameManager extends IBaseManager<CharacteredFrame> {
    /**
     * 获取特征帧URL
     * @param cFrame
     * @return
     */
    public String getCFrameUrl(CharacteredFrame cFrame);

    /**
     * 获取特征帧PATH
     * @param cFrame
     * @return
     */
    public String getCFramePath(CharacteredFrame cFrame);

    /**
     * 获取特征帧的文件夹名字
     * @return
     */
    public String getFolderName(CharacteredFrame cFrame);

    /**
     * 列出全部
     * @return
     */
    public List<CharacteredFrame> listBySmapleVideoId(int sampleVideoId);

    /**
     * 修改特征帧类型
     * @return
     */
    public boolean changeType(CharacteredFrame cFrame, int target);

    /**
     * 拷贝特征帧文件
     * @param resourceId
     * @param targetId
     * @return
     */
    public boolean copyFrameFile(String resourceId, String targetId);

    /**
     * 移动特征帧文件
     * @param resourceId
     * @param targetId
     * @return
     */
    public void moveFrameFile(String resourceId, String targetId);

    /**
     * 删除特征帧文件
     * @return
     */
    public void deleteFrameFile(String cFrame);

    /**
     * 根据cFrameArea标记区域
     * @param cFrame
     * @return
     */
    public void markArea(CharacteredFrame cFrame, List<CharacteredArea> cFrameAreas) throws MAMException;
}
