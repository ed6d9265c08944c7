package com.calbedor.mam.model.process;

import com.calbedor.dev4.jdk16.model.setup.INeedSetupV2;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.SourceImage;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.TranscodeParameter;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.transcode.IVideoCommandTool;
import com.calbedor.mam.transcode.impl.ffmpeg.FFMpegTool;
import com.calbedor.mam.transcode.impl.ffmpeg.FFProbe;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 文件访问器接口。MAM中的媒资文件的存取，都需通过本类进行。<br>
 */
public interface IAssetFileAccessor extends INeedSetupV2{

	/**
	 * 将待审稿文件变成源媒资。<br>
	 * 对应RepositoryType.SOURCE
	 * 
	 * @param srcFile
	 *            原始文件。
	 * @return 文件对应的源视频。
	 */
	public SourceVideo createSourceVideo(File srcFile);

	/**
	 * 将待审图片文件变成源媒资。<br>
	 * 对应RepositoryType.SOURCE
	 * 
	 * @param imageFile
	 *            原始图片文件。
	 * @return 文件对应的源图片。
	 */
	public SourceImage createSourceImage(File imageFile);

	/**
	 * Deletes the stored file of one fileable belonging to the given video. getFile resolves such
	 * a file from the same pair.
	 */
	public void deleteFile(IFileable iFileable, MASVideo video);

	/**
	 * 对一个源媒资文件，按照后台配置进行转码的粗略描述，生成相应的各码流转码文件的记录<br>
	 * 对应RepositoryType.PRIVATE
	 * 
	 * @param source
	 * @return 码流列表
	 */
	public Collection<VideoStream> createVideoStreams(SourceVideo source);

	/**
	 * 根据特定的TranscodeParameter参数，新创建一个码流转码文件的记录。<br>
	 * 
	 * @param source
	 *            码流对应的源文件
	 * @param param
	 *            转码参数
	 * @return
	 */
	public VideoStream createVideoStream(SourceVideo source, TranscodeParameter param);

	/**
	 * 把本地文件发布。<br>
	 * 对应RepositoryType.PRIVATE;RepositoryType.PUBLIC
	 * 
	 * @param iFileable
	 */
	public void publish(IFileable iFileable) throws MAMException;

	/**
	 * 取消文件的发布。<br>
	 * RepositoryType.PRIVATE;RepositoryType.PUBLIC
	 * 
	 * @param iFileable
	 */
	public void unpublish(IFileable iFileable);

	/**
	 * 为视频文件创建帧文件。 <br>
	 * RepositoryType.PRIVATE/PUBLIC
	 * 
	 * @param video
	 * @param source
	 * @param count
	 * @return
	 */
	public List<Frame> createFrames(MASVideo video, SourceVideo source, int count);

	/**
	 * 将界面上传的缩略图/帧文件进行本地文件名计算并保存<br>
	 * RepositoryType.PRIVATE/PUBLIC
	 * 
	 * @param thumb
	 * @param video
	 * @return
	 */
	public MASFile importThumb(File thumb, MASVideo video);

	/**
	 * 截取一帧的操作。<br>
	 * RepositoryType.PRIVATE/PUBLIC
	 * 
	 * @param video
	 * @param time
	 * @return
	 */
	public MASFile extractFrame(MASVideo video, double time);

	/**
	 * 导入字幕。<br>
	 * RepositoryType.PRIVATE/PUBLIC
	 * 
	 * @param subtitleFile
	 * @param video
	 * @return
	 */
	public MASFile importSubtitle(File subtitleFile, MASVideo video);

	/**
	 * Deletes a video's files. deletePublished chooses whether published copies go too;
	 * deletePrivateVideoFiles removes only the private files.
	 */
	public void deleteVideoFiles(MASVideo asset, boolean deletePublished);

	/**
	 * Resolves the local file of a fileable. belongingVideo is the video the asset is attached to.
	 */
	public File getFile(IFileable asset, MASVideo belongingVideo);

	// 初始化
	public void start(MASInfrastructure infrastructure);

	// 停止
	public void stop();

	/**
	 * 列出所有的媒体工具
	 * 
	 * @return
	 */
	public Map<String, IVideoCommandTool> listMediaTools();

	/**
	 * 删除视频的所有字幕文件
	 * 
	 * @param mv
	 */
	public void deleteSubtitleFiles(MASVideo mv);

	/**
	 * 得到码率的Label。
	 * 
	 * @param bitrate
	 * @return
	 */
	public String getDisplayNameForBitrate(String bitrate);

	/**
	 * 获得限制上传的文件的后缀集合。
	 */
	public String getExtUpload();

	/**
	 * 判断服务器是否是非转码服务器。
	 */
	public boolean serverNotTranscoded();

	/**
	 * 导入台标。
	 * 
	 * @param logoFile
	 * @return
	 */
	public MASFile importLogo(File logoFile);

	/**
	 * Counterpart of importLogo: removes the stored files of the given logo.
	 */
	public void deleteLogoFiles(Logo logo);

	/**
	 * 本视频是否支持HDS
	 * 
	 * @param masVideo
	 * @return
	 */
	public boolean isHDSEnabled(MASVideo masVideo);

	/**
	 * 判断是否支持RTMP播放
	 * 
	 * @return
	 */
	public boolean isRTMPPlay();

	// 重新将MOOV放置于mp4文件的前方，以实现渐进式播放。
	public void moveMOOVAtomToSupportProgressPlay(String fileFullPath);

	// 获取视频切片程序的可执行程序的路径。
	public String getVideoSplitPath();

	// 导入广告的附属材料比如图片
	public String importImgMeterial(File img);

	// 导入mas的图片
	public SourceImage importMASImage(File img);

