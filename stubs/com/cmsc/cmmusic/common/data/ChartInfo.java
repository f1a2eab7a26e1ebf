/*
 * Stand-in for the CMMusic SDK: one chart of the content server.
 */
package com.cmsc.cmmusic.common.data;

import java.io.Serializable;

public class ChartInfo implements Serializable {
	private String chartCode;
	private String chartName;

	public ChartInfo(String chartCode, String chartName) {
		this.chartCode = chartCode;
		this.chartName = chartName;
	}

	public String getChartCode() {
		return chartCode;
	}

	@Override
	public String toString() {
		return chartName;
	}
}
