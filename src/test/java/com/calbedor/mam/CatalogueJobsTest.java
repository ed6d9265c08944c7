/*
 * Drives the media console and front pages end to end with mock requests, passed through
 * MASTestSupport.dispatch, and checks the results through the service beans or the attributes each
 * handler left on its request. startMAS must run first: it starts the application and fetches the
 * two services and the temporary media directory that every helper and test shares. Fixtures are
 * built the way a user would build them. video() uploads a file and then creates the MAS video,
 * category() posts the category form, edit() posts the video form and moveVideo() posts the move
 * form. Data is not reset between tests, so the search task is guarded by a static flag and is
 * created only once per run.
 */
package com.calbedor.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calbedor.client.FullTextStore;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.CatalogMetadata;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.VideoCatalog;
import com.calbedor.mam.bo.VideoSearchRecord;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.manager.ICatalogMetadataManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Jobs 19 (video metadata and custom catalogue), 20 (categories), 21 (tags), 22 (full-text search) and 23 (recycle bin),
 * and the rules they rest on.
 */
public class CatalogueJobsTest {
	/**
	 * The video console controller. Tests pick its handler through the method parameter each
	 * request carries.
	 */
	private static final String VIDEO = "/console/video/main.do";
	private static IVideoService videoService;
	private static ICategoryService categoryService;
	/**
	 * The shared directory where video() writes its test files. Each name carries
	 * System.nanoTime(), so uploads in the same directory do not collide.
	 */
	private static File media;

	@BeforeClass
	public static void startMAS() throws Exception {
		// Must come before the bean lookups below, since the root context only exists once the
		// application has started.
		MASTestSupport.start();
		videoService = (IVideoService) MASTestSupport.getRootContext().getBean("videoService");
		categoryService = (ICategoryService) MASTestSupport.getRootContext().getBean("categoryService");
		media = MASTestSupport.tempDir("catalogue-");
	}

	/** An administrator's request in UTF-8, as the encoding filter makes every request. */
	private static MockHttpServletRequest request(String method, String path, String... params) throws Exception {
		MockHttpServletRequest req = MASTestSupport.adminRequest(method, path, params);
		req.setCharacterEncoding("UTF-8");
		return req;
	}

	private static MockHttpServletResponse dispatch(String method, String path, String... params) throws Exception {
		return MASTestSupport.dispatch(request(method, path, params));
	}

	/** The model the request's handler gave its view. */
	private static Object model(String name, String path, String... params) throws Exception {
		// The request is kept so the attributes its handler set during dispatch can be read
		// afterwards. The result is null when the handler set none under that name.
		MockHttpServletRequest req = request("GET", path, params);
		MASTestSupport.dispatch(req);
		return req.getAttribute(name);
	}

	/** A MAS video of an uploaded test video, made through the source video form. */
	private static MASVideo video(String title) throws Exception {
		File file = MASTestSupport.testVideo(media, "v" + System.nanoTime() + ".mp4");
		// The file's bytes travel in the multipart field uf, as the source video upload form sends
		// them.
		MockHttpServletRequest upload = MASTestSupport.multipart(MASTestSupport.adminRequest("POST", "/console/video/sourceVideo.do", "method", "upload"),
				"uf", file.getName(), FileUtils.readFileToByteArray(file));
		// The upload answers with JSON. Its id is the source video id, which addNew takes as
		// element.id.
		int sourceId = new JSONObject(MASTestSupport.dispatch(upload).getContentAsString()).getInt("id");
		// typeId 1 is the same category id that categoryWithVideosOrChildrenIsNotDeleted later
		// moves a video back into.
		dispatch("POST", "/console/video/addNew.do", "element.id", String.valueOf(sourceId), "element.title", title,
				"element.tagsOnCreated", "", "element.intro", "", "typeId", "1");
		// The response of addNew is not read, so the new MAS video is found through the source
		// video id.
		return videoService.getMASVideoBySourceVideoId(sourceId);
	}

