/*
 * Exposes the inherited BaseManager operations for SubjectVideo under ISubjectVideoManager and
 * adds nothing.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.SubjectVideo;
import com.calbedor.mam.manager.ISubjectVideoManager;

public class SubjectVideoManager extends BaseManager<SubjectVideo> implements ISubjectVideoManager {

}
