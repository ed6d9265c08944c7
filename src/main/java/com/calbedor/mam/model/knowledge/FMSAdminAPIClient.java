/*
 * Calls the media server's HTTP administration API and turns its XML replies into
 * FMSAdminAPIResponse objects. Each public query names an admin method, and optionally some
 * parameters, and passes them to getFMSAdminAPIResponse. That method builds the URL with buildUrl,
 * sends a GET through PureClient, wraps the body and throws if the transport or the server reports
 * a failure. Helpers such as getServerVersion, getIOUsed, getBandwidthInfo and getCpuAndMemInfo
 * run one or more of these queries and read single fields by XPath. Host, port and credentials are
 * fixed at construction and go into every request.
 */
package com.calbedor.mam.model.knowledge;

import com.calbedor.dev4.jdk16.http.PureClient;
import com.calbedor.dev4.jdk16.http.Response;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.constant.ServerConst;
import com.calbedor.mam.deploy.VideoServerInfo;
import com.calbedor.mam.exception.MAMException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Client for the Flash Media Server administration HTTP API.
 */
public class FMSAdminAPIClient {

	/**
	 * Marks where the password starts in the query string that buildUrl writes, so
	 * getAdminUrlWithMaskedPasswd can find it and hide it.
	 */
	private static final String ANDPASSWD_IN_QRYSTR = "&apswd=";
	private static final String RESULT_SUCCESS = "NetConnection.Call.Success";
	private static final Logger LOG = Logger.getLogger(FMSAdminAPIClient.class);
	private String host;
	private int mgrPort;
	private String adminUser;
	private String adminPwd;
	public FMSAdminAPIClient(String host, String adminUser,String adminPwd) {
		// The admin port defaults to 1111 when no port is given.
		this(host, 1111, adminUser, adminPwd);
	}
	public FMSAdminAPIClient(String host, int mgrPort, String adminUser,
			String adminPwd) {
		super();
		this.host = host;
		this.mgrPort = mgrPort;
		this.adminUser = adminUser;
		this.adminPwd = adminPwd;
	}
	
	/**
	 * @return response, not null;
	 */
	public FMSAdminAPIResponse getApps() {
		return getFMSAdminAPIResponse("getApps");
	}
	/**
	 * 
	 * @param verbose optional, false
	 * @param force optional, false 指定获取应用统计信息时，服务器是否可用。为 true 时，即使服务器关闭，也获取应用统
	 * 计信息。为 false 时，如果服务器处于关闭状态，则 Flash Media Server 不会获取
	 * 任何应用统计信息
	 * @return response, not null;
	 */
	public FMSAdminAPIResponse getApps(boolean verbose, boolean force) {
		return getFMSAdminAPIResponse("getApps", new Parameter("verbose", verbose),new Parameter("force", force));
	}	
	/**
	 * 
	 * @param appName required. 完全限定的应用程序名称
	 * @return response, not null;
	 */
	public FMSAdminAPIResponse getAppStats(String appName) {
		return getFMSAdminAPIResponse("getAppStats", new Parameter("appName", appName));
	}	
	/**
	 * 
	 * @param key required. 可能的值包括：hostPort、blackListIP 和 blackList。有关这些
	 * 键的说明，请参见 aa-config.xml。
	 * @param scope required. 唯一的允许值为 APPLICATION。
	 * @return response, not null;
	 */
	public FMSAdminAPIResponse getConfig(String key, String scope) {
		// The admin method sent for this query is "getConfig2", not "getConfig".
		return getFMSAdminAPIResponse("getConfig2", new Parameter("key", key),new Parameter("scope", scope));
	}
	/**
	 * 
	 * @return response, not null;
	 */
	public FMSAdminAPIResponse getServices() {
		return getFMSAdminAPIResponse("getServices");
	}
	/**
	 * 
	 * @return response, not null; 测试连接
	 */
	public FMSAdminAPIResponse ping() {
		return getFMSAdminAPIResponse("ping");
	}
	/**
	 * 
	 * @return response, not null;
	 */
	public FMSAdminAPIResponse getFileCacheStats() {
		return getFMSAdminAPIResponse("getFileCacheStats");
	}	
	/**
	 * 
	 * @return response, not null; 获取service版本
	 */
	public FMSAdminAPIResponse getLicenseInfo() {
		return getFMSAdminAPIResponse("getLicenseInfo");
	}
	/**
	 * 
	 * @return response, not null; 获取流量
	 */
	public FMSAdminAPIResponse getIOStats() {
		return getFMSAdminAPIResponse("getIOStats");
	}
	/**
	 * 
	 * @return response, not null; 获取 VHost 统计信息
	 */
	public FMSAdminAPIResponse getVHostStats() {
		return getFMSAdminAPIResponse("getVHostStats");
	}	
	/**
	 * 
	 * @return response, not null; 获取服务器统计信息
	 */
	public FMSAdminAPIResponse getServerStats() {
		return getFMSAdminAPIResponse("getServerStats");
	}
	/**
	 * 
	 * @param appInst required. 实例的完全限定的名称；此名称可以包括绝对路径。
	 * 例如：
	 * /user1/myappname/houseshow 或_definst_/livestream3。
	 * @return response, not null;
	 */
	public FMSAdminAPIResponse getInstanceStats(String appInst) {
		Parameter parameter = new Parameter("appInst", appInst);
		return getFMSAdminAPIResponse("getInstanceStats", parameter);
	}

