/*
 * Builds chart XML fragments from query rows, each row an Object[]: one method writes the category
 * labels from column 0, the other writes one dataset per head with one set per row.
 */
package com.alnedex.util;

import java.util.List;

public class FusionChart {
	/**
	 * 组装渲染图X轴的分类数据
	 *
	 * @param categoriesHead
	 * @param values
	 * @return
	 */
	public static String xmlCategoryStr(String categoriesHead,
			List<Object> values) {
		StringBuffer strBf = new StringBuffer();
		// The head is written as given and only </categories> is appended, so the head must be the
		// opening categories element.
		strBf.append(categoriesHead);
		for (Object obj : values) {
			Object[] row = (Object[]) obj;
			strBf.append("<category label='" + row[0] + "' />");
		}
		strBf.append("</categories>");
		return strBf.toString();
	}

	/**
	 * 组装图X轴对应的内容数据(适用于堆积图)
	 *
	 * @param dataSetHeads
	 * @param values
	 * @return
	 */
	public static String xmlDataSetStr(List<String> dataSetHeads,
			List<Object> values) {
		StringBuffer strBf = new StringBuffer();
		int i = 0;
		// Dataset k reads column k+1 of each row, so every row needs one more column than there
		// are heads, and a null prints 0; heads [A, B] and the row {"Jan", 5, null} give A<set
		// value='5' /></dataset>B<set value='0' /></dataset>.
		for (String dataSetHead : dataSetHeads) {
			strBf.append(dataSetHead);
			for (Object obj : values) {
				Object[] row = (Object[]) obj;
				strBf.append("<set value='"
						+ ((row[i + 1] == null) ? 0 : row[i + 1])
						+ "' />");
			}
			i += 1;
			strBf.append("</dataset>");
		}
		return strBf.toString();
	}

}
