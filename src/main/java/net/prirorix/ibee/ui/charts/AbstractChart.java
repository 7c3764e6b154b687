/*
 * Holds the title and colour formatter shared by chart types; LineChart reads the title for its
 * overlay, and BarChart uses the formatter for bar colours.
 */
package net.prirorix.ibee.ui.charts;

import net.prirorix.ibee.ui.charts.formatter.IChartFormatter;

public abstract class AbstractChart implements Chart {

	protected String title;
	protected IChartFormatter chartFormatter;
	
	public void setFormatter(IChartFormatter chartFormatter) {
		this.chartFormatter = chartFormatter;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
}
