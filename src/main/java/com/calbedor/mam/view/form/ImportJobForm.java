/*
 * Wraps an ImportJob in a form that is always flagged new, building the job from an ImportRecord
 * when one is given.
 */
package com.calbedor.mam.view.form;

import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.ImportRecord;

public class ImportJobForm extends GenericForm<ImportJob> {
	public ImportJobForm(ImportJob importJob )  {
		super(importJob, true);
	}

	public ImportJobForm(ImportRecord record)  {
		super(new ImportJob(record), true);
	}
}
