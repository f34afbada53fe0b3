/*
 * Builds an .xls download of call statistics in one of six layouts, chosen by an export id.
 * AbstractExcelView calls buildExcelDocument with the model and a new workbook. That method reads
 * the "dataList" rows and picks the file name, sheet name, title and column count from the id. It
 * then sets the download headers and writes the title, a timestamp, the header row and the data
 * rows. createHeader and createData branch on the same id so labels and values line up, and every
 * row they create passes through the shared static row field.
 */
package com.garvitix.watchapm.web.stats.service;

import com.garvitix.watchapm.web.stats.vo.StatsDtlExcelExportVO;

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
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.document.AbstractExcelView;

/**
 * Registered as a Spring component; AbstractExcelView writes the filled workbook to the response
 * after buildExcelDocument returns.
 */
@Component
public class ExcelDownViewApiDtls extends AbstractExcelView {
	
	/**
	 * Holds the row most recently created. buildExcelDocument, createHeader and createData each
	 * assign it and then pass it to createCell, so it is only meaningful right after that
	 * assignment.
	 */
	static Row row = null;

	/**
	 * Zero-based anchor of the layout: title on row 1, timestamp on row 2, header on row 3, data
	 * from row 4, so row 0 stays blank.
	 */
	static final int SELECT_ROW_START		= 1;
	/**
	 * Zero-based first column, so column 0 stays blank; with columnCnt 3 the title spans columns 1
	 * to 3.
	 */
	static final int SELECT_COLUMN_START	= 1;
	/**
	 * Widths are in 1/256ths of a character, as setColumnWidth expects, so 2000 is about 7.8
	 * characters for the No column.
	 */
	static final int DEFAULT_DATA_NO_SIZE	= 2000;
	/**
	 * About 23 characters, used for label and numeric columns of the 1-2, 2-2, 3-2 and 4-2
	 * layouts.
	 */
	static final int DEFAULT_DATA_SIZE		= 6000; 
	/**
	 * About 19.5 characters, used only by the 0-0 and 0-1 layouts.
	 */
	static final int DEFAULT_DATA_NUMBER_SIZE = 5000;

	/**
	 * Reassigned on each build; the static helpers receive the id as a parameter rather than
	 * reading this field.
	 */
	String exportId = "";
	
    /**
     * Synchronized on this view instance, so builds reaching the same instance run one at a time
     * while they write the static row and exportId. Order matters: the sheet must exist before the
     * title merge, and the header goes on row 3 before data rows starting at row 4.
     */
    protected synchronized void buildExcelDocument(Map<String, Object> model,
            HSSFWorkbook workbook, HttpServletRequest req, HttpServletResponse res) throws Exception {
    	
    	if(logger.isDebugEnabled()) {
			logger.debug("ExcelDownView.buildExcelDocument");
		}
    	
    	// Unchecked cast: the model must carry a List of StatsDtlExcelExportVO under "dataList",
    	// and the list itself must not be null because isEmpty is called next.
    	List<StatsDtlExcelExportVO> callList = (List<StatsDtlExcelExportVO>) model.get("dataList");
    	
    	// The first row's export id decides the layout. With no rows the id comes from the "exid"
    	// request parameter, so an empty result still gets its title and header.
    	exportId = callList.isEmpty() ? req.getParameter("exid") : callList.get(0).getExportId();

    	String userAgent = req.getHeader("User-Agent");
		String fileName = "export.xls";
		// These defaults are replaced by every recognized id below; an unrecognized id returns
		// before they are used.
		int columnCnt = 10;
		String sheetNm = "export";
		String titleNm = "excel_export";
		
		// columnCnt must equal the number of header cells createHeader writes for the same id,
		// because it sets the width of the title merge; for example 0-1 has four header cells and
		// columnCnt 4.
		if (exportId.equals("0-0")) {
			fileName = "0-0.xls";
			columnCnt = 3;
			sheetNm = "일자별_호출건수";
			titleNm = "일자별 호출건수";
		}else if (exportId.equals("0-1")) {
			fileName = "0-1.xls";
			columnCnt = 4;
			sheetNm = "시간별_호출건수";
			titleNm = "시간별 호출건수";
		} else if (exportId.equals("1-2")) {
			fileName = "1-2.xls";
			columnCnt = 6;
			sheetNm = "애플리케이션 SQL";
			titleNm = "애플리케이션 SQL";
		} else if (exportId.equals("2-2")) {
			fileName = "2-2.xls";
			columnCnt = 8;
			sheetNm = "애플리케이션";
			titleNm = "애플리케이션";
		} else if (exportId.equals("3-2")) {
			fileName = "3-2.xls";
			columnCnt = 6;
			sheetNm = "ApiCall SQL";
			titleNm = "ApiCall SQL";
		} else if (exportId.equals("4-2")) {		// 예외/오류
			fileName = "4-2.xls";
			columnCnt = 4;
			sheetNm = "애플리케이션 예외_오류";
			titleNm = "애플리케이션 예외/오류";
			
		} else {
			// Unknown id: returns before any response header, sheet or cell is written, leaving
			// the workbook empty.
			return;
		}
		//파일명이 한글일경우 처리
		try {
			// IE agents get a URL-encoded name; other agents get the UTF-8 bytes reread as
			// ISO-8859-1, so each byte passes through the header unchanged. The current names such
			// as "0-1.xls" are plain ASCII, so both branches leave them as they are.
			if(userAgent != null && userAgent.indexOf("MSIE") > -1){//IE
		        fileName = URLEncoder.encode(fileName,"UTF-8");
		    } else {
		        fileName = new String(fileName.getBytes("UTF-8"),"iso-8859-1");
		    }
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, fileName keeps its plain value and the download continues.
			e.printStackTrace();
		}
		
		//Response header setting
		res.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\";");
	    res.setHeader("Content-Transfer-Encoding", "binary");

