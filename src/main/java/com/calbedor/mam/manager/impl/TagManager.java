/*
 * Manages Tag records through the base manager's accessor, plus two more accessors for video-tag
 * and published-video-tag links. Those two accessors must be injected through the setters before
 * the list and delete methods are used. Usage counters change through one private helper that
 * checks the id and field name and passes a signed delta to the accessor, so the four increase and
 * decrease methods differ only in field and sign. It also turns a tag list into an XML string with
 * a billboard root and one item per tag.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.PublishedVideoTag;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ITagManager;
import com.calbedor.mam.util.XMLWriteUtil;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class TagManager extends BaseManager<Tag>  implements ITagManager{
	
    private IAccessor<VideoTag> videoTagAccessor;

    private IAccessor<PublishedVideoTag> publishedVideoTagAccessor; 
    
    @Override
    public long oneTagUsed(int tagId) {
        // Returns -1 when no tag has this id, so callers can tell a missing tag from one whose
        // count is 0.
        Tag t = get(tagId);
        
        if (t == null) {
            return -1;
        } else {
            return t.getUsedCount();
        }
    }
    
    @Deprecated
    @Override
    public List<Tag> listLatest(final int amount) {
        SearchFilter sf = SearchFilter.getDefault();
        sf.setMaxResults(amount);
        sf.setOrderBy("id desc");
        return listAllObjects(sf);
    }

    @Override
    public boolean isExist(String tag) {
        // Looks up by the title field; any non-null match means the title is already taken.
        if (findUnique("title", tag) != null) {
            return true;
        }
        return false;
    } // end isExist

	@Override
	public void decreaseUsedCount(Tag tag) {
		changeVideoCount(tag.getId(), "usedCount", -1);
	}

	@Override
	public void increaseUsedCount(Tag tag) {
		changeVideoCount(tag.getId(), "usedCount", 1);
	}

	@Override
	public void decreasePublishedVideoUsedCount(Tag tag) {
		changeVideoCount(tag.getId(), "publishedUsedCount", -1);
	}

	@Override
	public void increasePublishedVideoUsedCount(Tag tag) {
		changeVideoCount(tag.getId(), "publishedUsedCount", 1);
	}

	/**
	 * Rejects ids of 0 or below and an empty field name with MAMException before touching the
	 * store; for example, increaseUsedCount on tag 7 passes ("usedCount", 1, 7) to deltaUpdate.
	 */
	private void changeVideoCount(int tagId, String field, int delta) {
		if (tagId <= 0) {
			throw new MAMException("tagId不大于0");
		}
		if (StringHelper.isEmpty(field)) {
			throw new MAMException("filed is null or ''");
		}
		getAccessor().deltaUpdate(field, delta, tagId);
	} // end changeVideoCount()
    
	// ====================================超级标签插件之去除后台xml生成粗行==================begin
	@Override
	public String getTagXMLStr(List<Tag> tg) {
            return buildXMLFile(tg);
	}
    public String buildXMLFile(List<Tag> tg) {
        Document document = XMLWriteUtil.createDocument();
        Document tempdocument = tagXmlProductor(tg, document);
        String str = tempdocument.asXML();
        return str;		
	}    
    /**
     * Null or empty input still yields a document holding just the empty billboard root. For a tag
     * titled news, an item gets url /mas/front/tag/main.do?method=listVideos&title=news and query
     * news, with the title appended as it stands.
     */
    private Document tagXmlProductor(List<Tag> one, Document document) {
        Element rootelement = XMLWriteUtil.createRootElement(document,
                "billboard");
        if (one == null || one.isEmpty()) {
        	return document;
        }
        int length = one.size();
        for (int i = 0; i < length; i++) {
            // 构造节点
            Element relation2 = rootelement.addElement("item");
            // 添加链接
            relation2.addAttribute("url", new StringBuilder("/mas/front/tag/main.do?method=listVideos&title=").append(one.get(i).getTitle()).toString());
            relation2.addAttribute("query", one.get(i).getTitle());
        }		
        return document;
    }
	// ====================================超级标签插件之去除后台xml生成粗行==================end
	
	// 暂不进行延迟缓存
	@Override
	public List<VideoTag> listVideoTags(SearchFilter searchFilter) {
		return videoTagAccessor.listObjects(searchFilter);
	}

	@Override
	public List<PublishedVideoTag> listPublishedVideoTags(SearchFilter searchFilter) {
		return publishedVideoTagAccessor.listObjects(searchFilter);
	}
	
	@Override
	public void deletePublishedVideoTag(int publishedVideoId) {
		// Targets every PublishedVideoTag whose videoId equals the given id, through one batch
		// delete built from the HQL condition.
		HQLBuilder builder = HQLBuilder.DELETE(PublishedVideoTag.class);
		builder.addEqCondition("videoId", publishedVideoId);
		publishedVideoTagAccessor.batchDelete(builder);
	}

	public void setVideoTagAccessor(IAccessor<VideoTag> videoTagAccessor) {
		this.videoTagAccessor = videoTagAccessor;
	}

	public void setPublishedVideoTagAccessor(
			IAccessor<PublishedVideoTag> publishedVideoTagAccessor) {
		this.publishedVideoTagAccessor = publishedVideoTagAccessor;
	}

}
