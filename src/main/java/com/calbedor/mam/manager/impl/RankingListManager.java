/*
 * Builds ranking lists on a schedule and serves them back to views. On the master node, start
 * registers an hourly task that reruns every auto-published ranking list whose hour interval has
 * passed since its last run or its creation. A run builds an HQL statistics query from the list's
 * rule and fetches the top ids with their counts. It then looks up each object through the
 * accessor mapped to the list's statistics table to fill in title, category, creator and image.
 * The result is written as an XML file in the current repository's rankingxml folder, once per
 * category for per-category lists. dealModel only reads those files back, so it shows whatever the
 * last run wrote.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RankingList;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.ext.RankingListRecord;
import com.calbedor.mam.bo.ext.StatisticsHqlBuilder;
import com.calbedor.mam.bo.ext.StatisticsTable;
import com.calbedor.mam.manager.IRankingListManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.statistics.IStatDynamicRecordable;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class RankingListManager extends BaseManager<RankingList> implements IRankingListManager {
    
    /**
     * Period handed to the scheduler, 60 * 60 = 3600 one-second units (one hour), so a due list is
     * noticed at most one period late.
     */
    private static final int RANKINGLISTSECOND = 60 * 60;//一个小时
    private IAccessor<User> userAccessor;
    private IAccessor<Category> categoryAccessor;
    private IAccessor<PublishedVideo> publishedVideoAccessor;
    private IAccessor<PublishedLive> publishedLiveAccessor;
    private IAccessor<PublishedBill> publishedBillAccessor;
    private IAccessor<Subject> subjectAccessor;
    private IRepositoryManager repositoryManager;
    private SchedulablesMgr scheduleInfraMgr;
    private UrlHelper urlHelper;
    /**
     * Maps each statistics table, sample and detail form alike, to the accessor of the objects it
     * counts. It is filled only in start, which must run before any ranking list is executed;
     * fillDtailRecord and the tables' preFillDtailRecord read it.
     */
    private EnumMap<StatisticsTable, IAccessor<? extends IStatDynamicRecordable>> accesserMap = new EnumMap<StatisticsTable, IAccessor<? extends IStatDynamicRecordable>>(
            StatisticsTable.class);
    
    /**
     * Only the master node schedules the ranking task, so on other nodes ranking files are
     * produced only through direct calls to executeRankingListTask.
     */
    @Override
    public void start(MASInfrastructure masInfra) {
        // 初始化配置map
        accesserMap.put(StatisticsTable.VIDEOSAMPLE, publishedVideoAccessor);
        accesserMap.put(StatisticsTable.VIDEO, publishedVideoAccessor);
        accesserMap.put(StatisticsTable.BILLSAMPLE, publishedBillAccessor);
        accesserMap.put(StatisticsTable.BILL, publishedBillAccessor);
        accesserMap.put(StatisticsTable.SUBJECTSAMPLE, subjectAccessor);
        accesserMap.put(StatisticsTable.SUBJECT, subjectAccessor);
        accesserMap.put(StatisticsTable.LIVESAMPLE, publishedLiveAccessor);
        accesserMap.put(StatisticsTable.LIVE, publishedLiveAccessor);
        accesserMap.put(StatisticsTable.USERSAMPLE, userAccessor);
        accesserMap.put(StatisticsTable.USER, userAccessor);
        accesserMap.put(StatisticsTable.CATEGORYSAMPLE, categoryAccessor);
        accesserMap.put(StatisticsTable.CATEGORY, categoryAccessor);
        // 设定定时任务，排行榜任务以1h为单位进行检查，扫描自动发布的排行榜记录，若距上次运行（未运行过则为创建）时间超出规则中的指定间隔则重跑排行榜
        if (masInfra.getNode().isMaster()) {
            scheduleInfraMgr.start(new ISchedulable() {
                public String getDisplayName() {
                    return "排行榜任务";
                }
                
                @Override
                public void runOnce() {
                    generateResult();
                }
            }, RANKINGLISTSECOND); //1h
        }
    }
    
    /**
     * Picks the auto-published lists that are due. The reference time is the later of creation and
     * last run, so a list whose last run time predates its creation counts from creation. The
     * interval is converted from hours to milliseconds. For example, with hourInterval 24 and the
     * last run 25 hours ago, 90,000,000 ms exceeds 86,400,000 ms, so it reruns; at exactly 24
     * hours it waits for the next check.
     */
    private void generateResult() {
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addEqCondition("status", RankingList.Status.AUTO_PUBLISHED);
        List<RankingList> rankingLists = this.getAccessor().listObjects(sf);
        for (RankingList rankingList : rankingLists) {
            long lastTime = Math.max(rankingList.getCreatedTime(), rankingList.getLastRunningTime());
            if (System.currentTimeMillis() - lastTime > rankingList.getHourInterval() * 60 * 60 * 1000) {
                executeRankingListTask(rankingList);
            }
        }
    }
    
    /**
     * Runs one list immediately, with no interval check of its own. SINGLE yields one file under
     * the publish file name as given. CATEGORYBATCH yields one file per category, with
     * ${categoryId} replaced by that category's id. Any other batch policy writes nothing and
     * leaves the last run time unchanged.
     */
    @Override
    public void executeRankingListTask(RankingList rankingList) {
        StatisticsHqlBuilder rankingListHql = null;
        List<RankingListRecord> rankingListRecords = new ArrayList<RankingListRecord>();
        // 根据批次逻辑生成排行榜（整体、分栏目）
        switch (rankingList.getBatchPolicy()) {
            // 整体排行榜，直接遍历
            case SINGLE:
                rankingListHql = buildRankingListHql(rankingList);
                // Order matters: ids and counts, then details by id, then the file, then the run
                // time. An I/O failure thrown from writeRecordsToXml therefore leaves the last run
                // time untouched, and generateResult picks the list up again on its next check.
                rankingListRecords = retrieveTopRecordIds(rankingList, rankingListHql);
                rankingListRecords = fillDtailRecord(rankingListRecords, rankingList.getTableName());
                writeRecordsToXml(rankingList, rankingListRecords, PlaceholderResolver.EMPTYRESOLVER);
                recordRunningTime(rankingList);
                break;
            // 分栏目生成，需要遍历栏目
            case CATEGORYBATCH:
                List<Category> categories = listAllCategory();
                for (Category category : categories) {
                    PlaceholderResolver placeholderResolver = new PlaceholderResolver(PlaceholderResolver.CATEGORYID, String.valueOf(category.getId()));
                    // Rebuilt for each category so the category condition added below joins only
                    // the list's own rule.
                    rankingListHql = buildRankingListHql(rankingList);
                    // Matches the category itself or any descendant: for dn x it matches
                    // categoryDn x and x/y, but not xy, because of the slash before %.
                    rankingListHql.addOrWhere("categoryDn like '" + category.getDn() + "/%'",
                            "categoryDn='" + category.getDn() + "'");
                    System.out.println(rankingListHql.toHql());
                    rankingListRecords = retrieveTopRecordIds(rankingList, rankingListHql);
                    rankingListRecords = fillDtailRecord(rankingListRecords, rankingList.getTableName());
                    writeRecordsToXml(rankingList, rankingListRecords, placeholderResolver);
                    // The run time is saved after each category's file rather than once after the
                    // loop.
                    recordRunningTime(rankingList);
                }
                break;
            default:
                break;
        }
    }
    
    private List<Category> listAllCategory() {
        return categoryAccessor.listObjects();
    }
    
    /**
     * Writes a pretty-printed UTF-8 document with root records and one record element per entry,
     * each field as a child element. Any existing file is deleted first, so the new file replaces
     * it. Null fields are written as the text null because String.valueOf is used. I/O failures
     * surface as IllegalStateException.
     */
    private void writeRecordsToXml(RankingList rankingList,
            final List<RankingListRecord> rankingListRecords,
            PlaceholderResolver placeholderResolver) {
        XMLWriter xmlWriter = null;
        OutputFormat format = OutputFormat
                .createPrettyPrint();
        format.setEncoding("UTF-8");
        // The file path is resolved exactly as dealModel resolves it, so the reader finds the file
        // written here.
        File file = new File(new StringBuilder(
                getRankingListXMLDir()).append(File.separator)
                .append(placeholderResolver.resolve(rankingList.getPublishFileName())).toString());
        // 删除旧文件
        if (file.exists()) {
            file.delete();
        }
        Document document = DocumentHelper.createDocument();
        Element rootElement = document.addElement("records");
        for (RankingListRecord rankingListRecord : rankingListRecords) {
            Element recordElement = rootElement.addElement("record");
            recordElement.addElement("objectId").setText(String.valueOf(rankingListRecord.getObjectId()));
            recordElement.addElement("count").setText(String.valueOf(rankingListRecord.getCount()));
            recordElement.addElement("title").setText(String.valueOf(rankingListRecord.getTitle()));
            recordElement.addElement("categoryName").setText(
                    String.valueOf(rankingListRecord.getCategoryName()));
            recordElement.addElement("categoryId").setText(String.valueOf(rankingListRecord.getCategoryId()));
            recordElement.addElement("typeName").setText(String.valueOf(rankingListRecord.getTypeName()));
            recordElement.addElement("typeId").setText(String.valueOf(rankingListRecord.getTypeId()));
            recordElement.addElement("createdUserNickname").setText(
                    String.valueOf(rankingListRecord.getCreatedUserNickname()));
            recordElement.addElement("createdUser").setText(String.valueOf(rankingListRecord.getCreatedUser()));
            recordElement.addElement("createdUserId").setText(String.valueOf(rankingListRecord.getCreatedUserId()));
            // The creation time goes under createdDate, the element name resolveXMLToRecords reads
            // it back from.
            recordElement.addElement("createdDate").setText(String.valueOf(rankingListRecord.getCreatedTime()));
            recordElement.addElement("imgPath").setText(String.valueOf(rankingListRecord.getImgPath()));
        }
        try {
            xmlWriter = new XMLWriter(new FileOutputStream(file), format);
            xmlWriter.write(document);
            xmlWriter.close();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
    
    /**
     * Returns the rankingxml folder under the current repository's physical path and creates it if
     * it is absent. No separator is added before rankingxml, so the physical path is expected to
     * end with one; callers add File.separator before the file name.
     */
    private String getRankingListXMLDir() {
        IRepositoryManager irm = repositoryManager;
        Repository repository = irm.getCurrentRepository();
        String path = repository.getPhysicalPath() + "rankingxml/";
        if (!FileUtil.dirExists(path)) {
            FileUtil.createFolder(path);
        }
        return path;
    }
    
    /**
     * For each ranked id, fetches the object through the accessor mapped to the list's table and
     * copies its display fields onto the record. The table's own preFillDtailRecord then gets the
     * record, the whole accessor map and the object. Ids whose object is no longer found are
     * dropped, so the result can hold fewer than volume entries while keeping the query's order.
     */
    private List<RankingListRecord> fillDtailRecord(List<RankingListRecord> rankingListRecords,
            StatisticsTable sampleTable) {
        List<RankingListRecord> filledRankingListRecords = new ArrayList<RankingListRecord>();
        for (RankingListRecord rankingListRecord : rankingListRecords) {
            IAccessor<? extends IStatDynamicRecordable> accessor = accesserMap.get(sampleTable);
            IStatDynamicRecordable dynamicRecordableObject = accessor.getObject(rankingListRecord.getObjectId());
            if(dynamicRecordableObject != null){
                rankingListRecord.setCategoryName(dynamicRecordableObject.getUserDynamicMainCategoryName());
                rankingListRecord.setCategoryId(dynamicRecordableObject.getPCategoryId());
                rankingListRecord.setCreatedUser(dynamicRecordableObject.getCreatedUser());
                rankingListRecord.setCreatedUserId(dynamicRecordableObject.getCreatedUserId());
                rankingListRecord.setCreatedTime(dynamicRecordableObject.getCreatedTime());
                rankingListRecord.setCreatedUserNickname(dynamicRecordableObject.getSmartNickName());
                rankingListRecord.setTitle(dynamicRecordableObject.getTitle());
                rankingListRecord.setImgPath(dynamicRecordableObject.getImgPath(urlHelper));
                sampleTable.preFillDtailRecord(rankingListRecord, accesserMap, dynamicRecordableObject);
                filledRankingListRecords.add(rankingListRecord);
            }
            
        }
        return filledRankingListRecords;
    }
    
    /**
     * generateResult measures the next interval from the time stored here.
     */
    private void recordRunningTime(RankingList rankingList) {
        rankingList.setLastRunningTime(System.currentTimeMillis());
        this.getAccessor().update(rankingList);
    }
    
    /**
     * The query runs from offset 0 with the list's volume as the row limit, so volume is the size
     * of the ranking. Each row must be an Object array in the select order set by
     * buildRankingListHql: an Integer id, then a Number count. Any other shape fails the casts
     * with ClassCastException.
     */
    private List<RankingListRecord> retrieveTopRecordIds(RankingList rankingList, StatisticsHqlBuilder rankingListHql){
        // 根据拼好的hql查询排行榜top N记录的ID与计数，后续根据ID重新抽字段
        List<?> results = this.getAccessor().executeQuery(rankingListHql.toHql(), 0, rankingList.getVolume());
        List<RankingListRecord> rankingListResults = new ArrayList<RankingListRecord>();
        for (Object object : results) {
            RankingListRecord rankingListResult = new RankingListRecord();
            Object[] objects = (Object[]) object;
            int id = (Integer) objects[0];
            Number count = (Number) objects[1];
            rankingListResult.setObjectId(id);
            rankingListResult.setCount(count);
            rankingListResults.add(rankingListResult);
        }
        return rankingListResults;
    }
    
    /**
     * Selects the table's id field and the count expression, limits the rows to the list's time
     * area plus its optional extra condition, and sorts in descending order. Sample tables are
     * grouped by object id and ordered by the select expression built from the count field. Detail
     * tables are ordered by the raw count field, with no grouping.
     */
    private StatisticsHqlBuilder buildRankingListHql(RankingList rankingList) {
        // 根据排行榜规则拼hql
        StatisticsTable sampleTable = rankingList.getTableName();
        StatisticsHqlBuilder builder = new StatisticsHqlBuilder(sampleTable);
        builder.addSelects(sampleTable.getIdField());//文稿id
        builder.addSelects(sampleTable.buildSelectField(rankingList.getCountField()));
        builder.addRankingListTimeAreaWhere(rankingList.getTimeAreaType());
        if (!StringHelper.isEmpty(rankingList.getWhereCondition())) {
            builder.addWhere(rankingList.getWhereCondition());
        }
        if (sampleTable.isSampleTable()) {// 样本表的话按照文稿ID分组，
            builder.addOrder(sampleTable.buildSelectField(rankingList.getCountField()) + " desc");
            builder.addGroupBy(rankingList.getTableName().getIdField());
        } else {// 明细表的话直接排序截取topK个结果
            builder.addOrder(rankingList.getCountField() + " desc");
        }
        return builder;
    }
    
    /**
     * Builds the view model from the files written by executeRankingListTask, not from the
     * database counts. The model always holds batchPolicy and rankingListRecords; for
     * CATEGORYBATCH it also holds currentCategory when a category is chosen. The category comes
     * from the categoryId request parameter, 0 when absent. When getObject finds nothing for it,
     * the first listed category is used; with no categories the records list is empty.
     */
    @Override
    public Map<String, Object> dealModel(HttpServletRequest request, RankingList rankingList) {
        Map<String, Object> model = new HashMap<String, Object>();
        RankingList.BatchPolicy batchPolicy = rankingList.getBatchPolicy();
        model.put("batchPolicy", batchPolicy);
        List<RankingListRecord> rankingListRecords = null;
        switch (batchPolicy) {
            case CATEGORYBATCH:
                int categoryId = RequestUtil.getParameterAsInt(request, "categoryId", 0);
                List<Category> categories = listAllCategory();
                Category category = categoryAccessor.getObject(categoryId);
                if(category == null && categories.size() > 0){
                    category = categories.get(0);
                }
                if (category == null) {
                    model.put("rankingListRecords", new ArrayList<RankingListRecord>());
                    break;
                }
                PlaceholderResolver placeholderResolver = new PlaceholderResolver(PlaceholderResolver.CATEGORYID, String.valueOf(category.getId()));
                String realPath = placeholderResolver.resolve(rankingList.getPublishFileName());
                // Must resolve the file name the same way writeRecordsToXml did for this category,
                // or a different file is read.
                rankingListRecords = resolveXMLToRecords(new StringBuilder(getRankingListXMLDir()).append(File.separator).append(realPath).toString());
                model.put("rankingListRecords", rankingListRecords);
                model.put("currentCategory", category);
                break;
            default:
                // Any policy other than CATEGORYBATCH reads the name unresolved, matching the
                // empty resolver used when SINGLE lists are written.
                rankingListRecords = resolveXMLToRecords(new StringBuilder(getRankingListXMLDir()).append(File.separator).append(rankingList.getPublishFileName()).toString());
                model.put("rankingListRecords", rankingListRecords);
                break;
        }
        
        return model;
    }
    
    /**
     * Parses a file in the layout writeRecordsToXml produces back into records, element by
     * element. A DocumentException from reading or parsing is printed and yields an empty list
     * instead of an error. Numeric fields are parsed through NumberUtil, with 0 as the default
     * wherever one is passed.
     */
    private List<RankingListRecord> resolveXMLToRecords(String realPath) {
        List<RankingListRecord> newRankingListRecords = new ArrayList<RankingListRecord>();
        try {
            SAXReader reader = new SAXReader();
            // 禁止DTD，避免解析外部实体
            try {
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (SAXException e) {
                e.printStackTrace();
            }
            Document document = reader.read(realPath);
            Element root = document.getRootElement();
            List<Element> rankingListRecords = root.elements("record");
            for (Element element : rankingListRecords) {
                RankingListRecord rankingListRecord = new RankingListRecord();
                rankingListRecord.setCategoryName(element.elementText("categoryName"));
                rankingListRecord.setTypeName(element.elementText("typeName"));
                rankingListRecord.setCategoryId(NumberUtil.parseInt(element.elementText("categoryId"), 0));
                rankingListRecord.setCreatedUser(element.elementText("createdUser"));
                rankingListRecord.setCreatedUserId(NumberUtil.parseInt(element.elementText("createdUserId"), 0));
                // createdDate holds the creation time as a long, written from getCreatedTime.
                rankingListRecord.setCreatedTime(NumberUtil.parseLong(element.elementText("createdDate"), 0L));
                rankingListRecord.setCreatedUserNickname(element.elementText("createdUserNickname"));
                rankingListRecord.setTitle(element.elementText("title"));
                rankingListRecord.setImgPath(element.elementText("imgPath"));
                rankingListRecord.setCount(NumberUtil.parseInt(element.elementText("count")));
                rankingListRecord.setObjectId(NumberUtil.parseInt(element.elementText("objectId"), 0));
                newRankingListRecords.add(rankingListRecord);
            }
            return newRankingListRecords;
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return newRankingListRecords;
    }
    
    /**
     * These setters are the injection points; start puts the accessors into accesserMap, so they
     * must be set before it runs.
     */
    public IAccessor<User> getUserAccessor() {
        return userAccessor;
    }
    
    public void setUserAccessor(IAccessor<User> userAccessor) {
        this.userAccessor = userAccessor;
    }
    
    public IAccessor<Category> getCategoryAccessor() {
        return categoryAccessor;
    }
    
    public void setCategoryAccessor(IAccessor<Category> categoryAccessor) {
        this.categoryAccessor = categoryAccessor;
    }
    
    public IAccessor<PublishedVideo> getPublishedVideoAccessor() {
        return publishedVideoAccessor;
    }
    
    public void setPublishedVideoAccessor(IAccessor<PublishedVideo> publishedVideoAccessor) {
        this.publishedVideoAccessor = publishedVideoAccessor;
    }
    
    public IAccessor<PublishedLive> getPublishedLiveAccessor() {
        return publishedLiveAccessor;
    }
    
    public void setPublishedLiveAccessor(IAccessor<PublishedLive> publishedLiveAccessor) {
        this.publishedLiveAccessor = publishedLiveAccessor;
    }
    
    public IAccessor<PublishedBill> getPublishedBillAccessor() {
        return publishedBillAccessor;
    }
    
    public void setPublishedBillAccessor(IAccessor<PublishedBill> publishedBillAccessor) {
        this.publishedBillAccessor = publishedBillAccessor;
    }
    
    public IAccessor<Subject> getSubjectAccessor() {
        return subjectAccessor;
    }
    
    public void setSubjectAccessor(IAccessor<Subject> subjectAccessor) {
        this.subjectAccessor = subjectAccessor;
    }
    
    public void setRepositoryManager(IRepositoryManager repositoryManager) {
        this.repositoryManager = repositoryManager;
    }

    public void setUrlHelper(UrlHelper urlHelper) {
        this.urlHelper = urlHelper;
    }

    public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
        this.scheduleInfraMgr = scheduleInfraMgr;
    }
    
    /**
     * Replaces each ${key} in a publish file name with its value. Per-category instances carry
     * only categoryId, and EMPTYRESOLVER has no entries, so it returns the name unchanged. For
     * example, categoryId 12 turns list_${categoryId}.xml into list_12.xml.
     */
    private static class PlaceholderResolver{
        
        public static final String CATEGORYID = "categoryId";
       
        static final PlaceholderResolver EMPTYRESOLVER = new PlaceholderResolver();
        
        private Map<String, String> properties = new HashMap<String, String>();
        
        public PlaceholderResolver(String key,String value){
            properties.put(key, value);
        }
        
        private PlaceholderResolver(){}
        
        public String resolve(String publishFileName) {
            for(String property:properties.keySet()){
                publishFileName = StringHelper.replaceAll(publishFileName, 
                        new StringBuilder("${").append(property).append("}").toString(), 
                        properties.get(property));
            }
            return publishFileName;
        }
    }

}
