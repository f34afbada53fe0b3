/*
 * Writes the application list workbook by reusing the parent's SQL-list sheet unchanged, then
 * renaming the sheet, the title cell and the name column header, and setting its own download file
 * name.
 */
package com.garvitix.watchapm.web.stats.service;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.stereotype.Component;

/**
 * 통계분석 애플리케이션(API) 성능비중 순 목록 엑셀 (StatsAnalysisController.excelExportApis)
 * SQL 목록과 같은 양식(성능비중(%), 호출건수, 오류건수, 평균응답시간(ms))에 SQL문 대신 애플리케이션명
 */
@Component
public class ExcelDownViewApi extends ExcelDownViewSql {

	@Override
	protected void buildExcelDocument(Map<String, Object> model, HSSFWorkbook workbook, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// The parent must build the sheet first. HSSF getRow returns null for a row never created,
		// so the relabelling below would fail.
		super.buildExcelDocument(model, workbook, req, res);

		// setHeader replaces any Content-Disposition value already set on the response.
		res.setHeader("Content-Disposition", "attachment; filename=\"Application_excelExport.xls\";" );
		workbook.setSheetName(0, "애플리케이션목록");
		HSSFSheet sheet = workbook.getSheetAt(0);
		sheet.getRow(SELECT_ROW_START).getCell(SELECT_COLUMN_START).setCellValue("애플리케이션 성능비중 순");
		// Row 3 holds the column headers; column SELECT_COLUMN_START+5 is the name column.
		sheet.getRow(3).getCell(SELECT_COLUMN_START+5).setCellValue("애플리케이션명");
	}
}
