/*
 * Keeps repository records (storage roots on disk) through the inherited accessor and maps media
 * objects to files inside them. Setup runs in three steps: prepareSetupKeys asks for a path only
 * when no repository row exists, validateConfigs checks that path, and setup creates the built-in
 * repository and removes the key. start() loads the first repository row into repo, builds
 * currentFileNameGen and repoDirMaintainer from it, and creates the system, auto-clip and template
 * files; the copy and import methods rely on those fields, so start() must run before them. The
 * scheduler calls runOnce, which deletes temp files older than three days, empty dated folders
 * from before today, and files older than one day under the transcode manager's local path.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.model.setup.EnvReader;
import com.calbedor.dev4.jdk16.model.setup.INeedSetupV2;
import com.calbedor.dev4.jdk16.model.setup.WebSetupException;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.ClassUtil;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.SourceImage;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.DiskSizeTooLowException;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.model.process.IFileNameGenerator;
import com.calbedor.mam.model.process.MASRepoFileNameGenerator;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Acts as the data manager, a setup step and a scheduled job for the same repository state.
 */
public class RepositoryManager extends BaseManager<Repository> implements IRepositoryManager,INeedSetupV2, ISchedulable {
	private static final Logger LOG = Logger.getLogger(RepositoryManager.class);

	public static final String CFK_BUILT_IN_REPOSITORY = "initialBuiltInRepository";
	static final long MIN_FREESPACE_MB = 2048L;
	private static final long THROEHOLD_FREESPACE_MB = 200L;
	/**
	 * 2*60*60 gives 7200, handed to scheduleInfraMgr.start in startThread as the period for
	 * runOnce.
	 */
	private static final int SLEEP_MS = 2*60*60;

	private IConfigurationManager configurationManager;
	private SchedulablesMgr scheduleInfraMgr;
	/**
	 * Built from repo in start(); every copy and import method names its destination through it.
	 */
	private IFileNameGenerator currentFileNameGen;

	private DirectoryMaintainer repoDirMaintainer;
	/**
	 * Set by start() or lazily by getCurrentRepository(); getDestDir, getSourceDir,
	 * isHDSFileExists and the cleanup methods read it directly.
	 */
	private Repository repo;

	private ISourceVideoManager sourceVideoManager;

	/**
	 * @return the sourceVideoManager
	 */
	public ISourceVideoManager getSourceVideoManager() {
		return sourceVideoManager;
	}

	/**
	 * @param sourceVideoManager
	 *            the sourceVideoManager to set
	 */
	public void setSourceVideoManager(ISourceVideoManager sourceVideoManager) {
		this.sourceVideoManager = sourceVideoManager;
	}

	@Override
	public int addNew(Repository repository, User user) {
		// The folder is created before the record is saved, so a stored repository points at an
		// existing directory; the user's name becomes the creator.
		FileUtil.createFolder(repository.getPhysicalPath());
		repository.setCreatedUser(user.getName());
		return super.addNew(repository);
	}

	@Override
	public ValidationErrors validate(Repository rs) {
		ValidationErrors errors = new ValidationErrors();
		if (StringHelper.isEmpty(rs.getName())) {
			errors.errorWithI18N("element.name", "repo.title.required");
		} else if (RegexUtil.hasCharOfStr2(rs.getName(), "\"'\\/<>@#$%^&*;:+")) {
			errors.errorWithI18N("element.name", "repo.name.disAllowChar", new Object[] { "\"'\\/<>@#$%^&*;:+" });
		}
		String physicalPath = rs.getPhysicalPath();
		// The repository's own id goes to the duplicate-path check as excludeId; validateConfigs
		// passes 0 because no record exists yet.
		int excludeId = rs.getId();
		validateRepoPath("element.physicalPath", physicalPath, excludeId, errors);
		return errors;
	}

	private void validateRepoPath(String bindPath, String physicalPath, int excludeId, ValidationErrors errors) {
		// The two checks are independent, so a path can get both the not-exist and the
		// already-exist error on the same bind path.
		if (!FileUtil.dirExists(physicalPath)) {
			errors.errorWithI18N(bindPath, "repo.path.notExist");
		}

		if (getAccessor().exists("physicalPath", physicalPath, excludeId)) {
			errors.errorWithI18N(bindPath, "repo.path.alreadExist");
		}
	}

