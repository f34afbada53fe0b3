/*
 * Builds an .xls download of per-time API call detail, one row per entry in the model's
 * "dataList". buildExcelDocument sets the attachment headers, takes a sheet from createFirstSheet
 * and defines the cell styles. It then writes a merged title in row 1, a generation timestamp in
 * row 2, six headers in row 3 and data rows from row 4 on, all starting at column 1. Each cell
 * goes through a createCell overload that may also set its column's width, so the last
 * nonzero-width cell in a column decides that column's width.
 */
package com.garvitix.watchapm.web.stats.service;

import com.garvitix.watchapm.web.stats.vo.StatsApiVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.document.AbstractExcelView;

/*
 * xls 다운로드를 위한 View 클래스.
 */
@Component
public class ExcelDownViewStatsApiCallsDtls extends AbstractExcelView {

	/**
	 * Row being filled. Because it is an instance field on a shared component, buildExcelDocument
	 * is synchronized so concurrent requests cannot overwrite it between createRow and createCell.
	 */
	Row row = null;
	
	/**
	 * Zero-based indexes, so the report leaves the first row and column blank.
	 */
	final static int SELECT_ROW_START = 1;
	final static int SELECT_COLUMN_START = 1;
	
	/**
	 * Expects "dataList" to hold a List of StatsApiVO. Without it, callList.size() throws
	 * NullPointerException. With an empty list, the sheet ends after the header row.
	 */
	@SuppressWarnings("deprecation")
	protected synchronized void buildExcelDocument( Map<String, Object> model, HSSFWorkbook workbook, HttpServletRequest req, HttpServletResponse res ) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("ExcelDownView.buildExcelDocument");
		}
		
		// 다운로드 파일 (엑셀) 명 설정
		String userAgent = req.getHeader("User-Agent");
		String fileName = "Application_excelExport.xls";
		
		try {
			// For an ASCII name like this one, URL encoding and the UTF-8-to-ISO-8859-1 byte copy
			// both return it unchanged. They differ only for names with non-ASCII characters.
			if (userAgent != null && userAgent.indexOf("MSIE") > -1) {
				fileName = URLEncoder.encode(fileName, "UTF-8");
			} 
			else {
				fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			// The error is printed and ignored, and the headers are still written with whatever
			// fileName then holds.
			e.printStackTrace();
		}
		
		//response 에 설정
		res.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\";" );	
		res.setHeader("Content-Transfer-Encoding", "binary");
		
		// 엑셀 작성
		HSSFSheet sheet = createFirstSheet(workbook);

		// Styles are workbook-level objects, so they are built once here and reused across all
		// rows rather than created per cell.
		CellStyle titleCellStyle = workbook.createCellStyle();
		CellStyle subTitleCellStyle = workbook.createCellStyle();
		CellStyle columnCellStyle = workbook.createCellStyle();
		CellStyle noneCellStyle = workbook.createCellStyle();

		CellStyle leftNormalCellStyle = workbook.createCellStyle();
		CellStyle rightNormalCellStyle = workbook.createCellStyle();
		CellStyle centerNormalCellStyle = workbook.createCellStyle();
		CellStyle leftVerticalTopCellStyle = workbook.createCellStyle();
		
		titleCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER_SELECTION);		//가로 중간
		
		subTitleCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER_SELECTION);	//가로 중간
		subTitleCellStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		subTitleCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		subTitleCellStyle.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
		subTitleCellStyle.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
		subTitleCellStyle.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);
		subTitleCellStyle.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
		
		columnCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);	//세로 중간
		columnCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);				//가로 중간
		columnCellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		columnCellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		columnCellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		columnCellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		
		leftVerticalTopCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);	//세로 위로
		leftVerticalTopCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);			//가로 왼쪽
		leftVerticalTopCellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		leftVerticalTopCellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		leftVerticalTopCellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		leftVerticalTopCellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		leftVerticalTopCellStyle.setWrapText(true);
		
		leftNormalCellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);			//가로 왼쪽
		leftNormalCellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		leftNormalCellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		leftNormalCellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		leftNormalCellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		
		rightNormalCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);	//세로 중간
		rightNormalCellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);				//가로 오른쪽
		rightNormalCellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		rightNormalCellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		rightNormalCellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		rightNormalCellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		
		centerNormalCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);		//가로 가운데
		centerNormalCellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		centerNormalCellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		centerNormalCellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		centerNormalCellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		
		// 타이틀 작성
		int selectRow = SELECT_ROW_START;
		int selectColumn = SELECT_COLUMN_START;
		// Row 1 is merged over columns 1 to 5, so the centered title spans five of the six data
		// columns.
		sheet.addMergedRegion(new CellRangeAddress(selectRow, selectRow,selectColumn, (selectColumn + 4) ));
		Font fontTitle = workbook.createFont();
	    fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD); 
	    // Units are 1/20 point, giving a 20-point bold title.
	    fontTitle.setFontHeight((short)400);
	    titleCellStyle.setFont(fontTitle);
		
	    row = sheet.createRow(selectRow);
	    
	    // Passing width 0 leaves column widths alone for the title and the timestamp below it.
	    createCell(sheet, row, selectColumn, "API CALL 성능 비중 순 상세내역", titleCellStyle, 0);

		// 생성일시
		Calendar cal = Calendar.getInstance();
		Date fromDate = cal.getTime();

	    // Uses the JVM's default time zone and a 24-hour clock.
	    SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss");
	    String exportDt = formatter.format(fromDate);

	    row = sheet.createRow(selectRow+1);
	    createCell(sheet, row, selectColumn, "생성일시 : " + exportDt, noneCellStyle, 0);

		// SubTitle 작성
	    Font fontHeader = workbook.createFont();
	    fontHeader.setBoldweight(Font.BOLDWEIGHT_BOLD);
	    subTitleCellStyle.setFont(fontHeader);
	    
	    // Moves to row 3 for the headers. Data for list index m goes to row selectRow + m + 1, so
	    // index 0 is row 4 and index 9 is row 13.
	    selectRow += 2;
	    int num = 0;

	    row = sheet.createRow(selectRow);
	    
	    // Header cells are Strings, so their nonzero widths only trigger auto-sizing of columns 1
	    // to 6 to the text present so far.
	    createCell(sheet, row, selectColumn + num++, "No", subTitleCellStyle, 1000);
		createCell(sheet, row, selectColumn + num++, "조회시간", subTitleCellStyle, 10000);
	    createCell(sheet, row, selectColumn + num++, "호출건수", subTitleCellStyle, 4000);
	    createCell(sheet, row, selectColumn + num++, "오류건수", subTitleCellStyle, 4000);
	    createCell(sheet, row, selectColumn + num++, "최대응답시간(s)", subTitleCellStyle, 6000);
	    createCell(sheet, row, selectColumn + num++, "평균응답시간(s)", subTitleCellStyle, 6000);

	    // List Data 작성
		@SuppressWarnings("unchecked")
		List<StatsApiVO> callList = (List<StatsApiVO>)model.get("dataList");
		int dataSize = callList.size();	
		
		// Body 작성
		for ( int m=0; m<=dataSize-1; m++ ) {
			// Restarts at column 1 for every data row so the values stay under their headers.
			num = 0;
			row = sheet.createRow(selectRow+m+1);

			// The int overload fixes column 1 at 1000 units, about 3.9 characters, replacing the
			// 30-character width from createFirstSheet.
			createCell(sheet, row, selectColumn + num++, m+1, columnCellStyle, 1000);
			// The overload chosen follows getStatsDt's declared type. If it is a String, the
			// column is auto-sized on each row instead of being set to 10000.
			createCell(sheet, row, selectColumn + num++, callList.get(m).getStatsDt(), rightNormalCellStyle, 10000);
			createCell(sheet, row, selectColumn + num++, callList.get(m).getCnt(), rightNormalCellStyle, 4000);
			createCell(sheet, row, selectColumn + num++, callList.get(m).getErrorCnt(), rightNormalCellStyle, 4000);
			createCell(sheet, row, selectColumn + num++, callList.get(m).getMaxElap(), rightNormalCellStyle, 6000);
			// Numeric overloads set the given width directly, so 6000 units is about 23.4
			// characters.
			createCell(sheet, row, selectColumn + num++, callList.get(m).getAvgElap(), rightNormalCellStyle, 6000);
		}
	}

	/**
	 * cell column width 설정 기능이 포함된 cell 생성 메서드
	 */
	private static void createCell(Sheet sheet, Row row, int column, String valueString, CellStyle cellStyle, int width) {

		Cell cell = row.createCell(column);
		cell.setCellValue(valueString);
		cell.setCellStyle(cellStyle);
		
		// A nonzero width here only signals auto-sizing, which measures the column's existing
		// cells and ignores the number.
		if (width != 0)
			sheet.autoSizeColumn(column);
	}

	/**
	 * cell column width 설정 기능이 포함된 cell 생성 메서드
	 */
	private static void createCell(Sheet sheet, Row row, int column, int valueInt, CellStyle cellStyle, int width) {

		Cell cell = row.createCell(column);
		cell.setCellValue(valueInt);
		cell.setCellStyle(cellStyle);
		
		// Width is in 1/256ths of a character, and 0 skips resizing.
		if (width != 0)	
			sheet.setColumnWidth(column, width);
	}

	/**
	 * cell column width 설정 기능이 포함된 cell 생성 메서드
	 */
	private static void createCell(Sheet sheet, Row row, int column, double valueDouble, CellStyle cellStyle, int width) {

		Cell cell = row.createCell(column);
		cell.setCellValue(valueDouble);
		cell.setCellStyle(cellStyle);
		
		// Same rule as the int overload: a nonzero width is applied as given.
		if (width != 0)	
			sheet.setColumnWidth(column, width);
	}

	/**
	 * 워크시트 생성
	 */
	private HSSFSheet createFirstSheet(HSSFWorkbook workbook) {

		HSSFSheet sheet = workbook.createSheet();
		// Names index 0, which is the sheet created above when the workbook arrives empty.
		workbook.setSheetName(0, "애플리케이션목록");
		// Sets column 1 to 30 characters. Body rows with a nonzero width on that column replace
		// it.
		sheet.setColumnWidth(1, 30 * 256);

		return sheet;
	}

}
