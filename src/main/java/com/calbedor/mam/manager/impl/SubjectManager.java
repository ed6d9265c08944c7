/*
 * Handles subjects through the inherited accessor and the subject-to-video links through a second
 * accessor that must be injected with setSubjectVideoAccessor before any link method runs.
 * updateSubjectVideo removes the listed video links one pairing at a time and then batch-inserts
 * the new links. The class can also remove a video's links across all subjects, decrement a
 * subject's stored video count, and check whether another subject already has the same name.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.SubjectVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ISubjectManager;

import java.util.List;

/**
 * 专题业务逻辑管理类
 */
public class SubjectManager extends BaseManager<Subject> implements ISubjectManager {

	/**
	 * Every link method dereferences this accessor, so it stays null until the setter runs.
	 */
	private IAccessor<SubjectVideo> subjectVideoAccessor;

	public SubjectManager() {
	}

	@Override
	public void addNewSubjectVideo(SubjectVideo[] subjectVideos) {
		// An empty array skips the batch insert, and a null array throws a NullPointerException on
		// the length check.
		if (subjectVideos.length == 0) {

		} else {
			subjectVideoAccessor.batchInsert(subjectVideos);
		}
	}

	@Override
	public void deleteSubjectVideo(int subjectId) {
		// One bulk delete removes every link of the subject; deleteSubjectVideoByVideo does the
		// same for one video across all subjects.
		HQLBuilder builder = HQLBuilder.DELETE(SubjectVideo.class);
		builder.addEqCondition("subjectId", subjectId);
		subjectVideoAccessor.batchDelete(builder);
	}

	@Override
	public void deleteSubjectVideoByVideo(int videoId) {
		HQLBuilder builder = HQLBuilder.DELETE(SubjectVideo.class);
		builder.addEqCondition("videoId", videoId);
		subjectVideoAccessor.batchDelete(builder);
	}

	private void deleteSubjectVideo(int subjectId, int[] delVideosIdInSubject) {
		if (delVideosIdInSubject.length == 0) {

		} else {
			// Each id gets its own delete filtered by both subjectId and videoId, so only that
			// subject's link to the video is removed.
			for (int i = 0; i < delVideosIdInSubject.length; i++) {
				SearchFilter searchFilter = SearchFilter.getDefault();
				searchFilter.addEqCondition("subjectId", subjectId);
				searchFilter.addEqCondition("videoId", delVideosIdInSubject[i]);
				subjectVideoAccessor.delete(searchFilter);
			}
		}
	}

	@Override
	public SubjectVideo[] getSubjectVideos(int subjectId) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("subjectId", subjectId);
		List<SubjectVideo> subjectVideoList = subjectVideoAccessor.listObjects(searchFilter);
		// A null list becomes an empty array, so callers never receive null.
		if (subjectVideoList != null) {
			SubjectVideo[] subjectVideos = new SubjectVideo[subjectVideoList.size()];
			return subjectVideoList.toArray(subjectVideos);
		}
		SubjectVideo[] subjectVideos = new SubjectVideo[0];
		return subjectVideos;
	}

	@Override
	public PagedList<SubjectVideo> pagedSubjectVideos(SearchFilter searchFilter) {
		return subjectVideoAccessor.pagedObjects(searchFilter);
	}

	@Override
	public List<SubjectVideo> listSubjectVideos(SearchFilter searchFilter) {
		return subjectVideoAccessor.listObjects(searchFilter);
	}

	@Override
	public void updateSubjectVideo(int subjectId,
			int[] delVideosIdInSubject,
			SubjectVideo[] addSubjectVideos) {
		// Deletes run before inserts, so a video id that is both in the delete list and among the
		// additions ends up linked.
		deleteSubjectVideo(subjectId, delVideosIdInSubject);
		addNewSubjectVideo(addSubjectVideos);
	}

	public void setSubjectVideoAccessor(IAccessor<SubjectVideo> subjectVideoAccessor) {
		this.subjectVideoAccessor = subjectVideoAccessor;
	}

	@Override
	public int[] listPublishedVideoIdBySubject(Subject subject) {
		// The result holds the videoId of every link of the subject, in list order.
		List<SubjectVideo> listSubjectVideos = subjectVideoAccessor.listObjects("subjectId", subject.getId());
		int listSubjectVideosLen = listSubjectVideos.size();
		int[] videoIds = new int[listSubjectVideosLen];
		for (int i = 0; i < listSubjectVideosLen; i++) {
			videoIds[i] = listSubjectVideos.get(i).getVideoId();
		}
		return videoIds;
	}

	@Override
	public void decreaseVideoCountInSubject(Subject subject) {
		AssertUtil.notNull(subject, "subject is null!");
		// The accessor's deltaUpdate applies -1 to the videosTotal field of the subject's row.
		changeVideoCount(subject.getId(), "videosTotal", -1);
	}

	private void changeVideoCount(int subjectId, String field, int delta) {
		// Both checks throw MAMException before storage is touched.
		if (subjectId <= 0) {
			throw new MAMException("subjectId不大于0");
		}
		if (StringHelper.isEmpty(field)) {
			throw new MAMException("filed is null or ''");
		}
		getAccessor().deltaUpdate(field, delta, subjectId);
	}

	@Override
	public boolean existSub(Subject sub) {
		SearchFilter sf = SearchFilter.getDefault();
		// Trims, then strips leading and trailing ASCII spaces and full-width spaces.
		sf.addEqCondition("name", sub.getName().trim().replaceAll("(^[ 　]*|[ 　]*$)", ""));
		// The subject's own id is excluded, so saving a subject under its unchanged name is not
		// reported as a duplicate.
		sf.addNotEqCondition("id", sub.getId());
		if (getAccessor().total(sf) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public SubjectVideo findFirstSubjectVideo(String key, Object obj) {
		return subjectVideoAccessor.findFirst(key, obj);
	}
}
