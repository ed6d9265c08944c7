/*
 * Drives the CMS console and front pages of one started MAS instance through its dispatcher, and
 * checks results by redirect URLs, response bodies and the managers taken from the root context.
 * startMAS runs once before any test. It fetches the three managers, makes one video, waits until
 * the video is available, then passes and publishes it so that player and video tags have a
 * published video to show. Each test builds its own site through newSite or importSite under a
 * name no other test uses, because sites are found again by name. Console calls go through admin,
 * or through gated where the request must first pass AntiXSSRequest; front pages go through
 * filter, which puts a servlet filter in front of the dispatcher.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.dev4.jdk16.cms.ITemplateManager;
import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.cms.bo.Template;
import com.calbedor.dev4.jdk16.cms.bo.TemplateVersion;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.xss.AntiXSSRequest;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.service.IRepositoryService;
import com.calbedor.mam.view.cms.IPageLinkManager;
import com.calbedor.mam.view.cms.ISiteManager;
import com.calbedor.mam.view.filter.MASPageLinkFilter;
import com.calbedor.mam.view.filter.PageGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Job 40 (CMS: sites, templates, page links) and the rules it rests on: sites made and imported through the site form,
 * templates and page links through theirs, pages rendered by MASPageLinkFilter and PageGenerator. One published video
 * feeds the player and object tags.
 */
public class CmsJobsTest {
	/**
	 * The console's main CMS action; its method parameter picks the operation: openSite,
	 * closeSite, validateTemplate, exportTemplates, listVersion or restoreVersion.
	 */
	private static final String MAIN = "/console/contentGen/main.do";
	private static ISiteManager siteManager;
	private static ITemplateManager templateManager;
	private static IPageLinkManager pageLinkManager;
	/**
	 * Id of the published video made in startMAS, shared by the tests that render player or video
	 * tags.
	 */
	private static int video;

	@BeforeClass
	public static void startMAS() throws Exception {
		MASTestSupport.start();
		siteManager = (ISiteManager) MASTestSupport.getRootContext().getBean("siteManager");
		templateManager = (ITemplateManager) MASTestSupport.getRootContext().getBean("templateManager");
		pageLinkManager = (IPageLinkManager) MASTestSupport.getRootContext().getBean("pageLinkManager");
		// The file is named cms-player.mp4, and that name is the title the page test later expects
		// inside its h1.
		video = MASTestSupport.newVideo(MASTestSupport.testVideo(MASTestSupport.tempDir("cms-"), "cms-player.mp4")).getId();
		// Checked before pass and publish, so a failed transcode stops the whole class here rather
		// than in a later test.
		assertEquals(VideoStatusEnum.AVAILABLE, MASTestSupport.processed(video).getStatus());
		admin("GET", "/console/video/main.do", "method", "pass", "id", "" + video);
		admin("GET", "/console/video/main.do", "method", "publish", "id", "" + video);
	}

	/**
	 * Sends an administrator's request straight to the dispatcher, without the request gate, and
	 * returns its response.
	 */
	private static MockHttpServletResponse admin(String method, String path, String... params) throws Exception {
		return MASTestSupport.dispatch(MASTestSupport.adminRequest(method, path, params));
	}

	/** The site the site form makes (export type "no": an empty site, no ZIP), made the current site. */
	private static Site newSite(String name) throws Exception {
		// On success the form redirects to the site list; any other redirect, or none, fails here
		// before the lookup by name.
		assertEquals("/mas/console/contentGen/main.do?method=listSite", admin("POST", "/console/contentGen/siteForm.do",
				"method", "uploadV2", "element.name", name, "element.siteMark", name, "element.exportType", "no").getRedirectedUrl());
		Site site = siteManager.findFirst("name", name);
		// Done last, so the site is the current one for the console calls the caller makes next.
		admin("GET", MAIN, "method", "openSite", "id", "" + site.getId());
		return site;
	}

