package com.calbedor.mam.service.impl;

import com.calbedor.mam.view.action.validator.FormValidator;

/**
 * 导入作业表单校验程序
 */
public class ImportRecordFormValidator extends FormValidator {}