	// 视频切片工具是否可用。
	public boolean isVideoSplitUsable();

	/**
	 * 根据配置转码视频中的指定码流。
	 * 
	 * @param source
	 * @param param
	 * @param stream
	 */
	public void transcodeVideoStream(SourceVideo source, TranscodeParameter param, VideoStream stream);

	/**
	 * 得到ffmpeg的可执行文件的路径。<br>
	 * 
	 * @return
	 */
	@Deprecated
	public String getFFMpegToolPath();

	/**
	 * 通用的FFMpeg工具。<br>
	 * 
	 * @return
	 */
	public FFMpegTool getGeneralFFMpeg();

	/**
	 * 用于HLS转码的ffmpeg。<br>
	 * 
	 * @return
	 */
	public FFMpegTool getHLSFFMpeg();

	/**
	 * 通用的FFProbe工具。<br>
	 * 
	 * @return
	 */
	public FFProbe getGeneralFFProbe();

	/**
	 * Path of the GraphicsMagick executable. The other media tools come from getGeneralFFMpeg and
	 * getGeneralFFProbe.
	 */
	public String getGraphicsMagickToolPath();

	/**
	 * 查找与sourceVideo相同Height的VideoStream。 有则返回其streamNo，没有返回-1
	 */
	public int findSimilarStream(SourceVideo sourceVideo);

	/**
	 * 从小到大排序。
	 * 
	 */
	public int[] sort(int[] arr);

	/**
	 * 导入直播台标。
	 * 
	 * @return
	 */
	public String importLiveLogo(File liveLogoFile, Live live);

	/**
	 * Counterpart of importLiveLogo: removes the logo file stored for the given live.
	 */
	public void deleteLiveLogoFile(Live live);

	/**
	 * Transcode parameter string used when recording a live.
	 */
	public String getTranscodeParamForLiveRecord();

	/**
	 * Parameter string for producing HLS output for iOS, used alongside isSupportHLSForIOS.
	 */
	public String getIOSHLSParam();

	/**
	 * 创建首个视频码流。
	 */
	public VideoStream createFirstVideoStream(SourceVideo source);

	/**
	 * 根据已有码流创建M3U8视频码流。
	 */
	public VideoStream createM3U8VideoStream(VideoStream highStream);

	/**
	 * 创建除已经创建的视频码流外的其他码流。<br>
	 * 
	 * @param source
	 * @param throwables
	 * @return
	 */
	public Collection<VideoStream> createOtherVideoStreams(SourceVideo source, List<Throwable> throwables);

	/**
	 * 发布文件，接收字幕发布地址作为参数之一。
	 * 
	 * @param iFileable
	 * @param subtilePublishAdress
	 */
	public void publish(IFileable iFileable, String subtilePublishAdress);

	/**
	 * 将字幕文件转换为SRT字幕，返回转换后的文件。
	 * 
	 * @param inputFile
	 */
	public File convertToSRT(File inputFile);

	/**
	 * Whether videos coming from consumers are to be transcoded.
	 */
	public boolean videoFromConsumerTranscodeEnabled();

	/**
	 * Upper limit on stream bitrate, in the same units as the configured stream bitrates.
	 */
	public int getMaxStreamBitrate();

	/**
	 * 配置中生成码流的码流个数限制。
	 * 
	 * @return
	 */
	public int destStreamNum();

	/**
	 * Whether HTTP pseudo-streaming playback is used, next to isRTMPPlay and isSupportHLSForIOS.
	 */
	public boolean isHTTPPseudo();

	/**
	 * 是否支持IOS的分段发布。
	 */
	public boolean isSupportHLSForIOS();

	/**
	 * 把视频剪切后文件变成视频码流。<br>
	 * 
	 * @param video
	 * @param cuteName
	 * @return
	 */
	public VideoStream createRecordVideoStream(MASVideo video, String cuteName);

	/**
	 * 配置中的并发转码器的个数。<br>
	 */
	public int getConcurrTranscodersCount();

	/**
	 * IThreadsAdjuster的注入，用于调整转码调度的控制。<br>
	 * 
	 * @param transcoder
	 */
	public void setTranscodeThreadAdjuster(IThreadsAdjuster transcoder);

	/**
	 * 把剪出来的视频码流变管理系统中的视频码流。<br>
	 * 
	 * @param video
	 * @param localFile
	 */
	public VideoStream createVideoStreamFromCutedFile(MASVideo video, String localFile);
	
	/**
	 * 从配置中得到从低清到高清的所有配置码流。<br>
	 * @return
	 */
	public List<StreamLabel> getConfigBitratesFromLowToHigh();

	/**
	 * phone缩略图生成。<br>
	 * 
	 * @param video
	 * @param width
	 * @param height
	 * @param text
	 */
	public void createSmallThumb(MASVideo video, int width, int height, String text);

	/**
	 * Whether HD small thumbnails are enabled, in addition to createSmallThumb.
	 */
	public boolean isHDSmallThumbEnabled();

	/**
	 * 删除本视频的私用文件。
	 * @param video
	 */
	public void deletePrivateVideoFiles(MASVideo video);

	/**
	 * 将已发布的视频文件移动到私用库。<br>
	 * @param video
	 */
	public void movePublishedVideoToPrivate(PublishedVideo video) throws IOException;

	/**
	 * Command string used to transcode a cut clip before it becomes a video stream.
	 */
	public String getCutTranscodeCmd();

	/**
	 * Transcode parameter string for TV live. getTranscodeParamForLiveRecord covers live
	 * recording.
	 */
	public String getTVLiveTranscodeParam();

	/**
	 * 转义一个字符串,以解除MAS中对某些分隔符的使用。
	 * 
	 * @param str
	 * @return
	 */
	public String getUniversalSeparatorString(String str);
}
