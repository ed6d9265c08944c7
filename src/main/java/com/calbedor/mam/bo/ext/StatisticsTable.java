/*
 * Describes each table that statistics can be computed from, and tells query-building code how to
 * address it. Seven sample constants (VIDEOSAMPLE through SYSTEMSAMPLE) read pre-aggregated rows:
 * they filter time on "timeArea" and wrap the frequency column in sum(). The entity constants
 * filter on "createdTime" and use the column as given, while STATDYNAMIC counts rows instead. Each
 * constant also supplies its entity name, id column and mapped class. A caller fills a ranking
 * record through preFillDtailRecord, passing a map of accessors keyed by constant. Only
 * VIDEOSAMPLE and VIDEO use that map, to look up the record's category through the CATEGORY
 * accessor.
 */
package com.calbedor.mam.bo.ext;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.CategorySample;
import com.calbedor.mam.bo.MediaSample;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.StatDynamic;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.SystemSample;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.UserSample;
import com.calbedor.mam.bo.VideoSample;
import com.calbedor.mam.statistics.IStatDynamicRecordable;

import java.util.EnumMap;

public enum StatisticsTable {
	/**
	 * A sample row holds the count for one period, so a total over a range needs the sum: a
	 * frequency field "f" becomes "sum(f)".
	 */
	VIDEOSAMPLE("视频采样表") {
		@Override
		public String getIdField() {
			return "videoId";
		}

		@Override
		public String getDomianName() {
			return "VideoSample";
		}

		@Override
		public boolean isSampleTable() {
			return true;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return new StringBuilder("sum(").append(frequencyField).append(")")
					.toString();
		}

		@Override
		public String getSampleTimeField() {
			return "timeArea";
		}

		// The map must hold an accessor under CATEGORY, and some category must match, because both
		// the accessor and the found category are used without a null check.
		@Override
		public void preFillDtailRecord(RankingListRecord rankingListRecord,
				EnumMap<StatisticsTable, IAccessor<? extends IStatDynamicRecordable>> accesserMap,
				IStatDynamicRecordable dynamicRecordableObject) {
			IAccessor<? extends IStatDynamicRecordable> accessor = accesserMap
					.get(StatisticsTable.CATEGORY);
			// A new default filter is built on each call, so no condition carries over between
			// records; the category is matched on its "dn" column against the record's category
			// dn.
			SearchFilter searchFilter = SearchFilter.getDefault();
			searchFilter.addEqCondition("dn", dynamicRecordableObject.getCateoryDn());
			IStatDynamicRecordable category = accessor.findFirst(searchFilter);
			// Only the first matching category is used, and its title and id become the record's
			// type name and type id.
			rankingListRecord.setTypeName(category.getTitle());
			rankingListRecord.setTypeId(category.getId());
		}

		@Override
		public Class getSampleClass() {
			return VideoSample.class;
		}

	},
	/**
	 * Same sample pattern as VIDEOSAMPLE, keyed by "categoryId". It has no category lookup, so
	 * ranking records keep their type fields unset.
	 */
	CATEGORYSAMPLE("分类采样表") {
		public String getIdField() {
			return "categoryId";
		}

		public String getDomianName() {
			return "CategorySample";
		}

		@Override
		public boolean isSampleTable() {
			return true;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return new StringBuilder("sum(").append(frequencyField).append(")")
					.toString();
		}

		@Override
		public String getSampleTimeField() {
			return "timeArea";
		}
		
		@Override
		public Class getSampleClass() {
			return CategorySample.class;
		}

	},
	USERSAMPLE("用户采样表") {
		public String getIdField() {
			return "userId";
		}

		public String getDomianName() {
			return "UserSample";
		}

		@Override
		public boolean isSampleTable() {
			return true;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return new StringBuilder("sum(").append(frequencyField).append(")")
					.toString();
		}

		@Override
		public String getSampleTimeField() {
			return "timeArea";
		}

		@Override
		public Class getSampleClass() {
			return UserSample.class;
		}
	},
	/**
	 * LIVESAMPLE, SUBJECTSAMPLE and BILLSAMPLE return the same entity name, "MediaSample", and the
	 * same id field, "objectId", so those two values alone do not tell the three apart.
	 */
	LIVESAMPLE("直播采样表") {
		public String getIdField() {
			return "objectId";
		}

		public String getDomianName() {
			return "MediaSample";
		}

		@Override
		public boolean isSampleTable() {
			return true;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return new StringBuilder("sum(").append(frequencyField).append(")")
					.toString();
		}

		@Override
		public String getSampleTimeField() {
			return "timeArea";
		}
		@Override
		public Class getSampleClass() {
			return MediaSample.class;
		}
	},
	SUBJECTSAMPLE("专题采样表") {
		public String getIdField() {
			return "objectId";
		}

		public String getDomianName() {
			return "MediaSample";
		}

		@Override
		public boolean isSampleTable() {
			return true;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return new StringBuilder("sum(").append(frequencyField).append(")")
					.toString();
		}

		@Override
		public String getSampleTimeField() {
			return "timeArea";
		}
		@Override
		public Class getSampleClass() {
			return MediaSample.class;
		}
	},
	BILLSAMPLE("节目单采样表") {
		public String getIdField() {
			return "objectId";
		}

		public String getDomianName() {
			return "MediaSample";
		}

		@Override
		public boolean isSampleTable() {
			return true;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return new StringBuilder("sum(").append(frequencyField).append(")")
					.toString();
		}

		@Override
		public String getSampleTimeField() {
			return "timeArea";
		}
		@Override
		public Class getSampleClass() {
			return MediaSample.class;
		}
	},
	/**
	 * Unlike the other sample constants, this one is keyed by its own "id" column rather than by
	 * the id of a sampled object.
	 */
	SYSTEMSAMPLE("系统采样表"){
		@Override
		public Class getSampleClass() {
			return SystemSample.class;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return new StringBuilder("sum(").append(frequencyField).append(")")
					.toString();
		}

		public String getDomianName() {
			return "SystemSample";
		}

		public String getIdField() {
			return "id";
		}

		@Override
		public boolean isSampleTable() {
			return true;
		}

		@Override
		public String getSampleTimeField() {
			return "timeArea";
		}
	},
	
	
	/**
	 * Entity constants read one row per object, so the frequency column is used as given, with no
	 * aggregate, and time is filtered on "createdTime".
	 */
	VIDEO("视频") {
		public String getDomianName() {
			return "PublishedVideo";
		}

		public String getIdField() {
			return "id";
		}
		
		@Override
		public boolean isSampleTable() {
			return false;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return frequencyField;
		}

		@Override
		public String getSampleTimeField() {
			return "createdTime";
		}

		// Performs the same category lookup as VIDEOSAMPLE, so a ranking built from published
		// videos gets the same type name and type id as one built from video samples.
		@Override
		public void preFillDtailRecord(RankingListRecord rankingListRecord,
				EnumMap<StatisticsTable, IAccessor<? extends IStatDynamicRecordable>> accesserMap,
				IStatDynamicRecordable dynamicRecordableObject) {
			IAccessor<? extends IStatDynamicRecordable> accessor = accesserMap
					.get(StatisticsTable.CATEGORY);
			SearchFilter searchFilter = SearchFilter.getDefault();
			searchFilter.addEqCondition("dn", dynamicRecordableObject.getCateoryDn());
			IStatDynamicRecordable category = accessor.findFirst(searchFilter);
			rankingListRecord.setTypeName(category.getTitle());
			rankingListRecord.setTypeId(category.getId());
		}

		@Override
		public Class getSampleClass() {
			return PublishedVideo.class;
		}
	},
	CATEGORY("分类") {
		public String getDomianName() {
			return "Category";
		}

		public String getIdField() {
			return "id";
		}

		@Override
		public boolean isSampleTable() {
			return false;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return frequencyField;
		}

		@Override
		public String getSampleTimeField() {
			return "createdTime";
		}

		// A category row carries its own dn in "dn", whereas the other constants inherit the
		// default "categoryDn".
		@Override
		public String getCategoryDnField() {
			return "dn";
		}
		@Override
		public Class getSampleClass() {
			return Category.class;
		}
	},
	