	/**
	 * Every query goes through here, so a caller either gets a response whose code is not
	 * MethodNotAllowed and whose level is not "error", or an exception.
	 */
	FMSAdminAPIResponse getFMSAdminAPIResponse(String method,
			Parameter... parameters) {
		String url = buildUrl(method, parameters);
		
		// The URL is built before this check so that the exception message can include it.
		if (StringHelper.isEmpty(adminPwd)) {
			throw new APINotAllowedException("password should not empty, url: "
					+ url);
		}
		Response response = PureClient.get(url);
		if (response.isFail()) {
			// Transport failures report the URL with the password masked.
			throw new MAMException(response.getExceptionInfo()+ "; url: "+ getAdminUrlWithMaskedPasswd(url));
		}
		String responseXmlText = response.getResponseBodyAsTrimStr();
		if (LOG.isDebugEnabled()) {
			LOG.debug("response Headers: " + response.getResponseHeaders());
		}
		FMSAdminAPIResponse fmsAdminAPIResponse = new FMSAdminAPIResponse(
				responseXmlText, url);
		// check if throw unchecked exception;
		if (fmsAdminAPIResponse.isNotAllowed()) {
			throw new APINotAllowedException(fmsAdminAPIResponse.getErrorDetail());
		}
		if (fmsAdminAPIResponse.isError()) {
			throw new MAMException(fmsAdminAPIResponse.getErrorDetail());
		}

		return fmsAdminAPIResponse;
	}