	/** Posts the video's form as its page does: back to the page's URL, edit.do?element.id=N, which carries the id. */
	private static void edit(MASVideo video, String... fields) throws Exception {
		// Reads the JSP source from the project tree. The assertion guarantees that the id added
		// below is the only element.id the handler receives.
		String page = FileUtils.readFileToString(new File("src/main/webapp/WEB-INF/jsps/console/video/form.jsp"), "UTF-8");
		assertFalse("the form sends element.id a second time", page.contains("\"element.id\""));
		MockHttpServletRequest req = request("POST", "/console/video/edit.do", fields);
		// Both are set because MockHttpServletRequest does not turn a query string into
		// parameters. The query string mirrors the page's URL, and the parameter is what binding
		// reads.
		req.setQueryString("element.id=" + video.getId());
		req.addParameter("element.id", String.valueOf(video.getId()));
		MockHttpServletResponse resp = MASTestSupport.dispatch(req);
		// Only a successful save redirects to the detail page, so any other outcome fails the
		// calling test here. /mas is the context path.
		assertEquals("/mas/console/video/main.do?method=detail&id=" + video.getId(), resp.getRedirectedUrl());
	}

	private static List<Integer> ids(Object pagedList) {
		List<Integer> ids = new ArrayList<Integer>();
		// Full-text handlers list VideoSearchRecord items and the others list MASVideo items. Any
		// other item type throws ClassCastException. Only the current page is read, in page order.
		for (Object o : ((PagedList<?>) pagedList).getPageItems()) {
			ids.add(o instanceof VideoSearchRecord ? ((VideoSearchRecord) o).getMasVideoId() : ((MASVideo) o).getId());
		}
		return ids;
	}

	/** The errMsg a redirect carries. */
	private static String message(MockHttpServletResponse resp) throws Exception {
		String url = resp.getRedirectedUrl();
		// Takes everything after the 7 characters of errMsg= up to the end of the URL, so errMsg
		// must be the last parameter. Returns an empty string when the redirect carries no
		// message.
		return url.contains("errMsg=") ? URLDecoder.decode(url.substring(url.indexOf("errMsg=") + 7), "UTF-8") : "";
	}

	@Test
	public void anEditedRegionOrLanguageIsUpdatedNotAddedAgain() throws Exception {
		// Posting without an id adds a new row.
		dispatch("POST", "/console/video/region.do", "element.name", "编辑前地区");
		dispatch("POST", "/console/video/language.do", "element.name", "编辑前语言");
		// Finds each new row by its exact name. get(0) needs the name to match at least one row.
		SearchFilter byName = SearchFilter.getDefault();
		byName.addEqCondition("name", "编辑前地区");
		Region region = videoService.pagedRegions(byName).getPageItems().get(0);
		byName = SearchFilter.getDefault();
		byName.addEqCondition("name", "编辑前语言");
		Language language = videoService.pagedLanguages(byName).getPageItems().get(0);
		// Totals taken before the edits, to prove below that no row was added.
		int regions = videoService.pagedRegions(SearchFilter.getDefault()).getTotalItemCount();
		int languages = videoService.pagedLanguages(SearchFilter.getDefault()).getTotalItemCount();

		// With the id posted, the same handler updates the row in place, so both totals stay
		// unchanged.
		dispatch("POST", "/console/video/region.do", "id", String.valueOf(region.getId()), "element.name", "编辑后地区");
		dispatch("POST", "/console/video/language.do", "id", String.valueOf(language.getId()), "element.name", "编辑后语言");
		assertEquals("编辑后地区", videoService.getRegion(region.getId()).getName());
		assertEquals("编辑后语言", videoService.getLanguage(language.getId()).getName());
		assertEquals(regions, videoService.pagedRegions(SearchFilter.getDefault()).getTotalItemCount());
		assertEquals(languages, videoService.pagedLanguages(SearchFilter.getDefault()).getTotalItemCount());
	}

