package com.alnedex.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FusionChartTest {

	@Test
	public void categoriesAndDatasetsFromRows() {
		// Each row is a label then one value per dataset. A null value is written as 0, as for
		// "Jan" in series B.
		List<Object> rows = Arrays.<Object>asList(new Object[] { "Jan", 5, null }, new Object[] { "Feb", 3, 4 });
		assertEquals("<categories><category label='Jan' /><category label='Feb' /></categories>",
				FusionChart.xmlCategoryStr("<categories>", rows));
		assertEquals("<dataset seriesName='A'><set value='5' /><set value='3' /></dataset>"
				+ "<dataset seriesName='B'><set value='0' /><set value='4' /></dataset>",
				FusionChart.xmlDataSetStr(Arrays.asList("<dataset seriesName='A'>", "<dataset seriesName='B'>"), rows));
	}
}