	USER("用户") {
		public String getDomianName() {
			return "User";
		}

		public String getIdField() {
			return "id";
		}

		@Override
		public boolean isSampleTable() {
			return false;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return frequencyField;
		}

		@Override
		public String getSampleTimeField() {
			return "createdTime";
		}
		@Override
		public Class getSampleClass() {
			return User.class;
		}
	},
	LIVE("直播") {
		public String getDomianName() {
			return "PublishedLive";
		}

		public String getIdField() {
			return "id";
		}

		@Override
		public boolean isSampleTable() {
			return false;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return frequencyField;
		}

		@Override
		public String getSampleTimeField() {
			return "createdTime";
		}
		@Override
		public Class getSampleClass() {
			return PublishedLive.class;
		}
	},
	SUBJECT("专题") {
		public String getDomianName() {
			return "Subject";
		}

		public String getIdField() {
			return "id";
		}

		@Override
		public boolean isSampleTable() {
			return false;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return frequencyField;
		}

		@Override
		public String getSampleTimeField() {
			return "createdTime";
		}
		@Override
		public Class getSampleClass() {
			return Subject.class;
		}
	},
	BILL("节目单") {
		public String getDomianName() {
			return "PublishedBill";
		}

		public String getIdField() {
			return "id";
		}

		@Override
		public boolean isSampleTable() {
			return false;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return frequencyField;
		}

		@Override
		public String getSampleTimeField() {
			return "createdTime";
		}
		@Override
		public Class getSampleClass() {
			return PublishedBill.class;
		}
	},
	
