/*
 * Validates a RejectReason's Chinese reason text. The text must not be blank, must not contain the
 * listed special characters, and must not already exist according to the reject reason manager.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.RejectReason;
import com.calbedor.mam.manager.IRejectReasonManager;
import com.calbedor.mam.service.IValidator;

/**
 * 对拒绝理由进行验证
 * 
 * 
 */
public class rejectReasonValidator implements IValidator {

	private IRejectReasonManager rejectReasonManager;

	public void setRejectReasonManager(IRejectReasonManager rejectReasonManager) {
		this.rejectReasonManager = rejectReasonManager;
	}

	public ValidationErrors validate(Object object) {
		RejectReason rejectReason = (RejectReason) object;
		ValidationErrors errors = new ValidationErrors();
		// After trim, the pattern also strips leading and trailing ASCII spaces, '|' and
		// full-width spaces, so a reason made only of full-width spaces counts as empty.
		String s = rejectReason.getUnpassReason_ch().trim().replaceAll(
				"(^[ |　]*|[ |　]*$)", "");
		// Blank text gets the required error; only non-blank text goes on to the character check,
		// which scans the original untrimmed value.
		if (StringHelper.isEmpty(s)) {
			errors.errorWithI18N("element.unpassReason_ch",
					"reject.name.required");
		} else if (RegexUtil.hasCharOfStr2(rejectReason.getUnpassReason_ch(),
				"\"\'\\/<>@#$%^&*;:+")) {
			errors.errorWithI18N("element.unpassReason_ch",
					"common.char.disAllow");
		}
		// The existence check runs in every case, so one reason can collect two errors, such as
		// forbidden characters and a duplicate.
		if (rejectReasonManager.existRejectReason(rejectReason)) {
			errors.errorWithI18N("element.unpassReason_ch",
					"reject.name.alreadyExist");
		}
		return errors;
	}

	public ValidationError validate(String name, String value) {
		return null;
	}

	public String getName() {
		return null;
	}
}