	@Test
	public void editedTitleAndCatalogueFieldAreReadBack() throws Exception {
		MASVideo video = video("编辑前");
		UrlHelper urlHelper = (UrlHelper) MASTestSupport.getRootContext().getBean("urlHelper");
		// getForEdit with the system context takes the edit lock. While another user holds it,
		// videoCanEdit is false for the administrator's request, and unlock clears it.
		RequestContext reviewer = MASContextUtil.getSystemRequestContext();
		videoService.getForEdit(video.getId(), reviewer);
		assertFalse("another user's edit lock", urlHelper.videoCanEdit(video, request("GET", VIDEO)));
		videoService.unlock(video, reviewer);
		assertTrue(urlHelper.videoCanEdit(video, request("GET", VIDEO)));

		// The region is a free-text field on the video itself, unlike the Region rows of the
		// previous test.
		edit(video, "element.title", "黄河入海", "element.region", "华北");
		assertEquals("黄河入海", videoService.getMASVideo(video.getId()).getTitle());
		assertEquals("华北", videoService.getMASVideo(video.getId()).getRegion());

		String id = String.valueOf(video.getId());
		// Posting without a catalogue id creates the record. The video id goes both as a plain
		// parameter and as the bound field.
		dispatch("POST", "/console/catalog/edit.do", "videoId", id, "element.videoId", id, "element.area", "中国");
		// The list handler filters on sField, sOpr and sWord, here videoId equal to this video's
		// id.
		Object catalogs = model("videoObjects", "/console/catalog/main.do", "method", "list", "sField", "videoId", "sOpr", "eq", "sWord", id);
		VideoCatalog catalog = (VideoCatalog) ((PagedList<?>) catalogs).getPageItems().get(0);
		assertEquals("中国", catalog.getArea());
		// Posting the catalogue id updates that record. The count of 1 below proves no second
		// record was added.
		dispatch("POST", "/console/catalog/edit.do", "id", String.valueOf(catalog.getId()), "element.area", "美国");
		catalogs = model("videoObjects", "/console/catalog/main.do", "method", "list", "sField", "videoId", "sOpr", "eq", "sWord", id);
		assertEquals(1, ((PagedList<?>) catalogs).getTotalItemCount());
		assertEquals("美国", ((VideoCatalog) ((PagedList<?>) catalogs).getPageItems().get(0)).getArea());
	}

	@Test
	public void editedCategoryIsStoredWithItsName() throws Exception {
		MASVideo video = video("江南");
		// A root category, with parent 0. The video stores the category's name alongside its id.
		edit(video, "element.categoryId", String.valueOf(category("风光", 0)));
		assertEquals("风光", videoService.getMASVideo(video.getId()).getCategoryName());
	}