        // Creates the single sheet at index 0 with the name chosen above; every later row is
        // written to it.
        HSSFSheet sheet = createFirstSheet(workbook, sheetNm);
        
        //Title style setting
        CellStyle titleCellStyle = workbook.createCellStyle();
        
        //SubHeader style setting
        CellStyle subTitleCellStyle = workbook.createCellStyle();
        
        //Header style setting
        CellStyle columnCellStyle = workbook.createCellStyle();
        
        //Create Normal Style before we modify
        CellStyle none = workbook.createCellStyle();
        CellStyle leftNormal = workbook.createCellStyle();
        CellStyle rightNormal = workbook.createCellStyle();
        CellStyle centerNormal = workbook.createCellStyle();
        CellStyle leftVerticalTop = workbook.createCellStyle();
       
        // Centers the title text across the cells selected by the merge below.
        titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
        
        subTitleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
        // Grey fill with medium borders on all sides for the header row; createHeader adds the
        // bold font later.
        subTitleCellStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
        subTitleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
       
        subTitleCellStyle.setBorderTop(CellStyle.BORDER_MEDIUM);
        subTitleCellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);
        subTitleCellStyle.setBorderRight(CellStyle.BORDER_MEDIUM);                
        subTitleCellStyle.setBorderBottom(CellStyle.BORDER_MEDIUM);
		
        // Thin-bordered, centered style used for the No column and the date columns of the data
        // rows.
        columnCellStyle.setVerticalAlignment(columnCellStyle.VERTICAL_CENTER);
        columnCellStyle.setAlignment( columnCellStyle.ALIGN_CENTER);
        columnCellStyle.setBorderBottom(columnCellStyle.BORDER_THIN);
        columnCellStyle.setBorderLeft(columnCellStyle.BORDER_THIN);
        columnCellStyle.setBorderRight(columnCellStyle.BORDER_THIN);                
        columnCellStyle.setBorderTop(columnCellStyle.BORDER_THIN);
        
        // Top-aligned wrapping style for long text such as SQL and error messages, so tall rows
        // keep their text at the top.
        leftVerticalTop.setVerticalAlignment(leftVerticalTop.VERTICAL_TOP);
        leftVerticalTop.setAlignment(leftVerticalTop.ALIGN_LEFT );
        leftVerticalTop.setBorderBottom(leftVerticalTop.BORDER_THIN);
        leftVerticalTop.setBorderLeft(leftVerticalTop.BORDER_THIN);
        leftVerticalTop.setBorderRight(leftVerticalTop.BORDER_THIN);                
        leftVerticalTop.setBorderTop(leftVerticalTop.BORDER_THIN);
        leftVerticalTop.setWrapText(true);
        
        leftNormal.setAlignment(columnCellStyle.ALIGN_LEFT);
        leftNormal.setBorderBottom(columnCellStyle.BORDER_THIN);
        leftNormal.setBorderLeft(columnCellStyle.BORDER_THIN);
        leftNormal.setBorderRight(columnCellStyle.BORDER_THIN);                
        leftNormal.setBorderTop(columnCellStyle.BORDER_THIN);
        
        // Right-aligned, vertically centered style used for the numeric data columns.
        rightNormal.setVerticalAlignment(columnCellStyle.VERTICAL_CENTER);
        rightNormal.setAlignment(rightNormal.ALIGN_RIGHT);
        rightNormal.setBorderBottom(columnCellStyle.BORDER_THIN);
        rightNormal.setBorderLeft(columnCellStyle.BORDER_THIN);
        rightNormal.setBorderRight(columnCellStyle.BORDER_THIN);                
        rightNormal.setBorderTop(columnCellStyle.BORDER_THIN);
        
        centerNormal.setAlignment(columnCellStyle.ALIGN_CENTER);
        centerNormal.setBorderBottom(columnCellStyle.BORDER_THIN);
        centerNormal.setBorderLeft(columnCellStyle.BORDER_THIN);
        centerNormal.setBorderRight(columnCellStyle.BORDER_THIN);                
        centerNormal.setBorderTop(columnCellStyle.BORDER_THIN);
       
        //Merge for title
        sheet.addMergedRegion(new CellRangeAddress(SELECT_ROW_START, SELECT_ROW_START, SELECT_COLUMN_START, SELECT_COLUMN_START+columnCnt-1));
        
        Font fontTitle = workbook.createFont();
        fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD);
        // Font height is in twentieths of a point, so 400 gives a 20-point bold title.
        fontTitle.setFontHeight((short) 400);
        titleCellStyle.setFont(fontTitle);
        
        row = sheet.createRow(SELECT_ROW_START);
        // Width 0 makes the String overload auto-size column 1 to the title. The header row later
        // sets column 1 to DEFAULT_DATA_NO_SIZE, which replaces that width.
        createCell(sheet, row, SELECT_ROW_START, titleNm, titleCellStyle, 0);
        
		//Get Date String
        Calendar cal =  Calendar.getInstance();
		// Server local time from the default Calendar, shown as yyyy-MM-dd HH:mm:ss on row 2.
		Date fromDate = cal.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String exportDt = formatter.format(fromDate);
		
		
		//Fill Date info
		row = sheet.createRow(SELECT_ROW_START+1);
		// The none style has no borders or alignment, so the timestamp shows as plain text
		// starting in column 1.
		createCell(sheet, row, SELECT_ROW_START, "생성일시 : "+exportDt, none, 0);
       
		//Create Header
		createHeader(workbook, sheet, subTitleCellStyle, exportId);
	 
        //Fill data
        createData(sheet, callList, columnCellStyle, rightNormal, leftVerticalTop, exportId);
       
       
    }
    
    /**
     * 엑셀영역  항목 설정
     * @param workbook
     * @param sheet
     * @param cellStyle
     * @param exportId
     */
    private static void createHeader(Workbook workbook, Sheet sheet, CellStyle cellStyle, String exportId) {
       
        // Attaches a new bold font to the passed header style. The CellStyle object is changed in
        // place, so every cell using this style gets the bold font.
        Font fontHeader = workbook.createFont();
        fontHeader.setBoldweight(Font.BOLDWEIGHT_BOLD);
       
        cellStyle.setFont(fontHeader);
        
        // Header on row 3, directly above the first data row at 4.
        row = sheet.createRow(SELECT_ROW_START+2);
        
        // Each branch's label order must match the createData branch for the same id, one cell per
        // column from column 1.
        if (exportId.equals("0-0")) {
            createCell(sheet, row, SELECT_ROW_START, "No", cellStyle, DEFAULT_DATA_NO_SIZE);
            createCell(sheet, row, SELECT_ROW_START+1, "일자", cellStyle, DEFAULT_DATA_NUMBER_SIZE);
            createCell(sheet, row, SELECT_ROW_START+2, "호출건수", cellStyle, DEFAULT_DATA_NUMBER_SIZE);

		}else if (exportId.equals("0-1")) {
            createCell(sheet, row, SELECT_ROW_START, "No", cellStyle, DEFAULT_DATA_NO_SIZE);
            createCell(sheet, row, SELECT_ROW_START+1, "일자", cellStyle, DEFAULT_DATA_NUMBER_SIZE);
            createCell(sheet, row, SELECT_ROW_START+2, "시간", cellStyle, DEFAULT_DATA_NUMBER_SIZE);
            createCell(sheet, row, SELECT_ROW_START+3, "호출건수", cellStyle, DEFAULT_DATA_NUMBER_SIZE);
          
		} else if (exportId.equals("1-2")) {
		    createCell(sheet, row, SELECT_ROW_START, "No", cellStyle, DEFAULT_DATA_NO_SIZE);
		    // The 1-2 and 3-2 layouts use the same six labels in the same order.
		    createCell(sheet, row, SELECT_ROW_START+1, "성능비중(%)", cellStyle, DEFAULT_DATA_SIZE);
		    createCell(sheet, row, SELECT_ROW_START+2, "호출건수", cellStyle, DEFAULT_DATA_SIZE);
		    createCell(sheet, row, SELECT_ROW_START+3, "오류건수", cellStyle, DEFAULT_DATA_SIZE);
		    createCell(sheet, row, SELECT_ROW_START+4, "평균응답시간(ms)", cellStyle, DEFAULT_DATA_SIZE);
		    createCell(sheet, row, SELECT_ROW_START+5, "SQL문", cellStyle, DEFAULT_DATA_SIZE);
		    
        } else if (exportId.equals("2-2")) {
            createCell(sheet, row, SELECT_ROW_START, "No", cellStyle, DEFAULT_DATA_NO_SIZE);
            // In 2-2, the call and error counts come before the performance share; in 1-2 and 3-2
            // the share comes first.
            createCell(sheet, row, SELECT_ROW_START+1, "호출건수", cellStyle, DEFAULT_DATA_SIZE);
            createCell(sheet, row, SELECT_ROW_START+2, "오류건수", cellStyle, DEFAULT_DATA_SIZE);
            createCell(sheet, row, SELECT_ROW_START+3, "성능비중(%)", cellStyle, DEFAULT_DATA_SIZE);
            createCell(sheet, row, SELECT_ROW_START+4, "평균응답시간(ms)", cellStyle, DEFAULT_DATA_SIZE);
            createCell(sheet, row, SELECT_ROW_START+5, "평균CPU시간(ms)", cellStyle, DEFAULT_DATA_SIZE);
            createCell(sheet, row, SELECT_ROW_START+6, "평균메모리사용량(bytes)", cellStyle, DEFAULT_DATA_SIZE);
            createCell(sheet, row, SELECT_ROW_START+7, "애플리케이션명", cellStyle, DEFAULT_DATA_SIZE);
          
		} else if (exportId.equals("3-2")) {
		    createCell(sheet, row, SELECT_ROW_START, "No", cellStyle, DEFAULT_DATA_NO_SIZE);
		    createCell(sheet, row, SELECT_ROW_START+1, "성능비중(%)", cellStyle, DEFAULT_DATA_SIZE);
		    createCell(sheet, row, SELECT_ROW_START+2, "호출건수", cellStyle, DEFAULT_DATA_SIZE);
		    createCell(sheet, row, SELECT_ROW_START+3, "오류건수", cellStyle, DEFAULT_DATA_SIZE);
		    createCell(sheet, row, SELECT_ROW_START+4, "평균응답시간(ms)", cellStyle, DEFAULT_DATA_SIZE);
		    createCell(sheet, row, SELECT_ROW_START+5, "SQL문", cellStyle, DEFAULT_DATA_SIZE);
		    
        } else if (exportId.equals("4-2")) {        // 예외/오류
            createCell(sheet, row, SELECT_ROW_START, "No", cellStyle, DEFAULT_DATA_NO_SIZE);
            createCell(sheet, row, SELECT_ROW_START+1, "애플리케이션", cellStyle, DEFAULT_DATA_SIZE);
            createCell(sheet, row, SELECT_ROW_START+2, "관련SQL", cellStyle, DEFAULT_DATA_SIZE);
            createCell(sheet, row, SELECT_ROW_START+3, "예외/오류 내용", cellStyle, DEFAULT_DATA_SIZE);

		}
    }
    
    /**
     * 엑셀영역  항목 값 저장 (from vo to excel cell)
     * @param sheet
     * @param callList
     * @param cellStyle
     * @param cellStyleRight
     * @param cellStyleLVTop
     * @param exportId
     */
    private static void createData(Sheet sheet, List<StatsDtlExcelExportVO> callList, CellStyle cellStyle, CellStyle cellStyleRight, CellStyle cellStyleLVTop, String exportId) {
        
		// Each branch writes one row per list item in its header's column order. The loop
		// condition i<=size-1 runs zero times for an empty list, leaving only the title, timestamp
		// and header.
		if (exportId.equals("0-0")) {
			for(int i=0;i<=callList.size()-1; i++){
				// Row index is 4+i: the first item goes right under the header on row 4, and the
				// third item (i=2) goes on row 6.
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				// The No column is the 1-based position in the list, written through the int
				// overload, so the third item shows 3.
				createCell(sheet, row, SELECT_ROW_START, (i+1), cellStyle, DEFAULT_DATA_NO_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+1, callList.get(i).getTargetDt(), cellStyle, DEFAULT_DATA_NUMBER_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+2, callList.get(i).getCnt(), cellStyleRight, DEFAULT_DATA_NUMBER_SIZE);
			}

		}
		else if (exportId.equals("0-1")) {
			for(int i=0;i<=callList.size()-1; i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_ROW_START, (i+1), cellStyle, DEFAULT_DATA_NO_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+1, callList.get(i).getTargetDt(), cellStyle, DEFAULT_DATA_NUMBER_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+2, callList.get(i).getHh(), cellStyleRight, DEFAULT_DATA_NUMBER_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+3, callList.get(i).getCnt(), cellStyleRight, DEFAULT_DATA_NUMBER_SIZE);
			}
			
		} else if (exportId.equals("1-2")) {
            for(int i=0;i<=callList.size()-1; i++){
                row = sheet.createRow(SELECT_ROW_START+2+i+1);
                createCell(sheet, row, SELECT_ROW_START, (i+1), cellStyle, DEFAULT_DATA_NO_SIZE);
                createCell(sheet, row, SELECT_ROW_START+1, callList.get(i).getPer(), cellStyleRight, DEFAULT_DATA_SIZE);
                createCell(sheet, row, SELECT_ROW_START+2, callList.get(i).getCnt(), cellStyleRight, DEFAULT_DATA_SIZE);
                createCell(sheet, row, SELECT_ROW_START+3, callList.get(i).getErrorCnt(), cellStyleRight, DEFAULT_DATA_SIZE);
                createCell(sheet, row, SELECT_ROW_START+4, callList.get(i).getAvgElap(), cellStyleRight, DEFAULT_DATA_SIZE);
                // Width 0: if the getter returns a String, that overload auto-sizes the text
                // column to the rows written so far; the numeric overloads keep the current width
                // on 0.
                createCell(sheet, row, SELECT_ROW_START+5, callList.get(i).getTxt(), cellStyleLVTop, 0);
            }
            
		} else if (exportId.equals("2-2")) {
			for(int i=0;i<=callList.size()-1; i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_ROW_START, (i+1), cellStyle, DEFAULT_DATA_NO_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+1, callList.get(i).getCnt(), cellStyleRight, DEFAULT_DATA_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+2, callList.get(i).getErrorCnt(), cellStyleRight, DEFAULT_DATA_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+3, callList.get(i).getPer(), cellStyleRight, DEFAULT_DATA_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+4, callList.get(i).getAvgElap(), cellStyleRight, DEFAULT_DATA_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+5, callList.get(i).getAvgCpu(), cellStyleRight, DEFAULT_DATA_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+6, callList.get(i).getAvgMem(), cellStyleRight, DEFAULT_DATA_SIZE);
		        // The application name is the last column and uses the wrapping style, like the
		        // SQL text in the 1-2 and 3-2 layouts.
		        createCell(sheet, row, SELECT_ROW_START+7, callList.get(i).getTxt(), cellStyleLVTop, 0);
			}	
			
		} else if (exportId.equals("3-2")) {
			for(int i=0;i<=callList.size()-1; i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_ROW_START, (i+1), cellStyle, DEFAULT_DATA_NO_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+1, callList.get(i).getPer(), cellStyleRight, DEFAULT_DATA_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+2, callList.get(i).getCnt(), cellStyleRight, DEFAULT_DATA_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+3, callList.get(i).getErrorCnt(), cellStyleRight, DEFAULT_DATA_SIZE);
		        createCell(sheet, row, SELECT_ROW_START+4, callList.get(i).getAvgElap(), cellStyleRight, DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_ROW_START+5, callList.get(i).getTxt(), cellStyleLVTop, 0);
			}
			
		} else if (exportId.equals("4-2")) {			// 예외/오류
		    for(int i=0;i<=callList.size()-1; i++){
                row = sheet.createRow(SELECT_ROW_START+2+i+1);
                createCell(sheet, row, SELECT_ROW_START, (i+1), cellStyle, DEFAULT_DATA_NO_SIZE);
                // All three text columns in 4-2 use the wrapping style. The first two get a fixed
                // width, so long text wraps; the message column gets width 0.
                createCell(sheet, row, SELECT_ROW_START+1, callList.get(i).getSvcTxt(), cellStyleLVTop, DEFAULT_DATA_SIZE);
                createCell(sheet, row, SELECT_ROW_START+2, callList.get(i).getSqlTxt(), cellStyleLVTop, DEFAULT_DATA_SIZE);
                createCell(sheet, row, SELECT_ROW_START+3, callList.get(i).getMsgTxt(), cellStyleLVTop, 0);
            }
		}	
			
	}
    
    /**
     * Create cell with width value and column string value
     * @param sheet
     * @param row
     * @param column
     * @param valueString
     * @param cellStyle
     * @param width column width, or 0 or less to auto-size
     */
    private static void createCell(Sheet sheet, Row row, int column, String valueString, CellStyle cellStyle, int width){
    	
    	// Any width of 0 or below auto-sizes. autoSizeColumn measures only the cells already in
    	// the column, so calling it before the data rows exist sizes the column to the rows
    	// written so far.
    	Cell cell = row.createCell(column);
        cell.setCellValue(valueString);
        cell.setCellStyle(cellStyle);
        
        if(width>0){
        	sheet.setColumnWidth(column, width);
        }else{
        	sheet.autoSizeColumn(column);
        }  
    }

    /**
     * Unlike the String overload, width 0 leaves the column width untouched rather than
     * auto-sizing; any other value is passed to setColumnWidth.
     */
    private static void createCell(Sheet sheet, Row row, int column, int valueInt, CellStyle cellStyle, int width){
        
        Cell cell = row.createCell(column);
        cell.setCellValue(valueInt);
        cell.setCellStyle(cellStyle);
        
        if(width!=0)  sheet.setColumnWidth(column, width);
    }
    
    /**
     * Same width rule as the int overload, for fractional values; 0 keeps whatever width the
     * column already has.
     */
    private static void createCell(Sheet sheet, Row row, int column, double valueDouble, CellStyle cellStyle, int width){
        
        Cell cell = row.createCell(column);
        cell.setCellValue(valueDouble);
        cell.setCellStyle(cellStyle);
        
        if(width!=0)    sheet.setColumnWidth(column, width);
    }
    
    /**
     * 첫번째 시트 생성
     * @param workbook
     * @param sheetNm
     * @return
     */
    private HSSFSheet createFirstSheet(HSSFWorkbook workbook, String sheetNm) {
        //Create Sheet according to parameter name
        HSSFSheet sheet = workbook.createSheet();
       
        // Renames the sheet at index 0, which is the one just created because the workbook had no
        // sheets before.
        workbook.setSheetName(0, sheetNm);
       
        // Sets column 1 to 30 characters (30*256 units); the header row later resets column 1 to
        // DEFAULT_DATA_NO_SIZE.
        sheet.setColumnWidth(1, 30*256);
       
        return sheet;
    }
}