	/** The request as the request gate hands it on (its parameters HTML-escaped, their sent values kept). */
	private static MockHttpServletResponse gated(String method, String path, String... params) throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		// The dispatcher is called directly here, so the response object is made above rather than
		// by MASTestSupport.dispatch.
		MASTestSupport.getDispatcher().service(new AntiXSSRequest(MASTestSupport.adminRequest(method, path, params)), resp);
		return resp;
	}

	/**
	 * An id of 0 makes a new template, and the id of an existing one saves over it, as
	 * aTemplateVersionIsRestored does. The site id is sent both as objectId and as
	 * element.objectId. Because the request passes the gate, the template markup reaches the form
	 * as the gate hands it on.
	 */
	private static MockHttpServletResponse saveTemplate(int siteId, int id, String name, String content) throws Exception {
		return gated("POST", "/console/contentGen/templateForm.do", "id", "" + id, "objectId", "" + siteId, "element.objectId",
				"" + siteId, "element.name", name, "element.content", content);
	}

	private static Template template(int siteId, String name) {
		// Looks the template up by its name through a PageLink of the site that carries the same
		// name.
		return templateManager.getTemplate(name, new PageLink(siteId, name));
	}

	private static void newPageLink(Site site, String url, String templateName) throws Exception {
		// A saved page link redirects to the site's page link list, with the site id in the URL.
		// The page link takes its template's name.
		assertEquals("/mas/console/contentGen/main.do?method=list&siteId=" + site.getId(), admin("POST",
				"/console/contentGen/edit.do", "siteId", "" + site.getId(), "element.siteId", "" + site.getId(), "element.name",
				templateName, "element.urlPattern", url, "element.templateName", templateName).getRedirectedUrl());
	}

	/** A request for the URL through MASPageLinkFilter, then the *.do servlet if the filter passes it on. */
	private static MockHttpServletResponse front(String path, String... params) throws Exception {
		// An admin request, so ${userName} renders as admin on front pages, while the visitor
		// request in aTtPageRendersItsHtml renders as guest.
		MockHttpServletRequest req = MASTestSupport.adminRequest("GET", path, params);
		// MASPageLinkFilter sees a desktop browser's User-Agent, as a visitor's browser would send
		// one.
		req.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) Firefox/115.0");
		return filter(new MASPageLinkFilter(), req);
	}

	private static MockHttpServletResponse filter(Filter filter, MockHttpServletRequest req) throws Exception {
		// A new filter is made and initialised against the test servlet context for each request.
		filter.init(new MockFilterConfig(MASTestSupport.getServletContext()));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		// A request the filter lets through is handed to the dispatcher, as the servlet behind the
		// filter would receive it.
		filter.doFilter(req, resp, new FilterChain() {
			public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
				MASTestSupport.getDispatcher().service(request, response);
			}
		});
		return resp;
	}

	private static String validate(String content) throws Exception {
		// Returns the checker's answer as text: a JSON array of messages, which is "[]" when the
		// content has none.
		return gated("POST", MAIN, "method", "validateTemplate", "content", content).getContentAsString();
	}

	@Test
	public void aTemplateWithTheProjectsTagsRendersAtItsPageLinksFriendlyUrl() throws Exception {
		Site site = newSite("cmsFront");
		// The content uses each thing the page checks below: the user and base URL variables, a
		// player and a video block for the id taken from the request, a play statistic inside the
		// block, and a pagelet named cmsFoot.
		String content = "<html><body><p>user ${userName} base ${baseUrl}</p>\n<TRS_PLAYER id=\"${param.id}\" width=\"320\"/>\n"
				+ "<TRS_MASVIDEO id=\"${param.id}\"><h1>${title}</h1><TRS_STATDYNAMIC value=\"playvideo\"/></TRS_MASVIDEO>\n"
				+ "<TRS_PAGELET templateName=\"cmsFoot\"/></body></html>";
		// The content must pass validateTemplate with no messages before it is saved.
		assertEquals("[]", validate(content));
		assertEquals("/mas/console/contentGen/main.do?method=listTemplate&objectId=" + site.getId(),
				saveTemplate(site.getId(), 0, "cmsHome", content).getRedirectedUrl());
		// the pagelet the template names is made, its content its name
		assertEquals("cmsFoot", template(site.getId(), "cmsFoot").getContent());
		newPageLink(site, "/front/cms/home.do", "cmsHome");

		// Plays of the video are counted before the page is requested, so the check at the end
		// needs a rise of exactly one and not an empty table.
		IAccessor<?> dynamics = (IAccessor<?>) MASTestSupport.getRootContext().getBean("statDynamicDAO");
		SearchFilter plays = SearchFilter.getDefault();
		plays.addEqCondition("objectId", video);
		plays.addEqCondition("operationType", OperationType.PLAYVIDEO);
		int played = dynamics.total(plays);
		// The id parameter fills ${param.id} in both the player and the video block.
		MockHttpServletResponse page = front("/front/cms/home.do", "id", "" + video);
		String html = page.getContentAsString();
		assertEquals(200, page.getStatus());
		// The user name and base URL come from the admin request that front builds.
		assertTrue(html, html.contains("<p>user admin base http://127.0.0.1:8080/mas</p>"));
		// The player writes the video id into flashvars and keeps the width of 320.
		assertTrue(html, html.contains("flashvars.vid = '" + video + "'") && html.contains("\"320\""));
		// The h1 holds the video's title, which is its file name, and the pagelet renders its
		// content, cmsFoot, just before the body closes.
		assertTrue(html, html.contains("<h1>cms-player.mp4</h1>") && html.contains("cmsFoot</body>"));
		// The play that TRS_STATDYNAMIC records reaches the table only when this scheduled job
		// runs; before that the total is still played.
		MASTestSupport.runScheduled("用户动态延迟写入");
		assertEquals(played + 1, dynamics.total(plays));
	}

	@Test
	public void aCompatibleExportTakesItsMaterialFromTheRepositoryOnly() throws Exception {
		Site site = newSite("cmsMaterial");
		// The repository's folder on disk; the material given to the export must lie inside it.
		String repository = ((IRepositoryService) MASTestSupport.getRootContext().getBean("repositoryService")).getPhysicalPath();
		// The css folder sits in the repository under the site's name, so the ZIP path below comes
		// out as cmsMaterial/css/site.css.
		File css = new File(repository, "cmsMaterial/css");
		FileUtils.writeStringToFile(new File(css, "site.css"), "p{}", "UTF-8");
		File outside = MASTestSupport.tempDir("cms-outside-");
		FileUtils.writeStringToFile(new File(outside, "other.txt"), "x", "UTF-8");
		// This export also names a js folder outside the repository, and its response must have no
		// bytes at all.
		MockHttpServletResponse refused = admin("POST", MAIN, "method", "exportTemplates", "siteId", "" + site.getId(), "exportType",
				"compatible", "zipName", "cmsMaterial", "cssLocation", css.getPath(), "jsLocation", outside.getPath());
		assertEquals(0, refused.getContentAsByteArray().length);

		// The same export with jsLocation left out and only the css folder inside the repository.
		MockHttpServletResponse export = admin("POST", MAIN, "method", "exportTemplates", "siteId", "" + site.getId(), "exportType",
				"compatible", "zipName", "cmsMaterial", "cssLocation", css.getPath());
		Set<String> names = zipNames(export.getContentAsByteArray());
		assertTrue(names.toString(), names.contains("cmsMaterial/css/site.css"));
	}

	@Test
	public void aClosedSitesPageLinksAnswer404() throws Exception {
		Site site = newSite("cmsClosed");
		// ${site.name} renders the site's name, here cmsClosed.
		saveTemplate(site.getId(), 0, "cmsClosed", "<p>open ${site.name}</p>");
		newPageLink(site, "/front/cms/closed.do", "cmsClosed");
		assertEquals("<p>open cmsClosed</p>", front("/front/cms/closed.do").getContentAsString());
		// After closeSite the same URL answers 404, while the page link and its template are left
		// in place.
		admin("GET", MAIN, "method", "closeSite", "id", "" + site.getId());
		assertEquals(404, front("/front/cms/closed.do").getStatus());
	}

	@Test
	public void anInvalidTemplateIsRefusedByValidateTemplate() throws Exception {
		// Three messages are expected for this content; only the text for the unknown tag is
		// checked.
		JSONArray errors = new JSONArray(validate("<TRS_NOSUCH/><TRS_MASVIDEO id=\"1\"><TRS_PAGELET/>"));
		assertEquals(errors.toString(), 3, errors.length());
		assertTrue(errors.toString().contains("unknown tag <TRS_NOSUCH>"));
	}

	@Test
	public void aTemplateVersionIsRestored() throws Exception {
		Site site = newSite("cmsVersions");
		// Saved twice under one name: id 0 first makes the template, then the template's own id
		// saves the second content over it.
		saveTemplate(site.getId(), 0, "cmsVersioned", "<p>first</p>");
		Template t = template(site.getId(), "cmsVersioned");
		saveTemplate(site.getId(), t.getId(), "cmsVersioned", "<p>second</p>");
		assertEquals("<p>second</p>", templateManager.get(t.getId()).getContent());
		// The listing is read from the videoObjects request attribute that the action leaves for
		// its view.
		MockHttpServletRequest list = MASTestSupport.adminRequest("GET", MAIN, "method", "listVersion", "templateId", "" + t.getId());
		MASTestSupport.dispatch(list);
		@SuppressWarnings("unchecked")
		PagedList<TemplateVersion> versions = (PagedList<TemplateVersion>) list.getAttribute("videoObjects");
		// The last item on the page is taken as the first version, and the assert on its version
		// number checks that it is.
		TemplateVersion first = versions.getPageItems().get(versions.getPageItems().size() - 1);
		assertEquals(1, first.getVersion());
		String back = admin("GET", MAIN, "method", "restoreVersion", "id", "" + first.getId()).getRedirectedUrl();
		// The redirect is matched by its start, so anything after the site id is allowed.
		assertTrue(back, back.startsWith("/mas/console/contentGen/main.do?method=listTemplate&objectId=" + site.getId()));
		// After the restore the template holds the first content again.
		assertEquals("<p>first</p>", templateManager.get(t.getId()).getContent());
	}

	/** The entry names of a ZIP. */
	private static Set<String> zipNames(byte[] zip) throws Exception {
		Set<String> names = new HashSet<String>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		// getNextEntry skips the data of the entry before it, so only entry names are read.
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			names.add(e.getName());
		}
		return names;
	}

	/** A ZIP of the given entries (name, content, name, content...). */
	private static byte[] zip(String... entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Names and contents are read in pairs from the start; a last name with no content after
		// it is left out.
		for (int i = 0; i + 1 < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes("UTF-8"));
			zip.closeEntry();
		}
		// Closing writes the ZIP's central directory; without that the bytes would not read back
		// as a ZIP.
		zip.close();
		return bytes.toByteArray();
	}

	private static Site importSite(String name, String type, byte[] zip, String... params) throws Exception {
		MockHttpServletRequest req = MASTestSupport.adminRequest("POST", "/console/contentGen/siteForm.do", "method", "uploadV2",
				"element.name", name, "element.siteMark", name, "element.exportType", type);
		// Extra form fields use the same pairing; the static import passes element.initType this
		// way.
		for (int i = 0; i + 1 < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		// every ZIP is uploaded under one name, as each new one must be read anew
		MASTestSupport.multipart(req, "zipFile", "site.zip", zip);
		assertEquals("/mas/console/contentGen/main.do?method=listSite", MASTestSupport.dispatch(req).getRedirectedUrl());
		// The site is found by its name once the form has redirected to the site list.
		return siteManager.findFirst("name", name);
	}

	@Test
	public void aSiteZipOfEachKindIsImportedAndExportedAgain() throws Exception {
		// The entries hold JSON, although their names end in .xml. There are two templates and one
		// page link bound to zipHome.
		String templates = "[{\"name\":\"zipHome\",\"content\":\"<p>zip</p>\"},{\"name\":\"zipFoot\",\"content\":\"foot\"}]";
		String links = "[{\"name\":\"zipHome\",\"urlPattern\":\"/front/zip/home.do\",\"templateName\":\"zipHome\"}]";
		// The common ZIP spells its page link entry pageLinks.xml and carries a css file; the
		// compatible ZIP spells it pagelinks.xml and carries none. Each import must still give two
		// templates and one page link.
		Site common = importSite("zipCommon", "common", zip("site.xml", "{\"name\":\"zip\"}", "pageLinks.xml", links,
				"templates.xml", templates, "css/site.css", "p{}"));
		assertEquals(2, templateManager.countUnderSite(common));
		assertEquals(1, pageLinkManager.countUnderSite(common));
		String templatesDir = ((IRepositoryService) MASTestSupport.getRootContext().getBean("repositoryService")).getTemplatesDir();
		// The common import copies the css file into the templates folder, under the site's name.
		assertEquals("p{}", FileUtils.readFileToString(new File(templatesDir, "zipCommon/css/site.css"), "UTF-8"));

		Site compatible = importSite("zipCompatible", "compatible", zip("site.xml", "{}", "pagelinks.xml", links,
				"templates.xml", templates));
		assertEquals(2, templateManager.countUnderSite(compatible));
		assertEquals(1, pageLinkManager.countUnderSite(compatible));

		// Each HTML file becomes a template named after the file without .html, so index.html
		// gives the template index.
		Site pages = importSite("zipStatic", "static", zip("index.html", "<p>index</p>", "detail.html", "<p>detail</p>"),
				"element.initType", "default");
		assertEquals("<p>index</p>", template(pages.getId(), "index").getContent());
		assertEquals(2, templateManager.countUnderSite(pages));
		// The count of page links expected from a static import with the default init type.
		assertEquals(13, pageLinkManager.countUnderSite(pages));

		// The fourth kind, no, makes an empty site without any ZIP.
		assertNotNull(newSite("zipNo"));

		// The export of the common site, named zipOut, is read back both as a list of entry names
		// and as an import.
		MockHttpServletResponse export = admin("POST", MAIN, "method", "exportTemplates", "siteId", "" + common.getId(),
				"exportType", "common", "zipName", "zipOut");
		Set<String> names = zipNames(export.getContentAsByteArray());
		assertTrue(names.toString(), names.containsAll(Arrays.asList("site.xml", "pagelinks.xml", "templates.xml", "css/site.css")));
		// Importing the export again must give the same templates, with the same content, and the
		// same page link.
		Site again = importSite("zipAgain", "common", export.getContentAsByteArray());
		assertEquals(2, templateManager.countUnderSite(again));
		assertEquals("<p>zip</p>", template(again.getId(), "zipHome").getContent());
		assertEquals(1, pageLinkManager.countUnderSite(again));

		// a ZIP without the site files is refused, and no site is left of it
		try {
			// The test passes only if the dispatch itself throws an Exception. The AssertionError
			// from the redirect check in importSite, or from the throw below, is an Error and
			// escapes the catch.
			importSite("zipBroken", "common", zip("index.html", "<p>x</p>"));
			throw new AssertionError("imported");
		} catch (Exception e) {
			// A refused import must leave no site of that name.
			assertFalse(siteManager.exists("name", "zipBroken"));
		}
	}

	@Test
	public void aTtPageRendersItsHtml() throws Exception {
		// The page is written under WEB-INF as cmsPage.html, and the request below asks for
		// cmsPage.tt; PageGenerator must render the HTML for it.
		FileUtils.writeStringToFile(new File(MASTestSupport.getServletContext().getRealPath("/WEB-INF/cmsPage.html")),
				"<p>${userName} plays <TRS_MASVIDEO id=\"${param.id}\">${title}</TRS_MASVIDEO></p>", "UTF-8");
		// A request without the admin login, so ${userName} renders as guest.
		MockHttpServletRequest req = MASTestSupport.request(MASTestSupport.getServletContext(), "GET", "/WEB-INF/cmsPage.tt");
		req.addParameter("id", "" + video);
		MockHttpServletResponse page = filter(new PageGenerator(), req);
		assertEquals("<p>guest plays cms-player.mp4</p>", page.getContentAsString());
		// a page that is not there is passed on, and the container answers 404
		assertEquals(404, filter(new PageGenerator(), MASTestSupport.request(MASTestSupport.getServletContext(), "GET",
				"/nosuchpage.tt")).getStatus());
	}
}