	@Test
	public void addedCatalogueFieldShowsInGeneratedFormAndList() throws Exception {
		dispatch("GET", "/console/catalog/metadata.do", "method", "listMetadatas");
		CatalogMetadata field = new CatalogMetadata();
		field.setStdid(1);
		field.setFieldName("producer");
		field.setFieldDes("制片人");
		// Semicolon-separated values become the form's select options, one per value, as the 乙
		// assertion shows.
		field.setValues("甲;乙");
		ICatalogMetadataManager metadata = (ICatalogMetadataManager) MASTestSupport.getRootContext().getBean("catalogMetadataManager");
		// Added through the manager rather than a form, and deleted in the finally block so later
		// tests see only the shipped fields.
		metadata.addNew(field);
		// a last page holding fewer than five fields is shown as it is, the fields stay
		List<Integer> fields = new ArrayList<Integer>();
		// A page size of 100 gathers every field's id on one page, which assumes fewer than 100
		// fields.
		for (Object o : ((PagedList<?>) model("videoObjects", "/console/catalog/metadata.do", "method", "listMetadatas", "pageSize", "100")).getPageItems()) {
			fields.add(((CatalogMetadata) o).getId());
		}
		// pageNo counts from 0, so with n fields and a page size of n-1 the page numbered 1 holds
		// only the last field. For example, with 6 fields and size 5 it holds field 6 alone.
		PagedList<?> last = (PagedList<?>) model("videoObjects", "/console/catalog/metadata.do", "method", "listMetadatas", "pageNo", "1",
				"pageSize", String.valueOf(fields.size() - 1));
		assertEquals(fields.get(fields.size() - 1), Integer.valueOf(((CatalogMetadata) last.getPageItems().get(0)).getId()));
		assertEquals(fields.size(), ((PagedList<?>) model("videoObjects", "/console/catalog/metadata.do", "method", "listMetadatas")).getTotalItemCount());

		// the JSPs are written beside their templates in the web application, so the shipped ones are put back
		File dir = new File(MASTestSupport.getServletContext().getRealPath(""), "WEB-INF/jsps/console/catalog");
		File form = new File(dir, "videoCatalogForm.jsp");
		File list = new File(dir, "listVideoCatalogs.jsp");
		byte[] shippedForm = FileUtils.readFileToByteArray(form);
		byte[] shippedList = FileUtils.readFileToByteArray(list);
		try {
			// The generator redirects back to the field list.
			MockHttpServletResponse resp = dispatch("GET", "/console/catalog/metadata.do", "method", "generateVideoJsp");
			assertEquals("/mas/console/catalog/metadata.do?method=listMetadatas", resp.getRedirectedUrl());
			String formJsp = FileUtils.readFileToString(form, "UTF-8");
			// The form gets an input labelled with fieldDes and bound to element.producer, plus
			// one option per value. The built-in area field must still be present. The list page
			// gets the new search option.
			assertTrue(formJsp, formJsp.contains("制片人:<form:input path=\"element.producer\"/>"));
			assertTrue(formJsp.contains("<option value='乙'>乙</option>"));
			assertTrue(formJsp.contains("<form:input path=\"element.area\"/>"));
			assertTrue(FileUtils.readFileToString(list, "UTF-8").contains("<option value=\"producer\""));
		} finally {
			FileUtils.writeByteArrayToFile(form, shippedForm);
			FileUtils.writeByteArrayToFile(list, shippedList);
			metadata.delete(field);
		}
	}

	/** A category made through the category form; its id comes back on the redirect. */
	private static int category(String name, int parentId) throws Exception {
		String parent = String.valueOf(parentId);
		// The parent id goes both as a plain parameter and as the bound field.
		MockHttpServletResponse resp = dispatch("POST", "/console/category/edit.do", "parentId", parent, "element.parentId", parent,
				"element.name", name, "element.name_en", "", "element.mediaType", "VOD");
		String url = resp.getRedirectedUrl();
		assertTrue(String.valueOf(url), url.startsWith("/mas/console/category/main.do?method=list&typeId="));
		// The new id is read from after typeId= to the end of the URL. For example, ...&typeId=42
		// gives 42.
		return Integer.parseInt(url.substring(url.indexOf("typeId=") + 7));
	}

	/** Moves the videos as the list pages' move form posts them: the ticked ids joined into one masid. */
	private static String moveVideo(int categoryId, MASVideo... videos) throws Exception {
		StringBuilder masid = new StringBuilder();
		for (MASVideo video : videos) {
			// Ids are comma-joined as the form ticks them: videos 7 and 9 give "7,9".
			masid.append(masid.length() > 0 ? "," : "").append(video.getId());
		}
		MockHttpServletRequest req = request("POST", VIDEO, "method", "changeType", "typeId", String.valueOf(categoryId), "masid",
				masid.toString());
		// This handler forwards instead of redirecting, so its message is read from the request
		// attribute rather than from the URL.
		assertEquals("/WEB-INF/jsps/console/video/moveVideos.jsp", MASTestSupport.dispatch(req).getForwardedUrl());
		return (String) req.getAttribute("errMsg");
	}

