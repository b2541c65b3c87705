package com.gf.excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * This class represent the entry point for reading
 * data of Excel document.
 */
public class ExcelReader {
	
	private final Workbook workbook;
	
	/**
	 * Create a new ExcelReader from the specified InputStream.
	 * @param excelFile
	 *  A stream wrapping Excel file content.
	 * @throws IOException
	 */
	public ExcelReader(final InputStream excelFile) throws IOException {
		// The caller's stream is closed here once the workbook has been read from it, so it cannot
		// be reused afterwards.
		try (InputStream stream = excelFile) {
			workbook = new XSSFWorkbook(stream);
		} 
	}

	private Object cellValue(final Cell cell) {
		Object value;
		switch (cell.getCellType()) {
		case BOOLEAN:
			value = cell.getBooleanCellValue();
			break;
		case NUMERIC:
			value = manageNumericCell(cell);
			break;
		case FORMULA:
			value = manageFormulaValue(cell);
			break;
		case ERROR:
			// Error cells map to an empty string, as error formula results do.
			value = "";
			break;
		default:
			value = cell.getStringCellValue();
		}
		return value;
	}

	private void manageCell(final Map<String, Object> data, final Cell cell, final Row headers) {
		// A cell in a column with no header cell has no name to be mapped by, so it is left out.
		final Cell header = headers.getCell(cell.getColumnIndex());
		if (header != null) {
			data.put(header.getStringCellValue(), cellValue(cell));
		}
	}

	private Object manageFormulaValue(final Cell cell) {
		Object value;
		switch (cell.getCachedFormulaResultType()) {
		case NUMERIC:
			value = manageNumericCell(cell);
			break;
		case STRING:
			value = cell.getStringCellValue();
			break;
		default:
			// Boolean and error formula results both map to an empty string.
			value = "";
		}
		return value;
	}

	private Object manageNumericCell(final Cell cell) {
		Object value;
		// Date-formatted numbers come back as java.util.Date and all others as Double.
		if (DateUtil.isCellDateFormatted(cell)) {
			value = cell.getDateCellValue();
		} else {
			value = cell.getNumericCellValue();
		}
		return value;
	}

	private Map<String, Object> manageRow(final Row headers, final Row cells) {
		final HashMap<String, Object> data = new HashMap<>();
		// Only cells present in the row are visited, so blank cells leave no key. If two header
		// cells share a name, the later column overwrites the earlier one.
		StreamSupport.stream(cells.spliterator(), false).forEach(c -> manageCell(data, c, headers));
		return data;
	}

	/**
	 * Return the rows of the Excel sheet from its number, each mapped by header name.
	 * @param sheetNumber
	 *  Integer representing Excel sheet page number.
	 * @return
	 *  A new List containing all rows of given Excel sheet except the header row.
	 */
	public List<Map<String, Object>> readSheet(final Integer sheetNumber) {
		final Sheet sheet = workbook.getSheetAt(sheetNumber);
		final Row headers = sheet.getRow(0);
		// skip(1) drops the first row the iterator returns, which is taken to be the header row
		// fetched above.
		return StreamSupport.stream(sheet.spliterator(), false).skip(1).map(r -> manageRow(headers, r))
				.collect(Collectors.toList());
	}

}
