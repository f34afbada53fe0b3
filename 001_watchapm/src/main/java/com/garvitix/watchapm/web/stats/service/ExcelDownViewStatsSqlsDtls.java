/*
 * Renders a list of per-time SQL statistics rows into a single-sheet XLS workbook that Spring MVC
 * returns as a file download. buildExcelDocument sets the attachment headers and builds the cell
 * styles. It then writes a merged title on row 1, a generation timestamp on row 2, a six-column
 * header on row 3 and one row per list entry from row 4, with every row starting at column 1. The
 * createCell overloads each write one styled cell and adjust its column width, and the current row
 * is kept in the shared row field between calls.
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

@Component
public class ExcelDownViewStatsSqlsDtls extends AbstractExcelView {
	/**
	 * Holds the row being filled; buildExcelDocument reassigns it before each group of createCell
	 * calls.
	 */
	Row row = null;

	static final int SELECT_ROW_START = 1;
	static final int SELECT_COLUMN_START = 1;
	        
	protected synchronized void buildExcelDocument(Map<String, Object> model, HSSFWorkbook workbook, HttpServletRequest req, HttpServletResponse res) throws Exception {
		if(logger.isDebugEnabled()) {
			logger.debug("ExcelDownView.buildExcelDocument");
		}
		
		String userAgent = req.getHeader("User-Agent");

		String fileName = "Application_excelExport.xls";

		// The MSIE branch URL-encodes the name, while other agents get the UTF-8 bytes re-read as
		// ISO-8859-1 so the header carries them unchanged. The fixed name is plain ASCII, so both
		// branches leave Application_excelExport.xls as it is. If encoding fails, the exception is
		// only printed and the name from before the failing step is kept.
		try {
			if (userAgent != null && userAgent.indexOf("MSIE") > -1) {
				fileName = URLEncoder.encode(fileName, "UTF-8");
			} else {
				fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		res.setHeader("Content-Disposition","attachment; filename=\"" + fileName + "\";");
		res.setHeader("Content-Transfer-Encoding", "binary");
		
		HSSFSheet sheet = createFirstSheet(workbook);

		CellStyle titleCellStyle = workbook.createCellStyle(); //타이틀 셀 스타일 설정
		CellStyle subTitleCellStyle = workbook.createCellStyle();
		CellStyle columnCellStyle = workbook.createCellStyle();
		CellStyle none = workbook.createCellStyle();
		CellStyle leftNormal = workbook.createCellStyle();
		CellStyle rightNormal = workbook.createCellStyle();
		CellStyle centerNormal = workbook.createCellStyle();
		CellStyle leftVerticalTop = workbook.createCellStyle();

		titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
		
		subTitleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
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
		leftVerticalTop.setWrapText(true); // 줄바꿈
		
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
		
		// Merges row 1, columns 1 to 5, so the title written into column 1 spans that range.
		sheet.addMergedRegion(new CellRangeAddress(1,1,1,5));

		Font fontTitle = workbook.createFont();
        fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD);
        // Font height is in twentieths of a point, so 400 gives a 20-point title.
        fontTitle.setFontHeight((short) 400);
        titleCellStyle.setFont(fontTitle);
        
		row = sheet.createRow(1);		
		// Width 0 takes the no-resize path in createCell, so the long title does not widen column
		// 1.
		createCell(sheet, row, SELECT_COLUMN_START + 0, "SQL 성능 비중 순 상세내역", titleCellStyle, 0);

		// Calendar.getInstance uses the server's default time zone, so the stamp shows server
		// local time at render.
		Calendar cal = Calendar.getInstance();
		Date fromDate = cal.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String exportDt = formatter.format(fromDate);
		
		row = sheet.createRow(2);		
		createCell(sheet, row, SELECT_COLUMN_START + 0, "생성일시 : " + exportDt, none, 0);

		Font fontHeader = workbook.createFont();
        fontHeader.setBoldweight(Font.BOLDWEIGHT_BOLD);
        subTitleCellStyle.setFont(fontHeader); 
        
        row = sheet.createRow(3);		
		// Headers go through the String overload, so any nonzero width auto-sizes the column to
		// its content rather than applying the given number.
		createCell(sheet, row, SELECT_COLUMN_START + 0, "No", subTitleCellStyle, 1000);
		createCell(sheet, row, SELECT_COLUMN_START + 1, "조회시간", subTitleCellStyle, 10000);
		createCell(sheet, row, SELECT_COLUMN_START + 2, "SQL 호출건수", subTitleCellStyle, 4000);
		createCell(sheet, row, SELECT_COLUMN_START + 3, "SQL 오류건수", subTitleCellStyle, 4000);
		createCell(sheet, row, SELECT_COLUMN_START + 4, "최대응답시간(s)", subTitleCellStyle, 6000);
		createCell(sheet, row, SELECT_COLUMN_START + 5, "평균응답시간(s)", subTitleCellStyle, 6000);

		// The model must carry the rows under dataList. An empty list leaves a sheet with only the
		// title, timestamp and header rows.
		List<StatsApiVO> callList = (List<StatsApiVO>) model.get("dataList");
	
		for (int i = 0; i <= callList.size() - 1; i++) {
			// Entry i goes to row 3 + i + 1, so the first entry lands on row 4 and the third on
			// row 6.
			row = sheet.createRow(3 + i + 1);
			// The running number i + 1 is an int, so the int overload sets column 1 to width 1000
			// on every data row, replacing the header's auto-size.
			createCell(sheet, row, SELECT_COLUMN_START + 0, i + 1, columnCellStyle, 1000); // no
			// Which overload handles the remaining five values depends on the getter return types.
			// The int and double overloads apply the fixed width, while the String one auto-sizes.
			createCell(sheet, row, SELECT_COLUMN_START + 1, callList.get(i).getStatsDt(), rightNormal, 10000); // statsDt
			createCell(sheet, row, SELECT_COLUMN_START + 2, callList.get(i).getCnt(), rightNormal, 4000); // cnt
			createCell(sheet, row, SELECT_COLUMN_START + 3, callList.get(i).getErrorCnt(), rightNormal, 4000); // errorCnt
			createCell(sheet, row, SELECT_COLUMN_START + 4, callList.get(i).getMaxElap(), rightNormal, 6000); // maxElap
			createCell(sheet, row, SELECT_COLUMN_START + 5, callList.get(i).getAvgElap(), rightNormal, 6000); // avgElap
		}
	}
	
	/**
	 * Writes a text cell. When width is nonzero it calls autoSizeColumn, which measures the cells
	 * already in that column, and the width value itself is not applied.
	 */
	private static void createCell(Sheet sheet, Row row, int column, String valueString, CellStyle cellStyle, int width) {
    	Cell cell = row.createCell(column);
    	cell.setCellValue(valueString);
    	cell.setCellStyle(cellStyle);
    	if(width!=0){
    		sheet.autoSizeColumn(column);
    	}
    }
	
    /**
     * Writes a numeric cell from an int, which the cell stores as a double. When width is nonzero,
     * it sets the column to that width in 1/256ths of a character.
     */
    private static void createCell(Sheet sheet, Row row, int column, int valueInt, CellStyle cellStyle, int width) {
    	Cell cell = row.createCell(column);
    	cell.setCellValue(valueInt);
    	cell.setCellStyle(cellStyle);
    	if(width!=0){
    		sheet.setColumnWidth(column,width);
    	}
    }
    
    /**
     * Same as the int overload but keeps fractional values.
     */
    private static void createCell(Sheet sheet, Row row, int column, double valueDouble, CellStyle cellStyle, int width) {
    	Cell cell = row.createCell(column);
    	cell.setCellValue(valueDouble);
    	cell.setCellStyle(cellStyle);
    	if(width!=0){
    		sheet.setColumnWidth(column,width);
    	}
    }
	/**
	 * Names sheet index 0, so it assumes the new sheet is the workbook's first. Column 1 starts at
	 * 7680, which is 30 characters, but the header and data cells later reset it.
	 */
	private HSSFSheet createFirstSheet(HSSFWorkbook workbook) {
		HSSFSheet sheet = workbook.createSheet();
		workbook.setSheetName(0, "애플리케이션목록");
		sheet.setColumnWidth(1, 7680);
		return sheet;
	}
}