	@Test
	public void videoMovedIntoCategoryTreeIsListedUnderItsRoot() throws Exception {
		int parent = category("纪录片", 0);
		int child = category("自然", parent);
		Category childCategory = categoryService.getCategory(child);
		// dn is the id path from the root. Parent 10 with child 11 gives "10/11", root 10 and
		// level 2.
		assertEquals(parent + "/" + child, childCategory.getDn());
		assertEquals(parent, childCategory.getRootId());
		assertEquals(2, childCategory.getLevel());

		MASVideo video = video("草原");
		MASVideo second = video("湿地");
		assertTrue(moveVideo(child, video, second).contains("2个视频被移动到分类[自然]"));
		MASVideo moved = videoService.getMASVideo(video.getId());
		assertEquals(childCategory.getDn(), moved.getCategoryDN());
		assertEquals(childCategory.getDn(), videoService.getMASVideo(second.getId()).getCategoryDN());
		// The video carries the name of its tree's root, not of the child it was moved into. After
		// the move to the root below, it carries 自然 instead.
		assertEquals("纪录片", moved.getCategoryName());
		// Listing a root includes videos filed under its descendants.
		assertTrue(ids(model("videoObjects", "/console/category/main.do", "method", "listVideos", "id", String.valueOf(parent)))
				.contains(video.getId()));
		// Video counts are only refreshed by this scheduled job. videoCount covers a category's
		// own videos, while videoCountWithChildren adds those of its descendants.
		MASTestSupport.runScheduled("分类视频数更新");
		assertEquals(2, categoryService.getCategory(child).getVideoCount());
		assertEquals(0, categoryService.getCategory(parent).getVideoCount());
		assertEquals(2, categoryService.getCategory(parent).getVideoCountWithChildren());

		// moved to the root, the category is a tree of its own and its videos follow
		dispatch("GET", "/console/category/main.do", "method", "moveToType", "fromTypeId", String.valueOf(child), "targetParentTypeId", "0");
		assertEquals(String.valueOf(child), categoryService.getCategory(child).getDn());
		assertEquals(String.valueOf(child), videoService.getMASVideo(video.getId()).getCategoryDN());
		assertEquals("自然", videoService.getMASVideo(video.getId()).getCategoryName());
	}

	@Test
	public void categoryWithVideosOrChildrenIsNotDeleted() throws Exception {
		int parent = category("体育赛事", 0);
		int child = category("足球", parent);
		MASVideo video = video("决赛");
		moveVideo(child, video);

		String delete = "/console/category/main.do";
		// Each refusal names its reason: the child still holds a video, and the parent still has a
		// child. The child survives the attempt.
		assertTrue(message(dispatch("GET", delete, "method", "delete", "id", String.valueOf(child))).contains("下还有视频"));
		assertTrue(message(dispatch("GET", delete, "method", "delete", "id", String.valueOf(parent))).contains("下还有子分类"));
		assertNotNull(categoryService.getCategory(child));

		// Moving the video out empties the child, so the child can be deleted. Deleting the child
		// in turn leaves the parent with no children.
		moveVideo(1, video);
		assertTrue(message(dispatch("GET", delete, "method", "delete", "id", String.valueOf(child))).contains("成功"));
		assertTrue(message(dispatch("GET", delete, "method", "delete", "id", String.valueOf(parent))).contains("成功"));
		assertNull(categoryService.getCategory(child));
		assertNull(categoryService.getCategory(parent));
	}

	@Test
	public void taggedVideosAreListedByTagInConsoleAndFront() throws Exception {
		MASVideo first = video("日出");
		MASVideo second = video("日落");
		// Tags are space-separated. The first video gets both tags, the second only 晨曦, so 山川
		// lists exactly one video.
		edit(first, "element.tags", "晨曦 山川");
		edit(second, "element.tags", "晨曦");
		List<Integer> tagged = ids(model("videoObjects", "/console/tag/main.do", "method", "listVideos", "title", "晨曦"));
		assertTrue(tagged.contains(first.getId()) && tagged.contains(second.getId()));
		assertEquals(1, ids(model("videoObjects", "/console/tag/main.do", "method", "listVideos", "title", "山川")).size());

		// the publisher's last step: the published copies and their tags
		IMASVideoMgr videoMgr = (IMASVideoMgr) MASTestSupport.getRootContext().getBean("videoMgr");
		videoMgr.publishedVideo(videoService.getMASVideo(first.getId()));
		videoMgr.publishedVideo(videoService.getMASVideo(second.getId()));
		// The front tag XML carries each tag as a query attribute.
		String xml = dispatch("GET", "/front/tag/main.do", "method", "listXML").getContentAsString();
		assertTrue(xml, xml.contains("query=\"晨曦\"") && xml.contains("query=\"山川\""));
		Object published = model("list", "/front/tag/main.do", "method", "listVideos", "title", "晨曦");
		assertEquals(2, ((PagedList<?>) published).getTotalItemCount());
	}

