/*
 * Turns one spreadsheet cell into trimmed text by checking its type: strings as they are, booleans
 * and errors as their printed value, plain numbers as whole numbers, date-formatted cells through
 * Date.toString(), and formulas as their formula text.
 */
package com.alnedex.util;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.usermodel.Cell;

public class ExcelUtil {

    /**
     * 获取解析后的单元格值
     * @param cell
     * @return
     */
	private static String getCellValue(Cell cell) {
		String value = "";
		// A null cell gives an empty string instead of an exception.
		if (cell == null) {
			return value;
		}
		if (Cell.CELL_TYPE_STRING == cell.getCellType()) {
			value = cell.getStringCellValue();
		} else if (Cell.CELL_TYPE_BOOLEAN == cell.getCellType()) {
			value = cell.getBooleanCellValue() + "";
		} else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC && !HSSFDateUtil.isCellDateFormatted(cell)) {
			// The cast to long drops the fraction: 3.7 gives "3". Date-formatted cells, numeric
			// too, go to the date branch.
			value = ((long) cell.getNumericCellValue()) + "";
		} else if (HSSFDateUtil.isCellDateFormatted(cell)) {
			value = cell.getDateCellValue() + "";
		} else if (Cell.CELL_TYPE_FORMULA == cell.getCellType()) {
			value = cell.getCellFormula();
		} else if (Cell.CELL_TYPE_ERROR == cell.getCellType()) {
			value = cell.getErrorCellValue() + "";
		} else if (Cell.CELL_TYPE_BLANK == cell.getCellType()) {
			value = "";
		}

		// Blank cells and any type not listed keep the empty start value, so the result is never
		// null.
		return value.trim();
	}
}
