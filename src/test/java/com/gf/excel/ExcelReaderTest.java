/*
 * Tests ExcelReader by building XSSF workbooks in memory, writing them to bytes and reading them
 * back through the reader. The row helper fills header and data rows, and stream turns a finished
 * workbook into an input stream. Each test then builds a reader and checks either the stream's
 * state or the maps returned for a sheet.
 */
package com.gf.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelReaderTest {

	/**
	 * Each value becomes a string cell in column i, so the i-th header lines up with the i-th data
	 * value.
	 */
	private static Row row(final Sheet sheet, final int index, final String... values) {
		final Row row = sheet.createRow(index);
		for (int i = 0; i < values.length; i++) {
			row.createCell(i).setCellValue(values[i]);
		}
		return row;
	}

	private static InputStream stream(final Workbook book) throws IOException {
		// Evaluating all formulas first stores cached results in the written file for the formula
		// cells.
		book.getCreationHelper().createFormulaEvaluator().evaluateAll();
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		// The buffered wrapper matters: reading a closed BufferedInputStream throws IOException,
		// while a bare ByteArrayInputStream would keep reading after close.
		return new BufferedInputStream(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	public void constructorClosesTheStream() throws IOException {
		final Workbook book = new XSSFWorkbook();
		row(book.createSheet(), 0, "a");
		final InputStream in = stream(book);
		new ExcelReader(in);
		// Passes only if the constructor closed the stream.
		assertThrows(IOException.class, in::read);
	}

	@Test
	public void readSheetMapsRowsOfTheNumberedSheetByHeader() throws IOException {
		final Workbook book = new XSSFWorkbook();
		// This decoy is sheet 0, so readSheet(1) must pick the second sheet.
		row(book.createSheet(), 0, "other");
		final Sheet sheet = book.createSheet();
		row(sheet, 0, "name", "city");
		row(sheet, 1, "Ann", "Rome");
		row(sheet, 2, "Bob", "Oslo", "unnamed");
		final List<Map<String, Object>> rows = new ExcelReader(stream(book)).readSheet(1);
		// Three rows minus the header row leaves 2 maps.
		assertEquals(2, rows.size());
		assertEquals("Ann", rows.get(0).get("name"));
		assertEquals("Rome", rows.get(0).get("city"));
		assertEquals("Oslo", rows.get(1).get("city"));
	}

	@Test
	public void cellValuesFollowTheirType() throws IOException {
		final Workbook book = new XSSFWorkbook();
		final Sheet sheet = book.createSheet();
		row(sheet, 0, "s", "b", "n", "d", "fn", "fs", "fe", "gap");
		final Row row = row(sheet, 1, "text");
		row.createCell(1).setCellValue(true);
		row.createCell(2).setCellValue(1.5);
		// Month 0 is January in GregorianCalendar.
		final Date day = new GregorianCalendar(2024, 0, 2).getTime();
		final CellStyle style = book.createCellStyle();
		style.setDataFormat(book.createDataFormat().getFormat("yyyy-mm-dd"));
		row.createCell(3).setCellValue(day);
		row.getCell(3).setCellStyle(style);
		row.createCell(4).setCellFormula("1+2");
		row.createCell(5).setCellFormula("\"a\"&\"b\"");
		row.createCell(6).setCellFormula("1/0");
		final Map<String, Object> values = new ExcelReader(stream(book)).readSheet(0).get(0);
		assertEquals("text", values.get("s"));
		assertEquals(true, values.get("b"));
		assertEquals(1.5, values.get("n"));
		assertEquals(day, values.get("d"));
		assertEquals(3.0, values.get("fn"));
		assertEquals("ab", values.get("fs"));
		// The cell holds the formula 1/0, which divides by zero; the expected value is the empty
		// string.
		assertEquals("", values.get("fe"));
		// The header "gap" has no cell beneath it, and the map must have no key for it.
		assertFalse(values.containsKey("gap"));
	}

}