	/**
	 * Set once makeSearchTask succeeds. The search-task count of 1 asserted in
	 * fullTextSearchFindsTitleWordAlsoAfterSearchServerRestarts depends on the task never being
	 * created twice.
	 */
	private static boolean searchTaskMade;

	/** The search settings form once: it creates the gateway task that copies MAS_MASVIDEO to the search database. */
	private static void makeSearchTask() throws Exception {
		if (!searchTaskMade) {
			String[] settings = { "TRSDatabase", "masvideo", "gwHost", "localhost", "gwPort", "8004", "gwUserName", "system",
					"gwPassword", "gw-pass", "gwTRSHost", "localhost", "gwTRSPort", "8888", "gwTRSUserName", "system",
					"gwTRSPassword", "trs-pass" };
			List<String> params = new ArrayList<String>();
			// The array holds key and value pairs, each posted as
			// element[searchManager_KEY].value. For example, gwPort becomes
			// element[searchManager_gwPort].value=8004.
			for (int i = 0; i < settings.length; i += 2) {
				params.add("element[searchManager_" + settings[i] + "].value");
				params.add(settings[i + 1]);
			}
			MockHttpServletResponse resp = dispatch("POST", "/console/search/edit.do", params.toArray(new String[0]));
			assertEquals("创建任务成功", message(resp));
			searchTaskMade = true;
		}
	}

	private static Object fullTextHits(String handler, String word) throws Exception {
		// A like search on subtitle with the given word. Both list and jmesaVideoList forward
		// full-text results to listVideoSearch.jsp.
		MockHttpServletRequest req = request("GET", VIDEO, "method", handler, "sField", "subtitle", "sOpr", "like", "sWord", word);
		assertEquals("/WEB-INF/jsps/console/video/listVideoSearch.jsp", MASTestSupport.dispatch(req).getForwardedUrl());
		return req.getAttribute("videoObjects");
	}

	@Test
	public void fullTextSearchFindsTitleWordAlsoAfterSearchServerRestarts() throws Exception {
		makeSearchTask();
		MASVideo video = video("长江三峡纪行");
		assertEquals(1, ((PagedList<?>) model("videoObjects", "/console/search/main.do", "method", "list")).getTotalItemCount());
		// The new video must be the first hit. The failure message lists every hit's id.
		assertEquals(ids(fullTextHits("list", "三峡")).toString(), video.getId(), (int) ids(fullTextHits("list", "三峡")).get(0));

		// Stops the store on port 8888, the gwTRSPort posted in makeSearchTask. The following
		// searches must still find the video.
		FullTextStore.stop(8888);
		assertTrue(ids(fullTextHits("list", "三峡")).contains(video.getId()));
		// Space-separated words must all match the title: 纪行 is in it, 黄山 is not.
		assertTrue(ids(fullTextHits("list", "三峡 纪行")).contains(video.getId()));
		assertFalse(ids(fullTextHits("list", "三峡 黄山")).contains(video.getId()));
	}

	@Test
	public void searchWithoutStatusOrWordAddsNoCondition() throws Exception {
		makeSearchTask();
		MASVideo video = video("泰山云海");
		// jmesaVideoList adds status=null when no status is asked for: the full-text query stays alone
		assertTrue(ids(fullTextHits("jmesaVideoList", "云海")).contains(video.getId()));

		// An empty word falls back to the plain list.jsp, with no condition added. Its total must
		// equal all videos, and requiring more than one keeps that comparison from passing with a
		// single video.
		MockHttpServletRequest req = request("GET", VIDEO, "method", "list", "sField", "subtitle", "sOpr", "like", "sWord", "");
		assertEquals("/WEB-INF/jsps/console/video/list.jsp", MASTestSupport.dispatch(req).getForwardedUrl());
		PagedList<?> all = (PagedList<?>) req.getAttribute("videoObjects");
		assertEquals(videoService.pagedVideos(SearchFilter.getDefault()).getTotalItemCount(), all.getTotalItemCount());
		assertTrue(all.getTotalItemCount() > 1);
	}

