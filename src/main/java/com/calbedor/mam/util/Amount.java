/*
 * Formats a byte count, or a byte rate, as readable text in B, KB, MB or GB using binary 1024
 * steps.
 */
package com.calbedor.mam.util;

import java.text.DecimalFormat;

/**
 * 数量单位转换。
 */
public class Amount {
	private long number;
	
	static final long K_SIZE = 1024;
	static final long M_SIZE = 1024 * K_SIZE;
	static final long G_SIZE = 1024 * M_SIZE;
	static final long T_SIZE = 1024 * G_SIZE;

	public Amount(long number) {
		this.number = number;
	}

	public String toFileSize() {
		return getSizeString("###.##");
	}

	public String toSpeed() {
		return getSizeString("###.##") + "/s";
	}

	String getSizeString(String pattern) {
		double _num = 0.0f;
		String unit = "";
		// Each branch divides by the largest unit not above the value; e.g. 1536 gives 1536/1024 =
		// 1.5 and "1.5 KB", values of 1 GB or more all stay in GB, and negatives fall into the B
		// branch.
		if (number < K_SIZE) {
			_num = number;
			unit = "B";
		} else if (number < M_SIZE) {
			_num = number / (double) K_SIZE;
			unit = "KB";
		} else if (number < G_SIZE) {
			_num = number / (double) M_SIZE;
			unit = "MB";
		} else {
			_num = number / (double) G_SIZE;
			unit = "GB";
		}

		// "###.##" prints at most two decimals and drops trailing zeros, so 1310720 bytes gives
		// "1.25 MB".
		return new DecimalFormat(pattern).format(_num) + " " + unit;
	}

}
