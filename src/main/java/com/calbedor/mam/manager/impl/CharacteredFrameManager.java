/*
 * Manages CharacteredFrame records and the image files behind them under the repository's
 * auto-clip directory plus "/samples/". A frame's base path is sample root + subPath + fileName
 * without extension, and private helpers append the _0.jpg, .ppm, .config and .feature suffixes.
 * The type picks a subfolder (0 the sample root itself, 1 Split/, 2 Rubbish/); changeType moves
 * the jpg and ppm between these before updating the record, and markArea writes a 3x7 grid of area
 * values to the frame's .config file. repositoryManager and videoServerManager come in through
 * setters and must be set before any path or url is built.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.CharacteredArea;
import com.calbedor.mam.bo.CharacteredFrame;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ICharacteredFrameManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.IVideoServerManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CharacteredFrameManager extends
		BaseManager<CharacteredFrame> implements
		IBaseManager<CharacteredFrame>, ICharacteredFrameManager {
	public static final String APPENDIX_PPM_FILE = ".ppm";
	public static final String APPENDIX_JPG_NORMALFILE = "_0.jpg";
	public static final String APPENDIX_CONFIG_FILE = ".config";
	public static final String APPENDIX_FEATURE_FILE = ".feature";
	private static final Logger LOG = Logger
			.getLogger(CharacteredFrameManager.class);
	/**
	 * Size of the area grid that markArea writes, three rows of seven cells.
	 */
	public static final int ROW_COUNT = 3;
	public static final int COL_COUNT = 7;
	
	private IRepositoryManager repositoryManager;
	private IVideoServerManager videoServerManager;
	
	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	/** 2选1图片路径 */
	public static final String FOLDER_2CHOOSE_FRAME = "";
	/** 事件图片路径 */
	public static final String FOLDER_EVNET_FRAME = "Split/";
	/** 垃圾片段图片路径 */
	public static final String FOLDER_RUBBISH_FRAME = "Rubbish/";
	/** 事件配置文件名 */
	public static final String FILENAME_EVENT_CONFIG = "Split.config";
	/** 垃圾片段配置文件名 */
	public static final String FILENAME_RUBBISH_CONFIG = "Rubbish.config";

	@Override
	public String getFolderName(CharacteredFrame cFrame) {
		// Any type other than 0, 1 or 2 yields null.
		switch (cFrame.getType()) {
		case 0: {
			return FOLDER_2CHOOSE_FRAME;
		}
		case 1: {
			return FOLDER_EVNET_FRAME;
		}
		case 2: {
			return FOLDER_RUBBISH_FRAME;
		}
		default: {
			return null;
		}
		}
	}

	@Override
	public List<CharacteredFrame> listBySmapleVideoId(int sampleVideoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("sampleVideoId", sampleVideoId);
		return listAllObjects(sf);
	}

	/**
	 * 删除数据库中的记录以及硬盘上的图片文件（自动根据type设置选择目录）
	 */
	@Override
	public void delete(CharacteredFrame cFrame) throws MAMException {
		// An IllegalArgumentException while resolving or deleting the files is only logged, and
		// the record is still deleted.
		try {
			this.deleteFrameFile(this.getCFramePath(cFrame));
		} catch (IllegalArgumentException e) {
			LOG.error("cFrame的文件不存在！", e);
		}
		super.delete(cFrame);
	}

	@Override
	public String getCFramePath(CharacteredFrame cFrame) {
		// The ppm file's existence is checked only for saved frames (id not 0); an unsaved frame
		// just gets the computed path.
		String cFramePath = this.getSampleRootPath() + cFrame.getSubPath()
				+ cFrame.getFileName();
		if (cFrame.getId() != 0) {
			FileUtil.assertExist(this.ppmPath(cFramePath));
		}
		return cFramePath;
	}
	
	@Override
	public String getCFrameUrl(CharacteredFrame cFrame){
		String sampleRootUrl = this.videoServerManager.getSampleRootUrl();
		// The url uses the video server's sample root instead of the local directory and points at
		// the _0.jpg image.
		return sampleRootUrl + cFrame.getSubPath() + cFrame.getFileName()+APPENDIX_JPG_NORMALFILE;
	}

	/**
	 * 更改一张图片的类型（并移动对应的文件、更改数据库记录）
	 * 
	 * @param cFrame
	 * @param type
	 */
	@Override
	public boolean changeType(CharacteredFrame cFrame, int type) {
		// Unsaved frames and a change to the current type are refused with false, and nothing is
		// moved.
		if (cFrame.getId() == 0) {
			LOG.error("cFrame记录不存在！");
			return false;
		}
		if (cFrame.getType() == type) {
			LOG.error(new StringBuilder().append("cFrame[id:")
					.append(cFrame.getId()).append("]类型已经是").append(type)
					.toString());
			return false;
		}
		// The old path, folder and subPath are captured before setType, because getCFramePath and
		// getFolderName read the frame's current type and subPath.
		String oldPath = this.getCFramePath(cFrame);
		String subPath = cFrame.getSubPath();
		String oldFolder = this.getFolderName(cFrame);
		int oldType = cFrame.getType();
		String oldSubPath = cFrame.getSubPath();

		cFrame.setType(type);

		// Type 0's folder is "", so there is nothing to replace and the new folder is appended,
		// e.g. "a/b/" becomes "a/b/Split/"; otherwise the old folder is swapped, e.g. "a/b/Split/"
		// to type 2 becomes "a/b/Rubbish/", and to type 0 becomes "a/b/".
		if (oldType == 0) {
			subPath = subPath + this.getFolderName(cFrame);
		} else {
			subPath = cFrame.getSubPath().replace(oldFolder,
					this.getFolderName(cFrame));
		}
		cFrame.setSubPath(subPath);
		// On a move failure the type and subPath are restored and the record is not updated.
		try {
			this.moveFrameFiles(oldPath,
					this.getSampleRootPath() + cFrame.getSubPath()
							+ cFrame.getFileName());
		} catch (IOException e) {
			LOG.error("fail to cope CFrame ", e);
			cFrame.setType(oldType);
			cFrame.setSubPath(oldSubPath);
			return false;
		}

		// The record is saved only after both files have been moved.
		this.update(cFrame);
		return true;
	}

	/**
	 * 为CharacteredFrame的复制考虑 （复制其对应的normalfile(jpg)、ppmfile(ppm)
	 * 
	 * @param srcPath
	 *            原图片文件的绝对路径（不包含扩展名）
	 * @param dstPath
	 *            新复制的图片文件的绝对路径（不包含扩展名）
	 * @return 是否复制成功
	 */
	@Override
	public boolean copyFrameFile(String srcPath, String dstPath) {
		// Only the jpg and ppm are copied; a MAMException from either copy is logged and reported
		// as false.
		try {
			// 复制Normal文件（JPG）
			FileUtil.copyFile(new File(this.normalJpgPath(srcPath)), new File(
					this.normalJpgPath(dstPath)));
			// 复制PPM
			FileUtil.copyFile(new File(this.ppmPath(srcPath)), new File(
					this.ppmPath(dstPath)));
		} catch (MAMException e) {
			LOG.error("fail to cope CFrame ", e);
			return false;
		}
		return true;
	}

	@Override
	public void moveFrameFile(String srcPath, String dstPath) {
		try {
			// Unlike changeType, a move failure here is only logged and the caller is not told.
			this.moveFrameFiles(srcPath, dstPath);
		} catch (IOException e) {
			LOG.error("fail to cope CFrame ", e);
		}
	}

	private void moveFrameFiles(String srcPath, String dstPath)
			throws IOException {
		FileUtil.moveFile(new File(this.normalJpgPath(srcPath)), new File(
				this.normalJpgPath(dstPath)));
		FileUtil.moveFile(new File(this.ppmPath(srcPath)), new File(
				this.ppmPath(dstPath)));
	}

	/**
	 * 为CharacteredFrame的删除考虑，删除其对应的normalfile(jpg)、ppmfile(ppm)、.feature、.config
	 * 
	 * @param path
	 *            图片文件的绝对路径（不包含扩展名）
	 */
	@Override
	public void deleteFrameFile(String path) {
		// 为CharacteredFrame的删除考虑，删除其对应的normalfile(jpg)、ppmfile(ppm)、.feature、.config
		FileUtil.deleteFile(this.normalJpgPath(path));
		FileUtil.deleteFile(this.ppmPath(path));
		FileUtil.deleteFile(this.configFilePath(path));
		FileUtil.deleteFile(this.featureFilePath(path));
	}

	@Override
	public void markArea(CharacteredFrame cFrame,
			List<CharacteredArea> areasList) throws MAMException {
		// Only a saved frame can be marked, since its id is written into the config file.
		if (cFrame == null || cFrame.getId() == 0)
			throw new MAMException("characteredFrame不能为空!");

		char[][] panes = new char[CharacteredFrameManager.ROW_COUNT][CharacteredFrameManager.COL_COUNT];

		boolean marked = false;

		char value;

		for (CharacteredArea area : areasList) {

			// Each cell stores the first character of the value's decimal text, e.g. 3 gives '3'
			// and 12 gives '1'; any cell other than '0' counts as marked.
			value = Integer.toString(area.getValue()).charAt(0);
			panes[area.getRow()][area.getCol()] = value;

			if (value != '0')
				marked = true;
		}

		// The old config is always removed first, so a marking with no nonzero cell leaves no
		// config file and clears the frame's areas.
		String configFilePath = this.configFilePath(this.getCFramePath(cFrame));
		FileUtil.deleteFile(configFilePath);

		if (marked) {
			try {
				FileUtil.createNewFile(new File(configFilePath));
			} catch (MAMException e) {
				LOG.error("create config file error", e);
				return;
			}
			List<String> lines = new ArrayList<String>();
			// The file holds the frame id on its first line, followed by one line of seven
			// characters for each grid row.
			lines.add(Integer.toString(cFrame.getId()));
			for (int i = 0; i < CharacteredFrameManager.ROW_COUNT; i++) {
				lines.add(new String(panes[i]));
			}
			try {
				FileUtil.forceWriteFile(configFilePath, lines);
			} catch (Exception e) {
				// A write failure is rethrown as MAMException, so the record is not updated.
				throw new MAMException(e.getMessage());
			}
			cFrame.setAreasList(areasList);
		} else {
			cFrame.setAreas(null);
		}
		this.update(cFrame);
	}

	/**
	 * 获取规定的ppm文件名
	 * 
	 * @param path
	 *            不带扩展名的绝对路径
	 */
	private String ppmPath(String path) {
		return path + APPENDIX_PPM_FILE;
	}

	/**
	 * 获取规定的normal(jpg)文件名（非PPM）
	 * 
	 * @param path
	 *            不带扩展名的绝对路径
	 */
	private String normalJpgPath(String path) {
		return path + APPENDIX_JPG_NORMALFILE;
	}

	/**
	 * 获取规定的feature文件命名
	 * 
	 * @param path
	 *            不带扩展名的绝对路径
	 */
	private String featureFilePath(String path) {
		return path + APPENDIX_FEATURE_FILE;
	}

	/**
	 * 获取规定的config文件命名
	 * 
	 * @param path
	 *            不带扩展名的绝对路径
	 */
	private String configFilePath(String path) {
		return path + APPENDIX_CONFIG_FILE;
	}

	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}

	public String getSampleRootPath() {
		// Local root directory for sample images, which every frame's subPath is relative to.
		return this.repositoryManager.getAutoClipDir() + "/samples/";
	}

}
