/*
 * Manages sample library records and the folder each one has under the repository's auto-clip
 * directory. addNewSample needs the VideoSplit tool path to be set. It gives the sample a
 * generated name, refuses a name whose folder already exists, saves the record, and then creates
 * the sample, Split and Rubbish folders and copies the two config files from the tool path. If any
 * of those steps fails, it removes the record again. delete removes the folder before the record.
 * The remaining methods check titles, adjust stored counters and look up samples by title.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.model.process.IAssetFileAccessor;

import java.io.File;

import org.apache.log4j.Logger;

public class SampleManager extends BaseManager<Sample> implements
		ISampleManager {

	private IConfigurationManager configurationManager;

	private IRepositoryManager repositoryManager;

	private static final Logger LOG = Logger.getLogger(SampleManager.class);

	private IAssetFileAccessor assetFileAccessor;

	public String getSampleRootPath() {
		// String.valueOf turns a null directory into the text "null", so the path is still built.
		return new StringBuilder(String.valueOf(repositoryManager.getAutoClipDir()))
				.append("/samples/").toString();
	}

	public IConfigurationManager getConfigurationManager() {
		return configurationManager;
	}

	public void setConfigurationManager(
			IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.ISampleManager#addNewSample(com.calbedor.mam.bo.Sample)
	 */
	@Override
	public int addNewSample(Sample sample) throws MAMException {
		String videoSplitPath = this.assetFileAccessor.getVideoSplitPath();
		if (videoSplitPath == null) {
			LOG.error("the tool VideoSplit need to be setup!");
			throw new MAMException("没有配置自动标引工具VideoSplit!");
		}
		sample.setName(generateName(sample));
		String samplePath = getSamplePath(sample);
		if (new File(samplePath).isDirectory()) {
			throw new MAMException(
					new StringBuilder("样本库[name:").append(sample.getName())
							.append("]已经存在").toString());
		}
		int id = 0;
		try {
			// The record is saved before the folders exist; if a folder cannot be created or a
			// config file cannot be copied it is removed again, and 0 means the sample was not
			// fully set up.
			id = super.addNew(sample);
			// The && chain stops at the first folder that cannot be created, so the later folders
			// and the config copies are skipped.
			if (FileUtil.createFolder(samplePath)
					&& FileUtil.createFolder(new StringBuilder(samplePath)
							.append("Split/").toString())
					&& FileUtil.createFolder(new StringBuilder(samplePath)
							.append("Rubbish/").toString())) {
				FileUtil.copyFile(
						new File(new StringBuilder(videoSplitPath).append(
								"Split.config").toString()), new File(
								new StringBuilder(samplePath).append(
										"Split.config").toString()));
				FileUtil.copyFile(
						new File(new StringBuilder(videoSplitPath).append(
								"Rubbish.config").toString()), new File(
								new StringBuilder(samplePath).append(
										"Rubbish.config").toString()));
				return id;
			} else {
				// Removes the saved record when a folder could not be created; any folders already
				// made are left in place.
				super.delete(sample);
			}
		} catch (Exception e) {
			LOG.error("file io error", e);
			// id stays 0 when addNew itself failed, so there is nothing to roll back.
			if (id != 0) {
				try {
					super.delete(sample);
					FileUtil.deleteFolder(new File(samplePath));
				} catch (Exception ex) {
					LOG.error("remove incomplete sample error", ex);
				}
			}
		}
		return 0;
	}

	private String generateName(Sample sample) {
		// The sum is a double of at least 10^7, so String.valueOf prints it in E notation such as
		// 1.23E12; replacing the dot gives a name with no '.', like 1_23E12.
		return String.valueOf(System.currentTimeMillis() + Math.random())
				.replace('.', '_');
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.ISampleManager#delete(com.calbedor.mam.bo.Sample)
	 */
	@Override
	public void delete(Sample sample) throws MAMException {
		try {
			// The folder is deleted first; if that throws, the record is kept and the error is
			// only logged at info level.
			FileUtil.deleteFolder(new File(getSamplePath(sample)));
			super.delete(sample);
		} catch (Exception e) {
			LOG.info(new StringBuilder("delete sample folder error, folder:")
					.append(getSamplePath(sample)).toString());
		}
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.ISampleManager#getSamplePath(com.calbedor.mam.bo.Sample)
	 */
	@Override
	public String getSamplePath(Sample sample) {
		// For an auto-clip dir of "/clip" and name "n", the path is "/clip/samples/n/"; the
		// trailing slash lets callers append file names directly.
		String samplePath = new StringBuilder(getSampleRootPath())
				.append(sample.getName()).append('/').toString();
		sample.getId();
		return samplePath;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.ISampleManager#getSampleByTitle(java.lang.String)
	 */
	@Override
	public Sample getSampleByTitle(String title) {
		return super.findUnique("title", title);
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.ISampleManager#validate(com.calbedor.mam.bo.Sample)
	 */
	@Override
	public ValidationErrors validate(Sample sample) {
		// Each check throws MAMException, so the returned object is always the empty one made
		// here.
		ValidationErrors errors = new ValidationErrors();
		if (StringHelper.isEmpty(sample.getTitle())) {
			throw new MAMException("必须设置样本库名称！");
		}
		if (sample.getTitle().length() > 64) {
			throw new MAMException("样本库名称长度不能大于64！");
		}
		// A title is rejected if it contains any of the characters in the second string.
		if (RegexUtil.hasCharOfStr2(sample.getTitle(), "\"'\\/<>@#$%^&*;:+")) {
			throw new MAMException("样本库名称不能含有非法字符：<,>,$,%,#,\\/,#,$,@,:,;,+,-等");
		}
		return errors;
	}

	@Override
	public void addVideoCount(Sample sample, int i) {
		// i may be negative to lower the count; the change is saved right away through update.
		sample.setVideoCount(sample.getVideoCount() + i);
		this.update(sample);
	}

	@Override
	public void addEFrameCount(Sample sample, int i) {
		sample.setEventFrameCount(sample.getEventFrameCount() + i);
		this.update(sample);
	}

	@Override
	public void selfValidate(Sample sample) {
	}
	/*
	 * 检查上传样本库名称是否已经存在
	 */ 
	@Override
	public boolean existSample(Sample sample) {
		SearchFilter sf = SearchFilter.getDefault();
		// Leading and trailing ASCII spaces and full-width spaces (U+3000) are stripped before the
		// comparison.
		sf.addEqCondition("title",sample.getTitle().trim().replaceAll("(^[ \u3000]*|[ \u3000]*$)", ""));
		// Leaving out the sample's own id means a saved sample does not match itself when it is
		// edited.
		sf.addNotEqCondition("id", sample.getId());
		if(this.getAccessor().total(sf) != 0){
			return true;
		}
		return false;
	}
}