	@Test
	public void deletedVideoIsRestoredFromRecycleBinOrCleared() throws Exception {
		MASVideo video = video("回收的视频");
		String id = String.valueOf(video.getId());
		// A deleted video leaves the live table and appears in the recycle listing.
		assertEquals("/mas/console/video/main.do?method=list", dispatch("GET", VIDEO, "method", "delete", "id", id).getRedirectedUrl());
		assertNull(videoService.getMASVideo(video.getId()));
		assertTrue(ids(model("videoObjects", VIDEO, "method", "pagedRecycles")).contains(video.getId()));

		// Restoring brings the video back and removes its recycle entry.
		dispatch("GET", VIDEO, "method", "restoreMASVideo", "id", id);
		assertEquals("回收的视频", videoService.getMASVideo(video.getId()).getTitle());
		assertNull(videoService.getRecycle(video.getId()));

		// Batch deletion by masid also recycles the video, and clearRecycle then removes it for
		// good.
		dispatch("POST", VIDEO, "method", "batchDeleteVideos", "masid", id);
		assertNotNull(videoService.getRecycle(video.getId()));
		dispatch("GET", VIDEO, "method", "clearRecycle", "id", id);
		assertNull(videoService.getRecycle(video.getId()));
		assertNull(videoService.getMASVideo(video.getId()));
	}

	@Test
	public void parentOfVirtualCutIsKeptAndRestoredBeforeItsCut() throws Exception {
		MASVideo parent = video("原片");
		MASVideo cut = video("虚拟剪辑");
		// Turned into a virtual cut of the parent through the service, not through the form.
		cut.setCreatedManner(VideoConst.CreatedManner.VIRTUALCUT);
		cut.setParentVideoId(parent.getId());
		videoService.update(cut);
		String p = String.valueOf(parent.getId());
		String c = String.valueOf(cut.getId());

		// The check answers each id that is a parent, followed by a comma, so only the parent's id
		// comes back.
		assertEquals(p + ",", dispatch("GET", VIDEO, "method", "checkVideosIsParentVideo", "masid", p + "," + c).getContentAsString().trim());
		// A parent is not deleted while a cut still uses it.
		assertTrue(message(dispatch("GET", VIDEO, "method", "delete", "id", p)).contains("已经被虚拟剪辑使用"));
		assertNotNull(videoService.getMASVideo(parent.getId()));

		// Deleting the cut first lets the parent be deleted. The two checks then flag the cut,
		// whose parent is recycled, and the parent, which is a recycled cut's parent.
		dispatch("GET", VIDEO, "method", "delete", "id", c);
		dispatch("GET", VIDEO, "method", "delete", "id", p);
		assertEquals(c + ",", dispatch("GET", VIDEO, "method", "checkParentVideoIsRecycle", "masid", c).getContentAsString().trim());
		assertEquals(p + ",", dispatch("GET", VIDEO, "method", "checkRecyclesIsParentVideo", "masid", p).getContentAsString().trim());

		// Restoring the cut alone has no effect while its parent stays in the recycle bin.
		dispatch("GET", VIDEO, "method", "restoreMASVideo", "id", c);
		assertNull("a cut comes back only after its parent", videoService.getMASVideo(cut.getId()));
		// Restoring both ids together brings back the parent and its cut.
		dispatch("POST", VIDEO, "method", "batchRestoreVideos", "masid", p + "," + c);
		assertNotNull(videoService.getMASVideo(parent.getId()));
		assertNotNull(videoService.getMASVideo(cut.getId()));
	}
}
