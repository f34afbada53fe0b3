/*
 * Builds the downloadable "애플리케이션 성능 비중 순" spreadsheet for per-application statistics, writing
 * into the Apache POI .xls workbook Spring's AbstractExcelView supplies. The flow matches the SQL
 * export: attachment headers, sheet and styles, then title, timestamp, an eight-column header on
 * row 3, and one data row per StatsApiVO from the model's "dataList". Rows are tracked in a shared
 * instance field, so builds are synchronized. Unlike the SQL export, its String createCell
 * overload treats the width argument only as a switch for auto-sizing, so header widths come from
 * the text and only numeric cells apply the explicit widths.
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

/**
 * Spring normally creates one shared instance of this component, so the row field below is common
 * to all requests.
 */
@Component
public class ExcelDownViewStatsApi extends AbstractExcelView {

	/**
	 * The row being written; each section reassigns it before calling createCell.
	 */
	Row row = null;
	/**
	 * Data row index is SELECT_ROW_START+2+i+1, so entry i=0 goes to row 4 and entry i=9 to row
	 * 13.
	 */
	final static int SELECT_ROW_START = 1;
	final static int SELECT_COLUMN_START = 1;

	/**
	 * Synchronized so concurrent downloads cannot swap the shared row field between createRow and
	 * the cell writes.
	 */
	@Override
	protected synchronized void buildExcelDocument(Map<String, Object> model, HSSFWorkbook workbook, HttpServletRequest req, HttpServletResponse res) throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("ExcelDownView.buildExcelDocument");
		}

		// 다운로드 파일명 지정
		String userAgent = req.getHeader("User-Agent");
		// The name is ASCII only, so the IE and non-IE branches below produce the same
		// "Application_excelExport.xls".
		String fileName = "Application_excelExport.xls";
        try {
			// Internet Explorer gets a URL-encoded name; other browsers get the UTF-8 bytes
			// reinterpreted as ISO-8859-1 for the raw header.
			if (userAgent != null && userAgent.indexOf("MSIE") > -1) {
			        fileName = URLEncoder.encode(fileName, "UTF-8");
			} else {
			        fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			// On failure the name keeps its last value and the export continues.
			e.printStackTrace();
		}
        // Must be set before the workbook is written so the browser treats the response as a file
        // download.
        res.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\";" );
        res.setHeader("Content-Transfer-Encoding", "binary");

        // Creating the sheet first gives the merge, rows and widths below a target.
        HSSFSheet sheet = createFirstSheet(workbook);
        CellStyle titleCellStyle = workbook.createCellStyle();		// 제목
        CellStyle subTitleCellStyle = workbook.createCellStyle();		// 항목제목
        CellStyle columnCellStyle = workbook.createCellStyle();
        CellStyle none = workbook.createCellStyle();
        CellStyle leftNormal = workbook.createCellStyle();
        CellStyle rightNormal = workbook.createCellStyle();
        CellStyle centerNormal = workbook.createCellStyle();
        CellStyle leftVerticalTop = workbook.createCellStyle();

        // Centers the title across the merged columns 1 to 8, matching the eight header columns.
        titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);

        subTitleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
        // The grey only appears together with SOLID_FOREGROUND set on the next line.
        subTitleCellStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
        subTitleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
        subTitleCellStyle.setBorderTop(CellStyle.BORDER_MEDIUM);
        subTitleCellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);
        subTitleCellStyle.setBorderRight(CellStyle.BORDER_MEDIUM);
        subTitleCellStyle.setBorderBottom(CellStyle.BORDER_MEDIUM);

        columnCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        columnCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
        columnCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
        columnCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
        columnCellStyle.setBorderRight(CellStyle.BORDER_THIN);
        columnCellStyle.setBorderTop(CellStyle.BORDER_THIN);

        leftVerticalTop.setVerticalAlignment(CellStyle.VERTICAL_TOP);
        leftVerticalTop.setAlignment(CellStyle.ALIGN_LEFT);
        leftVerticalTop.setBorderBottom(CellStyle.BORDER_THIN);
        leftVerticalTop.setBorderLeft(CellStyle.BORDER_THIN);
        leftVerticalTop.setBorderRight(CellStyle.BORDER_THIN);
        leftVerticalTop.setBorderTop(CellStyle.BORDER_THIN);
        // Wrap text keeps long application names inside the last column, growing the row downward.
        leftVerticalTop.setWrapText(true);

        leftNormal.setAlignment(CellStyle.ALIGN_LEFT);
        leftNormal.setBorderBottom(CellStyle.BORDER_THIN);
        leftNormal.setBorderLeft(CellStyle.BORDER_THIN);
        leftNormal.setBorderRight(CellStyle.BORDER_THIN);
        leftNormal.setBorderTop(CellStyle.BORDER_THIN);

        rightNormal.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        rightNormal.setAlignment(CellStyle.ALIGN_RIGHT);
        rightNormal.setBorderBottom(CellStyle.BORDER_THIN);
        rightNormal.setBorderLeft(CellStyle.BORDER_THIN);
        rightNormal.setBorderRight(CellStyle.BORDER_THIN);
        rightNormal.setBorderTop(CellStyle.BORDER_THIN);

        centerNormal.setAlignment(CellStyle.ALIGN_CENTER);
        centerNormal.setBorderBottom(CellStyle.BORDER_THIN);
        centerNormal.setBorderLeft(CellStyle.BORDER_THIN);
        centerNormal.setBorderRight(CellStyle.BORDER_THIN);
        centerNormal.setBorderTop(CellStyle.BORDER_THIN);

        // 제목 셀병합 (시작행, 끝행, 시작열, 끝열)
        sheet.addMergedRegion(new CellRangeAddress(1,1,1,8));

        // create title font
        Font fontTitle = workbook.createFont();
        fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD);
        // Font height is in twentieths of a point, so 400 is 20 points.
        fontTitle.setFontHeight((short) 400);        //사이즈 설정
        titleCellStyle.setFont(fontTitle);
        // 첫줄, 글자 중앙정렬
        row = sheet.createRow(1);
        // Width 0 means this class's String overload leaves column 1 at the 7680 set in
        // createFirstSheet.
        createCell(sheet, row, SELECT_COLUMN_START, "애플리케이션 성능 비중 순", titleCellStyle, 0);

        Calendar cal = Calendar.getInstance();
		Date fromDate = cal.getTime();
		// The timestamp uses the server's default time zone, as Calendar.getInstance takes no
		// arguments.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		String exportDt = formatter.format(fromDate);

		// 생성일시
		 row = sheet.createRow(2);
	     createCell(sheet, row, SELECT_COLUMN_START, "생성일시 : "+exportDt, none, 0);

         Font fontHeader = workbook.createFont();   //font 하나 생성
         fontHeader.setBoldweight(Font.BOLDWEIGHT_BOLD);     //진하게 설정
         subTitleCellStyle.setFont(fontHeader);         //폰트 설정
		 // create header
	     row = sheet.createRow(3);
	     // Nonzero widths on these String cells only trigger auto-sizing, so each header column
	     // first fits its label; numeric data cells then apply the given widths.
	     createCell(sheet, row, SELECT_COLUMN_START, "No", subTitleCellStyle, 1000);
	     createCell(sheet, row, SELECT_COLUMN_START+1, "호출건수", subTitleCellStyle, 4000);
	     createCell(sheet, row, SELECT_COLUMN_START+2, "오류건수", subTitleCellStyle, 4000);
	     createCell(sheet, row, SELECT_COLUMN_START+3, "최대응답시간(s)", subTitleCellStyle, 6000);
	     createCell(sheet, row, SELECT_COLUMN_START+4, "평균응답시간(s)", subTitleCellStyle, 6000);
	     createCell(sheet, row, SELECT_COLUMN_START+5, "평균CPU시간(s)", subTitleCellStyle, 6000);
	     createCell(sheet, row, SELECT_COLUMN_START+6, "평균메모리사용량(bytes)", subTitleCellStyle, 8000);
	     createCell(sheet, row, SELECT_COLUMN_START+7, "애플리케이션명", subTitleCellStyle, 10000);

	     // A null list makes the size() call below throw; an empty list produces a sheet with just
	     // the title, timestamp and header.
	     List<StatsApiVO> callList = (List<StatsApiVO>) model.get("dataList");

	     for (int i = 0; i <= callList.size()-1; i++) {
		     row = sheet.createRow(SELECT_ROW_START+2+i+1);
		     // An int argument selects the int overload, giving 1-based row numbers.
		     createCell(sheet, row, SELECT_COLUMN_START, i + 1, columnCellStyle, 1000);
		     // Each getter's declared type picks the int or double overload that writes it.
		     createCell(sheet, row, SELECT_COLUMN_START+1, callList.get(i).getCnt(), rightNormal, 4000);
		     createCell(sheet, row, SELECT_COLUMN_START+2, callList.get(i).getErrorCnt(), rightNormal, 4000);
		     createCell(sheet, row, SELECT_COLUMN_START+3, callList.get(i).getMaxElap(), rightNormal, 6000);
		     createCell(sheet, row, SELECT_COLUMN_START+4, callList.get(i).getAvgElap(), rightNormal, 6000);
		     createCell(sheet, row, SELECT_COLUMN_START+5, callList.get(i).getAvgCpu(), rightNormal, 6000);
		     createCell(sheet, row, SELECT_COLUMN_START+6, callList.get(i).getAvgMem(), rightNormal, 8000);
		     // The application-name column is width 10000 (about 39 characters) with wrapping from
		     // leftVerticalTop.
		     createCell(sheet, row, SELECT_COLUMN_START+7, callList.get(i).getTxt(), leftVerticalTop, 10000);
	     }

	}

	/**
	 * 엑셀의 특정 행에 셀을 작성한다. (String value 지정)
	 *
	 * @param sheet Sheet 객체
	 * @param row Row 객체
	 * @param column  셀 인덱스
	 * @param valueString 입력된 텍스트
	 * @param cellStyle Cell의 style
	 * @param width 0이 아니면 열 너비를 자동 맞춤
	 */
	private static void createCell(Sheet sheet, Row row, int column, String valueString, CellStyle cellStyle, int width) {
	Cell cell = row.createCell(column);
	cell.setCellValue(valueString);
	cell.setCellStyle(cellStyle);
	// Here width is a switch: any nonzero value auto-sizes to the content, and 0 leaves the column
	// width untouched.
	if(width !=0) sheet.autoSizeColumn(column);
	}


	/**
	 * 엑셀의 특정 행에 셀을 작성한다. (int value 지정)
	 *
	 * @param sheet Sheet 객체
	 * @param row Row 객체
	 * @param column  셀 인덱스
	 * @param valueInt 입력된 값
	 * @param cellStyle Cell의 style
	 * @param width 열 너비 (0이면 변경하지 않음)
	 */
	private static void createCell(Sheet sheet, Row row, int column, int valueInt, CellStyle cellStyle, int width) {
	Cell cell = row.createCell(column);
	cell.setCellValue(valueInt);
	cell.setCellStyle(cellStyle);
	// Zero keeps the existing width; any other value is applied in 1/256-character units.
	if(width !=0) sheet.setColumnWidth(column, width);
	}

	/**
	 * 엑셀의 특정 행에 셀을 작성한다. (Double value 지정)
	 *
	 * @param sheet Sheet 객체
	 * @param row Row 객체
	 * @param column  셀 인덱스
	 * @param valueDouble 입력된 값
	 * @param cellStyle Cell의 style
	 * @param width 열 너비 (0이면 변경하지 않음)
	 */
	private static void createCell(Sheet sheet, Row row, int column, double valueDouble, CellStyle cellStyle, int width) {
		Cell cell = row.createCell(column);
		cell.setCellValue(valueDouble);
		cell.setCellStyle(cellStyle);
		// Same width rule as the int overload, so mixed numeric types in one column resolve to the
		// last width written.
		if(width !=0) sheet.setColumnWidth(column, width);
	}

	/**
	 * Column 1 starts at 7680; the "No" header then auto-sizes it, and any data row resets it to
	 * 1000.
	 */
	private HSSFSheet createFirstSheet(HSSFWorkbook workbook) {
		HSSFSheet sheet = workbook.createSheet();
		workbook.setSheetName(0,"애플리케이션목록");
		  sheet.setColumnWidth(1, 7680);
		return sheet;
	}
}