	@Override
	public void updateRepository(Repository rs, User user) {
		rs.setLastModifiedUser(user.getName());
		super.update(rs);
	}

	@Override
	public boolean nameExists(String repositoryName) {
		if (null != findByUniqueProperty("name", repositoryName))
			return true; // 存在
		return false; // 不存在
	}

	/*
	 * 判断路径是否已存在
	 */
	@Override
	public boolean pathExists(String repositoryPath) {
		// Unlike findByPath, the path is normalised with FileUtil.formatPath before the lookup, so
		// two spellings of one folder match the same record.
		repositoryPath = FileUtil.formatPath(repositoryPath);
		if (null != findByUniqueProperty("physicalPath", repositoryPath))
			return true; // 存在
		return false; // 不存在
	}

	/*
	 * 根据字段名和字段值查找
	 */
	private Repository findByUniqueProperty(String property, String value) {
		// Property and value are trimmed before the unique lookup; a null value throws
		// NullPointerException at trim().
		return (Repository) super.findUnique(property.trim(), value.trim());
	}

	/*
	 * 根据路径查找
	 */
	@Override
	public Repository findByPath(String path) {
		return findByUniqueProperty("physicalPath", path);
	}

	/*
	 * 根据名字查找
	 */
	@Override
	public Repository findByName(String name) {
		Repository rs = findByUniqueProperty("name", name);
		return rs == null ? null : rs;
	}

	/*
	 * 查询列表（设置查询条件）
	 */
	@Override
	public List<Repository> listAllObjects(SearchFilter sf) {
		return super.getAccessor().listObjects(sf);
	}

	public List<Repository> listByConsumerId(int consumerAppId) {
		// Only negative ids are rejected; zero is a valid consumer id.
		if (consumerAppId < 0)
			throw new MAMException("consumerAppId 小于 0！");
		
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("consumerAppId", consumerAppId);
		// Newest records come first, ordered by descending id.
		sf.setOrderBy("id desc");
		return getAccessor().listObjects(sf);
	}

	@Override
	public void assertSetupped() throws WebSetupException {
		// Throws WebSetupException when no repository row exists, before the disk checks run.
		Repository aRepo = assertAndFindCurrentRepository();
		String repoPath = aRepo.getPhysicalPath();
		if (!FileUtil.dirExists(repoPath)) {
			final String errMsg = "the repository path no longer exists: [" + repoPath + "]";
			LOG.error(errMsg);
			// A missing directory is reported with the same exception type as low free space.
			throw new DiskSizeTooLowException("在文件系统中找不到仓库使用的目录！详细信息请参阅trsmas_log.txt日志。");
		}

		// Shifting right by 20 divides by 1,048,576, turning a byte count into whole megabytes:
		// 3,221,225,472 becomes 3072.
		final long freeSpaceMB = aRepo.getFreeSpace() >> 20;
		if (LOG.isTraceEnabled()) {
			LOG.trace("freeSpace: " + freeSpaceMB + "MB; THROEHOLD=" + THROEHOLD_FREESPACE_MB + "MB");
		}
		// The comparison is strict, so 199 MB fails and exactly 200 MB passes.
		if (freeSpaceMB < THROEHOLD_FREESPACE_MB) {
			LOG.error("disk space is too low(" + freeSpaceMB + "MB), path=[" + repoPath + "]");
			throw new DiskSizeTooLowException("仓库磁盘空间已不足" + THROEHOLD_FREESPACE_MB + "MB(详细信息请参阅trsmas_log.txt日志)；请增加或清理磁盘空间。");
		}
	}

	@Override
	public void prepareSetupKeys(EnvReader envReader) {

		try {
			// Used only as a probe: any exception means no usable repository row, so the user is
			// asked for the built-in repository path.
			assertAndFindCurrentRepository();
		} catch (Exception e) {
			configurationManager.addSetupKey(this, CFK_BUILT_IN_REPOSITORY, "媒资仓库目录路径", "建议输入空闲空间较大的位置(不能使用中文目录)，比如100G以上");
		}
	}

