/*
 * Builds a downloadable .xls of a query result whose columns are not known in advance, as a Spring
 * Excel view. buildExcelDocument reads the row maps under "dataList", takes column names from the
 * first map's keys, sets the download headers and creates the sheet through createFirstSheet. It
 * then writes a merged title row, a timestamp row, a header row of No plus the key names, and one
 * row per map. One createCell overload converts any object by type and auto-sizes the column; the
 * other writes an int and sets a fixed width. The row field is shared by calls on this instance,
 * and buildExcelDocument is synchronized.
 */
package com.garvitix.watchapm.web.stats.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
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
public class ExcelDownViewExecQuery extends AbstractExcelView {

	/**
	 * Row currently being filled, shared by calls on this component; the synchronized
	 * buildExcelDocument serializes requests around it.
	 */
	Row row = null;
	final static int SELECT_ROW_START = 1; // 시작로우
	final static int SELECT_COLUMN_START = 1; // 시작칼럼
	int colCnt = 0;

	/**
	 * Layout: title in row 1, timestamp in row 2, headers in row 3 and data from row 4, starting
	 * at column 1. Column 1 holds the sequence number, and map values follow from column 2.
	 */
	@Override
	protected synchronized void buildExcelDocument(Map<String, Object> model, HSSFWorkbook workbook, HttpServletRequest req, HttpServletResponse res) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("ExcelDownView.buildExcelDocument");
		}
		
		//총 컬럼 길이 구하기위해 첫번째 값 뽑아서 컬럼명 리스트로 뽑음
		List<Map<String, Object>> callList = (List<Map<String, Object>>)model.get("dataList");
		// A missing dataList is treated as empty, giving only the title, the timestamp and a
		// header row containing just No.
		if (callList == null) callList = new ArrayList<Map<String, Object>>();
		// Headers come only from the first map; keys that appear only in later maps get no header
		// column.
		Set<String> keyset = callList.isEmpty() ? new HashSet<String>() : callList.get(0).keySet();
		Iterator<String> itr = keyset.iterator();
		List<String> keyList = new ArrayList<String>();

		while(itr.hasNext()){
			String key = itr.next();
			keyList.add(key);
		}
		
		// This local colCnt, not the field of the same name, drives the merge width and header
		// loop below.
		int colCnt = keyList.size();

		// 브라우저별 파일명 인코딩
		String userAgent = req.getHeader("User-Agent");
		String fileName = "execQuery_excelExport.xls";
		try {
			// Internet Explorer gets the name percent-encoded; other browsers get the UTF-8 bytes
			// re-read as ISO-8859-1. This ASCII name passes through either branch unchanged.
			if (userAgent != null && userAgent.indexOf("MSIE") > -1) {
				fileName = URLEncoder.encode(fileName, "UTF-8");
			}else{
				fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		res.setHeader("Content-Disposition", new StringBuilder().append("attachment; filename=\"").append(fileName).append("\";").toString());
		res.setHeader("Content-Transfer-Encoding", "binary");
		
		HSSFSheet sheet = createFirstSheet(workbook);

		CellStyle titleCellStyle = workbook.createCellStyle();
		CellStyle subTitleCellStyle = workbook.createCellStyle();
		CellStyle columnCellStyle = workbook.createCellStyle();
		CellStyle none = workbook.createCellStyle();
		CellStyle leftNormal = workbook.createCellStyle();
		CellStyle rightNormal = workbook.createCellStyle();
		CellStyle centerNormal = workbook.createCellStyle();
		CellStyle leftVerticalTop = workbook.createCellStyle();

		titleCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER_SELECTION);

		// 컬럼 헤더 Label용 스타일
		subTitleCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER_SELECTION);
		subTitleCellStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		subTitleCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		subTitleCellStyle.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
		subTitleCellStyle.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
		subTitleCellStyle.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);
		subTitleCellStyle.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);

		// 컬럼 양옆좌우로 선생성
		columnCellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		columnCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		columnCellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		columnCellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		columnCellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		columnCellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);

		leftVerticalTop.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
		leftVerticalTop.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		leftVerticalTop.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		leftVerticalTop.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		leftVerticalTop.setBorderRight(HSSFCellStyle.BORDER_THIN);
		leftVerticalTop.setBorderTop(HSSFCellStyle.BORDER_THIN);
		leftVerticalTop.setWrapText(true);

		// 왼쪽정렬
		leftNormal.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		leftNormal.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		leftNormal.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		leftNormal.setBorderRight(HSSFCellStyle.BORDER_THIN);
		leftNormal.setBorderTop(HSSFCellStyle.BORDER_THIN);

		// 오른쪽정렬
		rightNormal.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		rightNormal.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		rightNormal.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		rightNormal.setBorderRight(HSSFCellStyle.BORDER_THIN);
		rightNormal.setBorderTop(HSSFCellStyle.BORDER_THIN);

		centerNormal.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		centerNormal.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		centerNormal.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		centerNormal.setBorderRight(HSSFCellStyle.BORDER_THIN);
		centerNormal.setBorderTop(HSSFCellStyle.BORDER_THIN);

	    // Sheet 1 Header Record
        sheet.addMergedRegion(new CellRangeAddress(SELECT_ROW_START, SELECT_ROW_START, SELECT_COLUMN_START, SELECT_COLUMN_START + Math.max(colCnt, 1)));
          
        Font fontTitle = workbook.createFont();
        fontTitle.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        // Font height is in twentieths of a point, so 400 gives a 20-point title.
        fontTitle.setFontHeight((short) 400);
        titleCellStyle.setFont(fontTitle);

        row = sheet.createRow(SELECT_ROW_START);
        // Width 0 means the Object overload neither sets nor auto-sizes the width, so the title
        // does not widen column 1.
        createCell(sheet, row, SELECT_COLUMN_START, "쿼리수행기_결과", titleCellStyle, 0);

        Calendar cal = Calendar.getInstance(); 
        Date fromDate = cal.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String exportDt = formatter.format(fromDate);
        row = sheet.createRow(SELECT_ROW_START+1);
        createCell(sheet, row, SELECT_COLUMN_START, "생성일시 : "+exportDt, none, 0);
                
        Font fontHeader = workbook.createFont();
        fontHeader.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        subTitleCellStyle.setFont(fontHeader);
        row = sheet.createRow(SELECT_ROW_START+2);
        // The String label binds to the Object overload, which auto-sizes column 1 and ignores the
        // 1000; data rows then fix the column at 2000.
        createCell(sheet, row, SELECT_COLUMN_START, "No", subTitleCellStyle, 1000);
        
        // Key i goes to column 2 + i, so the first key sits in column 2, next to No.
        for (int i = 0; i < colCnt; i++) {
        	createCell(sheet, row, SELECT_COLUMN_START+i+1, keyList.get(i), subTitleCellStyle, 4000);
		}

        for (int i = 0; i <= callList.size()-1 ; i++) {
            row = sheet.createRow(SELECT_ROW_START+2 + i + 1);
            // (i + 1) is an int, so overload resolution picks the int version without boxing: the
            // result is a numeric cell and a fixed width of 2000.
            createCell(sheet, row, SELECT_COLUMN_START, (i + 1), columnCellStyle, 2000);
            
            Collection<Object> cObj = callList.get(i).values();
    		int index = 0;

    		// Values are written in each map's own iteration order and matched to headers only by
    		// position, so every map must iterate its keys in the same order as the first. Extra
    		// values run past the last header.
    		for(Object objSet : cObj) {
    			// index is incremented before use, so the first value lands in column 2, under the
    			// first key.
    			index++;
    			createCell(sheet, row, SELECT_COLUMN_START+index, objSet, columnCellStyle, 4000);
    		}
        }

	}//buildExcelDocument

	/**
	 * Cell을 만들고 값의 타입에 맞게 Cell 값 및 스타일 지정
	 * 
	 * @param sheet
	 *            Worksheet
	 * @param row
	 *            Record
	 * @param column
	 *            Cell 위치
	 * @param itrObj
	 *            Cell 값
	 * @param cellStyle
	 *            Cell 스타일
	 * @param width
	 *            0이 아니면 컬럼 너비 자동 맞춤
	 */
	private void createCell(HSSFSheet sheet, Row row, int column, Object itrObj, CellStyle cellStyle, int width) {

		Cell cell = row.createCell(column);

		// Integer and Long are widened to double and become numeric cells; other non-null objects
		// are written as their toString text, and null leaves the cell blank but styled.
		if(itrObj instanceof String) {
			cell.setCellValue((String) itrObj);
		} else if(itrObj instanceof Integer) {
			cell.setCellValue((Integer)itrObj);
		} else if(itrObj instanceof Long) {
			cell.setCellValue((Long)itrObj);
		} else if(itrObj instanceof Double) {
			cell.setCellValue((Double)itrObj);
		} else {
			if(itrObj != null) cell.setCellValue(itrObj.toString());
		}
		
        cell.setCellStyle(cellStyle);
        
        // Any non-zero width triggers auto-size and the number itself is ignored; auto-size
        // measures only rows written so far, so it runs again for every data cell.
        if (width != 0) {
        	sheet.autoSizeColumn(column);
        }
	}

	private static void createCell(Sheet sheet, Row row, int column, int valueInt, CellStyle cellStyle, int width) {
		Cell cell = row.createCell(column);
		cell.setCellValue(valueInt);
		cell.setCellStyle(cellStyle);

		// Width 0 leaves the column untouched; any other value becomes its fixed width.
		if (width != 0) {
			sheet.setColumnWidth(column, width);
		}
	}

	private HSSFSheet createFirstSheet(HSSFWorkbook workbook) {

		HSSFSheet sheet = workbook.createSheet();
		// setSheetName addresses index 0, so this must be the workbook's first sheet; 256 * 30 is
		// 30 characters, later replaced by the createCell calls on column 1.
		workbook.setSheetName(0, "쿼리수행기_결과");
		sheet.setColumnWidth(SELECT_COLUMN_START, 256 * 30); // 셀너비

		return sheet;
	}

}