	/**
	 * Each dynamic row is one event, so counting rows gives the frequency: "f" becomes "count(f)".
	 */
	STATDYNAMIC("统计动态表") {
		public String getDomianName() {
			return "StatDynamic";
		}
	
		public String getIdField() {
			return "id";
		}
	
		@Override
		public boolean isSampleTable() {
			return false;
		}

		@Override
		public String buildSelectField(String frequencyField) {
			return new StringBuilder("count(").append(frequencyField).append(")")
					.toString();
		}

		@Override
		public String getSampleTimeField() {
			return "createdTime";
		}
		@Override
		public Class getSampleClass() {
			return StatDynamic.class;
		}
	},
	
	;
	
	
	/**
	 * Set once by the constructor from the text given to each constant.
	 */
	String description;
	
	StatisticsTable(String description){
		this.description = description;
	}
	
	
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the entity name used to address this table, for example "VideoSample".
	 */
	public abstract String getDomianName();
	
	public abstract String getIdField();
	
	/**
	 * True for the seven sample constants and false for the rest; this separates the sum over
	 * timeArea from raw entity columns.
	 */
	public abstract boolean isSampleTable();

	/**
	 * Turns a frequency column name into the select expression: the column as given, or wrapped in
	 * sum() or count().
	 */
	public abstract String buildSelectField(String frequencyField);

	public abstract String getSampleTimeField();
	/**
	 * Returns the mapped class as a raw Class; the three media sample constants all return
	 * MediaSample.
	 */
	public abstract Class getSampleClass();
	
	
	/**
	 * Does nothing by default, so a ranking record keeps whatever type fields it already had; only
	 * VIDEOSAMPLE and VIDEO override it.
	 */
	public void preFillDtailRecord(RankingListRecord rankingListRecord,
			EnumMap<StatisticsTable, IAccessor<? extends IStatDynamicRecordable>> accesserMap,
			IStatDynamicRecordable dynamicRecordableObject){
		
	}
	
	/**
	 * The default category dn column; CATEGORY overrides it with "dn".
	 */
	public String getCategoryDnField(){
		return "categoryDn";
	}
}