	@Override
	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		ValidationErrors errors = new ValidationErrors();
		// The path is checked only when the key is present in the submitted configs, with
		// excludeId 0 so any existing record with that path counts as a duplicate.
		if (configurationManager.containsModuleConfigName(configs, CFK_BUILT_IN_REPOSITORY)) {
			String physicalPath = configurationManager.getValueFromModuleConfigMap(configs, CFK_BUILT_IN_REPOSITORY);
			validateRepoPath("element[repository_" + CFK_BUILT_IN_REPOSITORY + "].value", physicalPath, 0, errors);
		}

		return errors;
	}

	@Override
	public void setup(Map<String, Configuration> configs) throws MAMException {
		Configuration cfgBuiltInRepoPath = configs.get(CFK_BUILT_IN_REPOSITORY);
		if (cfgBuiltInRepoPath != null) {
			// The key is deleted only after the repository is created; if creation throws, the key
			// stays and setup can be retried.
			createInitialBuildInRepo(cfgBuiltInRepoPath.getValue());
			configurationManager.deleteKey(this, CFK_BUILT_IN_REPOSITORY);
		}
	}

	@Override
	public void start() throws MAMException {
		// Must come first, because the generator, the maintainer and both directory helpers below
		// read repo.
		repo = assertAndFindCurrentRepository();
		LOG.info("current repo: " + repo);
		currentFileNameGen = new MASRepoFileNameGenerator(repo);
		repoDirMaintainer = new DirectoryMaintainer(repo);
		// stop() calls stop on this maintainer, so it relies on start() having set the field.
		repoDirMaintainer.start();

		// 创建SystemDir
		makeSystemDir();
		// 创建提取样片目录
		makeAutoClipDir();

		initConfigThreshold();
		createRepoRootPageIfNotExists(repo.getPhysicalPath());
		createRepoSysDefaultgetAudioOnlyThumbFileIfNotExists(repo.getSystemDirPath());

	}

	private void createRepoRootPageIfNotExists(String physicalPath) {
		String indexFileName = "index.html";
		final File repoRootDir = new File(physicalPath);
		// The root must already exist; only the index page is supplied when missing.
		FileUtil.assertDirExists(repoRootDir);
		try {
			// The exception from assertFileExists is the signal that the page is missing; it is
			// then copied from the classpath folder /apacheTemplate/.
			FileUtil.assertFileExists(repoRootDir, indexFileName);
		} catch (Exception e) {
			File indexHtml = ClassUtil.assertAndLocateResourceFile(getClass(), "/apacheTemplate/" + indexFileName);
			FileUtil.copyFile(indexHtml, repoRootDir);
			LOG.info("copy welcome file " + indexFileName + " to " + repoRootDir);
		}
	}

	/**
	 * Each of the four images, and the watermark d-logo.png beside defaultThumbs, is checked on its own, so a missing
	 * one is copied without touching the others.
	 */
	private void createRepoSysDefaultgetAudioOnlyThumbFileIfNotExists(String physicalPath) {
		String indexFileName = "audioOnly.png";
		String defaultVideoThumb = "defaultVideoThumb.png";
		String processingThumb = "processing.jpg";
		String deletedVideoThumb = "videoDeleted.jpg";
		final File repoSysDir = new File(physicalPath, "defaultThumbs");
		// The folder is created first, so the directory assertion below fails only if creation did
		// not take effect.
		FileUtil.createFolder(repoSysDir);
		FileUtil.assertDirExists(repoSysDir);
		try {
			FileUtil.assertFileExists(repoSysDir, indexFileName);
		} catch (Exception e) {
			File defaultThumbs = ClassUtil.assertAndLocateResourceFile(getClass(), "/apacheTemplate/" + indexFileName);
			FileUtil.copyFile(defaultThumbs, repoSysDir);
			LOG.info("copy welcome file " + indexFileName + " to " + repoSysDir);
		}

		try {
			FileUtil.assertFileExists(repoSysDir, defaultVideoThumb);
		} catch (Exception e) {
			File defaultThumbs = ClassUtil.assertAndLocateResourceFile(getClass(),
					"/apacheTemplate/" + defaultVideoThumb);
			FileUtil.copyFile(defaultThumbs, repoSysDir);
			LOG.info("copy defaultVideoThumb file " + defaultVideoThumb + " to " + repoSysDir);
		}
		try {
			FileUtil.assertFileExists(repoSysDir, processingThumb);
		} catch (Exception e) {
			File processingThumbs = ClassUtil.assertAndLocateResourceFile(getClass(),
					"/apacheTemplate/" + processingThumb);
			FileUtil.copyFile(processingThumbs, repoSysDir);
			LOG.info("copy defaultVideoThumb file " + defaultVideoThumb + " to " + repoSysDir);
		}
		try {
			FileUtil.assertFileExists(repoSysDir, deletedVideoThumb);
		} catch (Exception e) {
			File deletedVideoThumbs = ClassUtil
					.assertAndLocateResourceFile(getClass(), "/apacheTemplate/" + deletedVideoThumb);
			FileUtil.copyFile(deletedVideoThumbs, repoSysDir);
			LOG.info("copy deletedVideoThumb file " + deletedVideoThumb + " to " + repoSysDir);
		}
		try {
			// The watermark lives directly in the system directory, not in defaultThumbs.
			FileUtil.assertFileExists(new File(physicalPath), "d-logo.png");
		} catch (Exception e) {
			FileUtil.copyFile(ClassUtil.assertAndLocateResourceFile(getClass(), "/apacheTemplate/d-logo.png"), new File(physicalPath));
			LOG.info("copy watermark file d-logo.png to " + physicalPath);
		}
	}

	private void makeSystemDir() {
		final String dirBuffer = repo.getSystemDirPath();
		// Logged only when this call actually created the folder.
		boolean created = FileUtil.createFolder(dirBuffer);
		if (created == true && LOG.isDebugEnabled()) {
			final String mes = "SystemDirectory created: " + dirBuffer;
			LOG.debug(mes);
		}
	}

	public void makeAutoClipDir() {
		// Creates samplesForAutoClip with samples and thumbs under it; the debug line appears only
		// when all three were newly created.
		String autoClipDir = repo.getPhysicalPath() + "/samplesForAutoClip";
		boolean autoClipFile = FileUtil.createFolder(autoClipDir);
		String samplesDir = autoClipDir + "/samples";
		boolean samplesFile = FileUtil.createFolder(samplesDir);
		String thumbsDir = autoClipDir + "/thumbs";
		boolean thumbsFile = FileUtil.createFolder(thumbsDir);

		if (autoClipFile == true && samplesFile == true && thumbsFile == true && LOG.isDebugEnabled()) {
			LOG.debug("autoClip directory created sucess:" + autoClipDir);
		}
	}

	@Override
	public String getAutoClipDir() {
		String autoClipDir = repo.getPhysicalPath() + "samplesForAutoClip";
		// return actual path of autoClipFile
		return autoClipDir;
	}

	private double getConfigThreshold() {
		String value = getConfigThresholdValue();
		// An empty setting falls back to 80; a value such as "85.5" parses to 85.5, and
		// non-numeric text makes new Double throw NumberFormatException.
		return parseDouble(value, 80);
	}

	private double parseDouble(String value, double defaultValue) {
		if (StringHelper.isEmpty(value)) {
			return defaultValue;
		}
		double dv = new Double(value);
		return dv;
	}

	private String getConfigThresholdValue() {
		return configurationManager.getConfiguration(this, "WarningLevel");
	}

	// 判断使用率是否达到警告阈值
	@Override
	public boolean isWarning(Repository repository) {
		// Reaching the threshold counts as a warning: with the default 80, a used rate of 80
		// returns true.
		if (repository.getUsedRate() >= getConfigThreshold()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void stop() throws MAMException {
		repoDirMaintainer.stop();
	}

	@Override
	public String getPrefix() {
		return "repository";
	}

	private void createInitialBuildInRepo(String repoPath) {
		// An empty path stops setup before any folder is created.
		if (StringHelper.isEmpty(repoPath))
			throw new WebSetupException("仓库路径为空!");

		repoPath = repoPath.trim();
		FileUtil.createFolder(repoPath);
		Repository tempRepo = new Repository(repoPath);
		// A throwaway Repository supplies the physical path in the form used for the lookup; if a
		// record already has it, nothing is added, so a repeated setup creates no duplicate.
		if (null != findByPath(tempRepo.getPhysicalPath()))
			return;
		Repository builtInRepo = new Repository();
		builtInRepo.setPhysicalPath(repoPath);
		builtInRepo.setName("媒资仓库");
		// The single-argument inherited addNew is used, so no creating user is recorded.
		addNew(builtInRepo);
	}

	private void initConfigThreshold() {
	}

	/*
	 * @see com.calbedor.mam.manager.IRepositoryManager#repositoryExists(java.lang.String)
	 */
	@Override
	public boolean repositoryExists(String repositoryName) {
		if (null != findByName(repositoryName))
			return true; // 存在

		return false;// 不存在
	}

	@Override
	public Repository getRepository(IFileable fileableMASObj) {
		final int repositoryId = fileableMASObj.getRepositoryId();
		// The repository is looked up by the id stored on the object; the result is null when no
		// such row exists, which callers below assert against.
		Repository repository = get(repositoryId);
		return repository;
	}

	@Override
	public File getPublicFile(IFileable fileableMASObj) {
		Repository repository = getRepository(fileableMASObj);
		AssertUtil.notNull(repository,
				"该仓库不存在(id=" + fileableMASObj.getRepositoryId() + ")；资产对象为" + fileableMASObj);
		return repository.getPublicFile(fileableMASObj);
	}

	@Override
	public File getFile(IFileable fileableMASObj, MASVideo video) {
		Repository repository = getRepository(fileableMASObj);
		AssertUtil.notNull(repository,
				"该仓库不存在(id=" + fileableMASObj.getRepositoryId() + ")；资产对象为" + fileableMASObj);
		return repository.getFile(fileableMASObj, video);
	}

	@Override
	public Repository getCurrentRepository() {
		// The first loaded repository is cached; later calls return it without querying again.
		if (repo == null)
			repo = assertAndFindCurrentRepository();
		return repo;
	}

	@Override
	public String getCurrentRepoPath() {
		Repository _repo = getCurrentRepository();
		// assertAndFindCurrentRepository throws instead of returning null, so this check covers
		// only an unusual state of the field.
		if (_repo == null)
			throw new MAMException("Repository Unavailable");
		return _repo.getPhysicalPath();
	}

	private Repository assertAndFindCurrentRepository() {
		// Page 0 of size 1 picks the first row in the accessor's default order as the current
		// repository.
		final SearchFilter sf = SearchFilter.getSearchFilter(0, 1);
		final Repository aRepo = findFirst(sf);
		if (aRepo == null)
			throw new WebSetupException("数据库中没找到仓库记录.");
		return aRepo;
	}

	@Override
	public MASFile copyToSource(File file) {
		Repository repo = getCurrentRepository();
		// A file already inside the source directory is wrapped in place without copying.
		if (repo.fileBelongsSourceDir(file)) {
			return new MASFile(file, repo);
		} else {
			File fDst = currentFileNameGen.generateNextSourceName(file);
			FileUtil.copyFile(file, fDst);

			return new MASFile(fDst, currentFileNameGen.getRepository());
		}
	}

	@Override
	public MASFile copyToPrivate(File file) {
		// The private destination name is built only from the source file's extension, dot
		// included.
		File masVideoFile = currentFileNameGen.generateDestName(FileUtil.getFileExtensionWithDot(file));
		FileUtil.copyFile(file, masVideoFile);
		return new MASFile(masVideoFile, currentFileNameGen.getRepository());
	}

	@Override
	public MASFile importVideoBelongs(MASVideo video, File thumbFile) {
		String destName = currentFileNameGen.generateBelongingName(video, thumbFile);
		File fDst = new File(destName);
		FileUtil.copyFile(thumbFile, fDst);
		return new MASFile(fDst, currentFileNameGen.getRepository());
	}

	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	@Override
	public String getDestDir(SourceVideo sourceVideo) {
		// Uses the current repository rather than the video's own, unlike getDestPathForFrame.
		return repo.getPrivateDirPath() + sourceVideo.getSubPath();
	}

	@Override
	public String getSourceDir(SourceVideo sourceVideo) {
		return repo.getSourceDirPath() + sourceVideo.getSubPath();
	}

	@Override
	public MASFile getDestPathForFrame(MASVideo video, double timePoint) {
		String parentDir = null;
		// A published video's frames go under the public directory; otherwise under the private
		// one.
		if (video.alreadyPublish()) {
			parentDir = getRepository(video).getPublicDirPath() + video.getSubPath();
		} else {
			parentDir = getRepository(video).getPrivateDirPath() + video.getSubPath();
		}
		File frameFile = new File(parentDir, video.getFrameFileName(timePoint));
		// getRepository is called again here, a separate lookup by the same id.
		return new MASFile(frameFile, getRepository(video));
	}

	@Override
	public IFileNameGenerator getFileNameGenerator() {
		return currentFileNameGen;
	}

	@Override
	public MASFile importLogo(File logoFile) {
		String destName = currentFileNameGen.generateLogoName(logoFile);
		File fDst = new File(destName);
		FileUtil.copyFile(logoFile, fDst);
		return new MASFile(fDst, currentFileNameGen.getRepository());
	}

	@Override
	public boolean isHDSFileExists(MASVideo video) {
		return repo.isHDSFileExits(video);
	}

	// 定时删除临时文件夹下的过期文件
	public void clearOutOfDateTemp() {
		List<File> files = FileUtil.listFilesInDir(new File(repo.getTempDirPath()));
		int fileNums = 0;

		for (File file : files) {
			// Only files that still exist and were last modified more than three days ago are
			// removed; fileNums counts each one selected.
			if (this.isTempFileCanDelete(file)) {
				try {

					file.delete();
					LOG.info("delete temp file :[" + file + "]");
				} catch (Exception e) {
					LOG.error("clear temp file error!" + file, e);
				}
				fileNums++;
			}
		}
		LOG.info("delete temp finish,total delete :[" + fileNums + "] files.");
	}

	private boolean isTempFileCanDelete(File file) {
		if (!file.exists())
			return false;

		return isFileModifiedBeforeDeltaDay(file, 3);
	}

	@Override
	public void startThread() {
		// Registers this object with the scheduler, which then calls runOnce at the SLEEP_MS
		// period.
		scheduleInfraMgr.start(this, SLEEP_MS);
	}

	/**
	 * 生成名称并将文件复制到仓库中
	 * 
	 * @param file
	 * @return 生成的名称
	 */
	@Override
	public String importImgMeterial(File file) {
		String destName = currentFileNameGen.generateImgMeterialName(file);
		// The generated name is relative and appended to the repository root; the relative name is
		// what the caller receives.
		File fDst = new File(repo.getPhysicalPath() + destName);
		FileUtil.copyFile(file, fDst);
		return destName;
	}

	@Override
	public SourceImage importMASImage(File file) {
		String destName = currentFileNameGen.generateMASImgName(file);
		File fDst = new File(destName);
		FileUtil.copyFile(file, fDst);
		SourceImage image = new SourceImage(new MASFile(fDst, currentFileNameGen.getRepository()));
		return image;
	}

	private void deleteEmptyDirsBeforeToday(File dir) {
		// The true flag lists empty subfolders at every depth under dir.
		List<File> files = FileUtil.listEmptySubDirsInDir(dir, true);
		Date date = null;
		String subPath;
		for (final File file : files) {
			// The subfolder's path relative to dir with a trailing slash is parsed as a date;
			// folders whose path does not parse are skipped.
			subPath = FileUtil.getDirSubPath(new StringBuilder(dir.getAbsolutePath()).append("/").toString(), file);
			date = DateUtil.parseDate(subPath);
			if (date == null) {
				LOG.warn("date is null, so skip" + "; the dir is: [" + file + "]");
				continue;
			}

			// Only dates before today are removed, so today's dated folders remain for incoming
			// files.
			if (DateUtil.isBeforeToday(date)) {
				try {
					boolean result = file.delete();
					if (LOG.isDebugEnabled()) {
						LOG.debug("delete dir [" + file + "], the delete result is " + result);
					}
				} catch (Exception e) {
					LOG.error("delete empty dir fail,dir [" + file + "]", e);
				}
			}
		}
	}

	private void clearEmptyDirs() {
		// Source, public and private trees are each cleaned the same way.
		deleteEmptyDirsBeforeToday(new File(repo.getSourceDirPath()));
		deleteEmptyDirsBeforeToday(new File(repo.getPublicDirPath()));
		deleteEmptyDirsBeforeToday(new File(repo.getPrivateDirPath()));
	}

	/*
	 * @see com.calbedor.dev4.jdk16.schedule.ISchedulable#runOnce()
	 */
	@Override
	public void runOnce() {
		// Temp files go first, then empty dated folders, then the transcode manager's local copy.
		clearOutOfDateTemp();
		clearEmptyDirs();
		IConfigurable configurable = configurationManager.getConfigurable("transcodeManager");
		// The path comes from the transcode manager's settings; an empty value skips the last
		// cleanup step.
		String localRepoPath = configurationManager.getConfiguration(configurable, "localRepositoryPath");

		if (!localRepoPath.isEmpty()) {
			localRepoPath = FileUtil.assertExist(localRepoPath);
			// Files in the local repository path are kept for one day only.
			clearOutOfDateDirs(localRepoPath, 1);
		}

	}

	@Override
	public void clearOutOfDateDirs(String filePath, int day) {
		File folder = new File(filePath);
		// 删除day天以前修改的文件
		List<File> files = FileUtil.listFilesInDir(folder, true);
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			if (isFileModifiedBeforeDeltaDay(file, day)) {
				FileUtil.deleteFile(file);
				LOG.info("delete file. last modified " + day + " days ago, file:" + file.getAbsolutePath());
			}
		}

		// 清空空文件夹（“private/”下的日期路径）
		List<File> emptyDirs = FileUtil.listEmptySubDirsInDir(new File(filePath + "private/"), true);
		for (File dir : emptyDirs) {
			long fileModifiedTime = dir.lastModified();// 最后修改时间
			long deltaDayTime = DateUtil.getMillisForDeltaDay(day);
			// Empty folders use the same day cutoff as files, comparing their own last-modified
			// time.
			if (fileModifiedTime < deltaDayTime) {
				FileUtil.deleteFolder(dir);
				LOG.info("delete dir. last modified " + day + " days ago, empty dir:" + dir.getAbsolutePath());
			}
		}

	}

	public String getDisplayName() {
		return "媒资仓库维护";
	}

	public SchedulablesMgr getScheduleInfraMgr() {
		return scheduleInfraMgr;
	}

	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}

	@Override
	public String importLiveLogo(File file, Live live) {
		String destName = currentFileNameGen.generateLiveLogoName(file, live);
		// The relative name is appended to the live logo path, and the relative name is returned.
		File fDst = new File(repo.getLiveLogoPath() + destName);
		FileUtil.copyFile(file, fDst);

		return destName;
	}

	@Override
	public String getVideoPathByStatus(MASVideo video) {
		// The video serves both as the fileable object and as the video, so its own repository and
		// state choose the file.
		return getFile(video, video).getAbsolutePath();
	}

	@Override
	public void deletePrivateFiles(MASVideo video) {
		Repository repository = getRepository(video);
		// Removes the video's files from its private folder in the repository that owns it.
		repository.deleteAllFilesByVideo(repository.getVideoPrivateDir(video), video);
	}

	private static boolean isFileModifiedBeforeDeltaDay(File file, int day) {
		long fileModifiedTime = file.lastModified();// 最后修改时间
		// The cutoff is the millisecond time day days back; with day 3, a file last changed four
		// days ago gives true. A missing file reports lastModified 0 and would also pass, which is
		// why isTempFileCanDelete checks exists() first.
		long deltaDayTime = DateUtil.getMillisForDeltaDay(day);
		if (fileModifiedTime < deltaDayTime) {
			return true;
		} else {
			return false;
		}
	}

}
