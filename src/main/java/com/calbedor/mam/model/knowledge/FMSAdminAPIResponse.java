/*
 * Wraps one XML reply from the administration API and reads its fields by XPath. The text is
 * parsed once, in the constructor. The code, level, description and timestamp getters read fixed
 * paths under /result, and isError and isNotAllowed are built on top of them. Any URL shown
 * through the getters, getErrorDetail or toString has its password masked by the client's helper.
 */
package com.calbedor.mam.model.knowledge;

import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.XmlReader;

public class FMSAdminAPIResponse {

	private String responseXmlText;
	private String requestedUrl;
	private XmlReader xmlReader;

	FMSAdminAPIResponse(String responseXmlText) {this(responseXmlText, null);}

	/*
	 * package access;
	 */
	FMSAdminAPIResponse(String responseXmlText,String requestedUrl) {
		this.requestedUrl = requestedUrl;
		this.responseXmlText = responseXmlText;
		// Parsing happens here, once, and every later getter shares this reader.
		this.xmlReader = new XmlReader(responseXmlText);
	}

	public String getErrorDetail() {
		// The URL suffix is added only when a URL was given. The one-argument constructor passes
		// none.
		String urlInfo = StringHelper.isEmpty(requestedUrl) ? "" : "; url(passwd hidden): "+ getRequestedUrl();
		return this.getCode() + ": " + this.getDescription() + " @" + this.getTimestamp()+ urlInfo;
	}
	
	/**
	 * @return 'error'相关的信息 如：<code>
	 * <result>
   <code>Admin.API.MethodNotAllowed</code>
   <level>error</level>
   <description>yourname此用户无权访问此应用程序</description>
   <timestamp>1810709753</timestamp>
   </result></code>
	 */
	public boolean isError() {
		return "error".equals(getLevel());
	}
	
	public boolean isNotAllowed() {
		// Matches the code in the sample shown on isError, so a not-allowed reply is also an error
		// reply.
		return "Admin.API.MethodNotAllowed".equals(getCode());
	}

	public String getCode() {
		return this.getStringByXPath("/result/code");
	}

	public String getLevel() {
		return this.getStringByXPath("/result/level");
	}

	public String getDescription() {
		return this.getStringByXPath("/result/description");
	}

	public String getTimestamp() {
		return this.getStringByXPath("/result/timestamp");
	}

	public String getStringByXPath(String xpath) {
		return xmlReader.getStringByXPath(xpath);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FMSAdminAPIResponse [responseXmlText=").append(
				responseXmlText).append("; url(passwd hidden)=").append(getRequestedUrl()).append("]");
		return builder.toString();
	}

	public String getRequestedUrl() {
		// Returns null when no URL was stored.
		return FMSAdminAPIClient.getAdminUrlWithMaskedPasswd(requestedUrl);
	}
}