	String buildUrl(String method, Parameter... parameters) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://").append(host).append(":").append(mgrPort).append("/admin/");
		sb.append(method).append("?auser=").append(encode(adminUser)).append("&apswd=").append(encode(adminPwd));
		// append more parameters;
		for (int i = 0; i < parameters.length; i++) {
			Parameter parameter = parameters[i];
			sb.append("&").append(parameter.getName()).append("=").append(encode(parameter.getValue()));
		}
		return sb.toString();
	}

	/**
	 * String.valueOf turns booleans into "true" or "false" and turns null into the text "null",
	 * which is then URL-encoded as UTF-8.
	 */
	private static String encode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new MAMException(e);
		}
	}
	
	/**
	 * @return info, should not be null;
	 */
	public FMSLicenseInfo getServerVersion() {
		// All three fields come from a single getLicenseInfo request.
		FMSAdminAPIResponse licenseInfo = this.getLicenseInfo();
		String version = licenseInfo.getStringByXPath("/result/data/version");
		String build = licenseInfo.getStringByXPath("/result/data/build");
		String name = licenseInfo.getStringByXPath("/result/data/name");
		if (LOG.isDebugEnabled()) {
			LOG.debug("version: " + version + ", build: " + build + ", name: " + name);
		}
		return new FMSLicenseInfo(name, version, build);
	}
	
	/**
	 * @return bytes_in and bytes_out from the IO statistics
	 */
	public Map<String, String> getIOUsed() {
		// Both values come from one getIOStats request. A field missing from the XML is stored as
		// whatever the reader returns for it.
		Map<String, String> values = new HashMap<String, String>();
		FMSAdminAPIResponse ioStats = this.getIOStats();
		values.put("bytes_in", ioStats.getStringByXPath("/result/data/bytes_in"));
		values.put("bytes_out", ioStats.getStringByXPath("/result/data/bytes_out"));
		return values;
	}
	
	/**
	 * 
	 * 流量监控 
	 */
	public Map<String, String> getBandwidthInfo() {
		Map<String, String> values = new HashMap<String, String>();
		// Makes two requests: bw_in is read from the VHost statistics and bw_out from the IO
		// statistics.
		values.put("bw_in", this.getVHostStats().getStringByXPath("/result/data/bw_in"));
		values.put("bw_out", this.getIOStats().getStringByXPath("/result/data/bw_out"));
		return values;
	}
	
	/**
	 * 服务器负载 
	 */
	public Map<String, String> getCpuAndMemInfo(){
		Map<String, String> values = new HashMap<String, String>();
		// Each value triggers its own getServerStats request, so the CPU and memory figures can
		// come from two different moments.
		values.put("cpu_Usage", this.getServerStats().getStringByXPath("/result/data/cpu_Usage"));
		values.put("memory_Usage", this.getServerStats().getStringByXPath("/result/data/memory_Usage"));
		return values;  
	}
	/**
	 * 服务器注册信息获取 
	 */
	String getServerRegInfo() {
		FMSAdminAPIResponse licenseInfo = this.getLicenseInfo();
		return licenseInfo.getStringByXPath("/result/data/name");
	}
	/**
	 * 服务器是否注册
	 */
	public boolean isRegistered() {
		// Registration holds only when the license name matches this exact, case-sensitive string.
		return "Flash Media Interactive Server".equals(getServerRegInfo());
	}
	/**
	 * Pings the server and reports RUNNING only when the reply code is NetConnection.Call.Success.
	 * Because error and not-allowed replies already throw inside getFMSAdminAPIResponse, STOPPED
	 * is set only for a reply that has some other code and a non-error level.
	 */
	public VideoServerInfo getServerStatus(){
		try{
			ServerConst.ServerStatus ss=null;
			FMSAdminAPIResponse resp=ping();
			if(RESULT_SUCCESS.equals(resp.getCode())) {
				ss=ServerConst.ServerStatus.RUNNING;
			}else{
				ss=ServerConst.ServerStatus.STOPPED;
				LOG.warn(resp+"");
			}
			return new VideoServerInfo(null, ss, resp.getCode()+"; url: "+ getAdminUrlWithMaskedPasswd(resp.getRequestedUrl()));
		}catch(MAMException e){
			throw e;
		}catch(Exception e){
			throw new MAMException(e);
		}
	}
	/**
	 * @return like http://fms-host.example:1111/admin/getVHostStats?auser=root&apswd=******
	 */
	static String getAdminUrlWithMaskedPasswd(String adminUrl) {
		// The password is masked with StringHelper.toSecurityMaskForm. The result ends with the
		// masked password, so any parameters buildUrl placed after it do not appear in the
		// returned text.
		if (adminUrl == null) {return null;}
		String maskedPasswd = StringHelper.toSecurityMaskForm(StringHelper
				.substring(adminUrl, ANDPASSWD_IN_QRYSTR, "&"));
		return StringHelper.substring(adminUrl, null, ANDPASSWD_IN_QRYSTR)
				+ ANDPASSWD_IN_QRYSTR + maskedPasswd;
	}
}
