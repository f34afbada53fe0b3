/*
 * Builds a downloadable .xls workbook from a list of graph export records passed to a Spring view
 * as "dataList", one sheet per request. The export id, taken from the first record or from the
 * model when the list is empty, selects the file name, sheet and title text and how many columns
 * the title spans. Unknown ids return before any sheet or header is written. Otherwise
 * buildExcelDocument sets the download headers and writes the title and timestamp rows, then calls
 * createHeader and createData in that order. The static row and subTitleCellStyleCopy fields carry
 * the header row and its style from createHeader into createData, which the Disk export relies on.
 */
package com.garvitix.watchapm.web.stats.service;

import com.garvitix.watchapm.web.stats.vo.GraphExcelExportVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.document.AbstractExcelView;

/**
 * As a Spring component this view is a shared bean, so buildExcelDocument is synchronized on the
 * instance while it mutates the exportId field and the static fields.
 */
@Component
public class ExcelDownViewStatsGraphs extends AbstractExcelView {
	
	/**
	 * Last row created by any helper; createData's Disk branch writes its header labels into
	 * whatever row this still points to, which is the header row createHeader made.
	 */
	static Row row = null;
	
	/**
	 * Zero-based origin of the layout: row 0 and column 0 stay empty, the title goes in row 1, the
	 * timestamp in row 2, headers in row 3 and data from row 4.
	 */
	final static int SELECT_ROW_START = 1;
	final static int SELECT_COLUMN_START = 1;
	
	/**
	 * Column widths in POI units of 1/256 of a character, so 2000 gives about 7.8 characters for
	 * the "No" column and 5000 about 19.5 for the others.
	 */
	final static int DEFAULT_DATA_NO_SIZE = 2000;
	final static int DEFAULT_DATA_SIZE = 5000;
	
	// ExportId 목록
	private static final String DAYHOURCALLCNT = "DAYHOURCALLCNT";
	/**
	 * Ids are compared with equals, so matching is exact and case-sensitive; "tps" would select no
	 * branch and produce no sheet.
	 */
	private static final String SERVICECALL = "ServiceCall";
	private static final String TPS = "TPS";
	private static final String ELAPSEDTIME = "ElapsedTime";
	private static final String VISITOR = "Visitor";
	private static final String RECENTUSER = "RecentUser";
	private static final String CPU = "Cpu";
	private static final String PROCCPU = "ProcCpu";
	private static final String HEAPPCT = "HeapPct";
	private static final String HEAPUSED = "HeapUsed";
	private static final String PROCMEM = "ProcMem";
	private static final String MEM = "Mem";
	private static final String DISK = "Disk";
	
	/**
	 * Set on every call and only read during that call; the synchronized method keeps two requests
	 * on this bean from overwriting it mid-build.
	 */
	String exportId = "";
	
	/**
	 * Layout per accepted id: a merged title across columnCnt columns, a generation timestamp, one
	 * header row and one row per record. Each record supplies server, node, time and one metric;
	 * Disk records supply total, used and free byte counts.
	 */
	@Override
	protected synchronized void buildExcelDocument(Map<String, Object> model, HSSFWorkbook workbook, HttpServletRequest req, HttpServletResponse res) throws Exception {
		
		if (logger.isDebugEnabled()) {
			logger.debug("ExcelDownView.buildExcelDocument");
		}
		
		// The model must hold a list under "dataList"; its records and their count decide both the
		// export id and the number of data rows.
		@SuppressWarnings("unchecked")
		List<GraphExcelExportVO> callList = (List<GraphExcelExportVO>) model.get("dataList");
		
		// An empty list carries no record to read an id from, so the controller's "exportId" model
		// entry is used instead; this lets an empty export still produce a sheet with headers.
		exportId = callList.isEmpty() ? (String) model.get("exportId") : callList.get(0).getExportId();
		String userAgent = req.getHeader("User-Agent");
		
		// These defaults only matter if a branch below leaves them untouched; every accepted id
		// overwrites all four.
		String fileName = "export.xls";
		
		// 시트명, 타이틀명
		int columnCnt = 10;
		String sheetNm = "export";
		String titleNm = "excel_export";
		
		// Each branch fixes the title width: five columns (No, server, node, time, value) for
		// every id except Disk, which has six (No, node, time, total, used, free).
		if(exportId.equals(DAYHOURCALLCNT)){				// 일일 시간당 호출건수
			fileName = "DayHourCallCnts_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 시간당 호출건수";
			titleNm = "일일 시간당 호출건수";
		}else if(exportId.equals(SERVICECALL)) {				// 일일 서비스 처리량
			fileName = "ServiceCall_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 서비스 처리량"; 
			titleNm = "일일 서비스 처리량"; 
		}else if(exportId.equals(TPS)) {				// 일일 서비스 처리율(TPS)
			fileName = "TPS_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 서비스 처리율(TPS)"; 
			titleNm = "일일 서비스 처리율(TPS)"; 
		}else if(exportId.equals(ELAPSEDTIME)) {				// 일일 평균 응답시간
			fileName = "ElapsedTime_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 평균 응답시간"; 
			titleNm = "일일 평균 응답시간"; 
		}else if(exportId.equals(VISITOR)) {				// 일일 시간당 방문건수
			fileName = "Visitor_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 시간당 방문건수"; 
			titleNm = "일일 시간당 방문건수"; 
		}else if(exportId.equals(RECENTUSER)) {				// 일일 동시 사용자 수
			fileName = "RecentUser_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 동시 사용자 수"; 
			titleNm = "일일 동시 사용자 수"; 
		}else if(exportId.equals(CPU)) {				// 일일 시스템 CPU 사용률
			fileName = "Cpu_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 시스템 CPU 사용률"; 
			titleNm = "일일 시스템 CPU 사용률"; 
		}else if(exportId.equals(PROCCPU)) {				// 일일 프로세스 CPU 사용률
			fileName = "ProcCpu_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 프로세스 CPU 사용률"; 
			titleNm = "일일 프로세스 CPU 사용률"; 
		}else if(exportId.equals(HEAPPCT)) {				// 일일 힙 메모리 사용률
			fileName = "HeapPct_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 힙 메모리 사용률"; 
			titleNm = "일일 힙 메모리 사용률"; 
		}else if(exportId.equals(HEAPUSED)) {				// 일일 힙 메모리 사용량
			fileName = "HeapUsed_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 힙 메모리 사용량"; 
			titleNm = "일일 힙 메모리 사용량"; 
		}else if(exportId.equals(PROCMEM)) {				// 일일 프로세스 메모리 사용량
			fileName = "ProcMem_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 프로세스 메모리 사용량"; 
			titleNm = "일일 프로세스 메모리 사용량"; 
		}else if(exportId.equals(MEM)) {				// 일일 시스템 메모리 사용량
			fileName = "Mem_excelExport.xls";
			columnCnt = 5;
			sheetNm = "일일 시스템 메모리 사용량"; 
			titleNm = "일일 시스템 메모리 사용량"; 
		}else if(exportId.equals(DISK)) {				// 일일 디스크 사용량
			fileName = "Disk_excelExport.xls";
			columnCnt = 6;
			sheetNm = "일일 디스크 사용량"; 
			titleNm = "일일 디스크 사용량"; 
		}else {
			// Returning here leaves the workbook without a sheet and the response without a
			// Content-Disposition header.
			return;
		}
		
		// Internet Explorer gets a URL-encoded name, other browsers the UTF-8 bytes re-read as
		// ISO-8859-1 so the header carries them unchanged; for the ASCII names chosen above both
		// branches yield the same string.
		try {
			if(userAgent != null && userAgent.indexOf("MSIE") > -1) {
				fileName = URLEncoder.encode(fileName, "UTF-8");
			} else {
				fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// "attachment" makes the browser save the workbook as a file under the chosen name instead
		// of showing it inline.
		res.setHeader("Content-Disposition", new StringBuilder().append("attachment; filename=\"").append(fileName).append("\";").toString());
		res.setHeader("Content-Transfer-Encoding", "binary");
		
		// The sheet must exist before the merged region and rows below are added to it.
		HSSFSheet sheet = createFirstSheet(workbook, sheetNm);
		
		// Styles are created once per workbook and shared by all cells that use them, because each
		// createCellStyle call adds an entry to the workbook's style table.
		CellStyle titleCellStyle = workbook.createCellStyle();		// 제목 Style
		CellStyle subTitleCellStyle = workbook.createCellStyle();	// subTitle Style
		CellStyle columnCellStyle = workbook.createCellStyle();	// 컬럼 Style
		CellStyle none = workbook.createCellStyle();             // 비어있는 칸 Style(테두리 없음)
		CellStyle leftNormal = workbook.createCellStyle();       // 일반 Style
		CellStyle rightNormal = workbook.createCellStyle();
		CellStyle centerNormal = workbook.createCellStyle();
		CellStyle leftVerticalTop = workbook.createCellStyle();  // Summary Style
		
		// Centre-across-selection keeps the title centred over the merged span set up below.
		titleCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER_SELECTION);
		subTitleCellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER_SELECTION);
		subTitleCellStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
		subTitleCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		subTitleCellStyle.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
		subTitleCellStyle.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
		subTitleCellStyle.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);
		subTitleCellStyle.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
		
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
		
		leftNormal.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		leftNormal.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		leftNormal.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		leftNormal.setBorderRight(HSSFCellStyle.BORDER_THIN);
		leftNormal.setBorderTop(HSSFCellStyle.BORDER_THIN);
		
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
		
		// Merges row 1 from column 1 to column columnCnt, so a five-column export merges columns 1
		// to 5 and Disk merges 1 to 6, matching the header width.
		sheet.addMergedRegion(new CellRangeAddress(SELECT_ROW_START,SELECT_ROW_START,SELECT_COLUMN_START,SELECT_COLUMN_START+columnCnt-1));
		
		Font fontTitle = workbook.createFont();
		fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD);
		// Font height is in twentieths of a point, so 400 gives a 20-point title.
		fontTitle.setFontHeight((short) 400);
		titleCellStyle.setFont(fontTitle);
		
		// The title cell is written with width 0, which picks the String overload's auto-size path
		// for column 1; later calls set that column's width again.
		row = sheet.createRow(1);
		createCell(sheet, row, SELECT_COLUMN_START, titleNm, titleCellStyle, 0);
		
		// The timestamp is the server's current time in its default time zone, formatted as, for
		// example, "2024-01-31 13:05:09".
		Calendar cal = Calendar.getInstance();
		Date fromDate = cal.getTime();
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String exportDt = formatter.format(fromDate);
		
		row = sheet.createRow(2);
		createCell(sheet, row, SELECT_COLUMN_START, "생성일시 : " + exportDt, none, 0);

		// createHeader leaves the static row on row 3 and adds a bold font to subTitleCellStyle.
		// Copying the style into the static field before createData is what lets the Disk branch
		// label that same row.
		createHeader(workbook, sheet, subTitleCellStyle, exportId);
		subTitleCellStyleCopy = subTitleCellStyle;
		
		createData(sheet, callList, columnCellStyle, rightNormal, exportId);
	}
	
	/**
	 * Holds the header style between createHeader and createData. It is set only in
	 * buildExcelDocument, so createData's Disk branch depends on that call order.
	 */
	private static CellStyle subTitleCellStyleCopy = null;					

	
	/**
	 * Adds a bold font to the given style and always creates row 3, even for Disk. For the other
	 * ids it writes five labels in columns 1 to 5 that differ only in the value column's unit.
	 * Disk's labels depend on units computed from the data, so its row is left empty here and
	 * filled by createData.
	 */
	private static void createHeader(Workbook workbook, Sheet sheet, CellStyle cellStyle, String exportId) {
		Font fontHeader = workbook.createFont();
		fontHeader.setBoldweight(Font.BOLDWEIGHT_BOLD);
		cellStyle.setFont(fontHeader);
		
    	row = sheet.createRow(SELECT_ROW_START+2);
		if(exportId.equals(DAYHOURCALLCNT)){  		  // 일일 시간당 호출건수
	        // Setting widths on header cells fixes column widths for the sheet; the data rows pass
	        // the same widths, so the result does not depend on the record count.
	        createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"호출건수",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(SERVICECALL)) {  		  // 일일 서비스 처리량
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"처리량",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(TPS)) {  		  // 일일 서비스 처리율
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"처리율(%)",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(ELAPSEDTIME)) {  		  // 일일 평균 응답시간
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"응답시간(밀리초)",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(VISITOR)) {  		  // 일일 시간당 방문건수
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"방문건수",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(RECENTUSER)) {  		  // 일일 동시 사용자 수
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"사용자수",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(CPU)) {  		  // 일일 시스템 CPU 사용률
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"사용률(%)",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(PROCCPU)) {  		  // 일일 프로세스 CPU 사용률
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"사용률(%)",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(HEAPPCT)) {  		  // 일일 힙 메모리 사용률
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"사용률(%)",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(HEAPUSED)) {  		  // 일일 힙 메모리 사용량
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"사용량(Byte)",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(PROCMEM)) {  		  // 일일 프로세스 메모리 사용량
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"사용량(MB)",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(MEM)) {  		  // 일일 시스템 메모리 사용량
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",cellStyle,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"서버명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"노드명",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+3,"일자 시간",cellStyle,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"사용량(Byte)",cellStyle,DEFAULT_DATA_SIZE);
		}else if(exportId.equals(DISK)) {  		  // 일일 디스크 사용량
			// 제목Row[3] 생략
		}else {
			return;
		}
	}
	
	/**
	 * Writes one row per record starting at row 4, numbered from 1. Each id reads a different
	 * getter for the value column: getCnt, getSumRoundVal, getAvgVal, getSumVal or getSumMbVal, as
	 * the branches show. Disk first scans all records to choose a display unit per column, then
	 * writes its header and rows. An empty list yields no data rows.
	 */
	private static void createData(Sheet sheet, List<GraphExcelExportVO> callList, CellStyle cellStyle, CellStyle cellStyleRight, String exportId) {
		if(exportId.equals(DAYHOURCALLCNT)){  		  // 일일 시간당 호출건수
			for(int i=0;i<=callList.size()-1;i++){
				// Record i goes to row 1+2+i+1 = i+4, so the first record lands on row 4, just
				// below the header row.
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				// The running number is i+1 and uses the int overload, so it is stored as a number
				// rather than text.
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				// Only the metric column uses the right-aligned style; the other columns use the
				// centred column style.
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getCnt(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(SERVICECALL)) {  		  // 일일 서비스 처리량
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getSumRoundVal(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(TPS)) {  		  // 일일 서비스 처리율
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getAvgVal(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(ELAPSEDTIME)) {  		  // 일일 평균 응답시간
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getAvgVal(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(VISITOR)) {  		  // 일일 시간당 방문건수
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getSumRoundVal(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(RECENTUSER)) {  		  // 일일 동시 사용자 수
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getSumVal(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(CPU)) {  		  // 일일 시스템 CPU 사용률
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getAvgVal(),cellStyleRight,DEFAULT_DATA_SIZE);

			}
		}else if(exportId.equals(PROCCPU)) {  		  // 일일 프로세스 CPU 사용률
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getAvgVal(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(HEAPPCT)) {  		  // 일일 힙 메모리 사용률
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getAvgVal(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(HEAPUSED)) {  		  // 일일 힙 메모리 사용량
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getSumRoundVal(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(PROCMEM)) {  		  // 일일 프로세스 메모리 사용량
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getSumMbVal(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(MEM)) {  		  // 일일 시스템 메모리 사용량
			for(int i=0;i<=callList.size()-1;i++){
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getSvrNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+3,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,callList.get(i).getSumRoundVal(),cellStyleRight,DEFAULT_DATA_SIZE);
			}
		}else if(exportId.equals(DISK)) {  		  // 일일 디스크 사용량
			// 단위 자동변환을 위한 최소값 수집
			List<Long> totalArray = new ArrayList<Long>();
			List<Long> usedArray = new ArrayList<Long>();
			List<Long> freeArray = new ArrayList<Long>();
			
			// Only positive values are collected, so zero or negative readings do not drag the
			// minimum down and force the Byte unit.
			for(int i=0;i<=callList.size()-1;i++){
				if(callList.get(i).getTotal() > 0){
					totalArray.add(callList.get(i).getTotal());
				}
				if(callList.get(i).getUsed() > 0){
					usedArray.add(callList.get(i).getUsed());
				}
				if(callList.get(i).getFree() > 0){
					freeArray.add(callList.get(i).getFree());
				}
			}
			String totalStr = "";
			String usedStr = "";
			String freeStr = "";
			
			// An empty list yields 0, which the unit loop below maps to Byte on its first step.
			long totalMin = totalArray.isEmpty() ? 0 : Collections.min(totalArray);
			long usedMin = usedArray.isEmpty() ? 0 : Collections.min(usedArray);
			long freeMin = freeArray.isEmpty() ? 0 : Collections.min(freeArray);
			
			// Each column's divisor starts at 1, so a column whose unit is never chosen keeps byte
			// values.
			double totalDivision = 1;
			double usedDivision = 1;
			double freeDivision = 1;
			
			// Index j in this array is the power of 1024 that turns bytes into that unit.
			String[] unitReplace = {"Byte","KB","MB","GB","TB","PB"}; 
			
			// Each pass integer-divides the minimum by 1024, and the first pass where it drops
			// below 1 fixes the unit. For a minimum of 3,000,000: pass 0 gives 2929, pass 1 gives
			// 2, pass 2 gives 0, so the unit is MB and the divisor 1024² = 1048576. A minimum of
			// 1024⁶ or more never drops below 1, leaving the label empty and the divisor at 1.
			for(int j=0;j<unitReplace.length;j++){
				// 최소값을 1024로 나누어 1 미만이 되는 단위를 선택
				totalMin = totalMin/1024;
				usedMin = usedMin/1024;
				freeMin = freeMin/1024;
				
				if(totalMin < 1 && totalStr.equals("")){
					totalStr = unitReplace[j];
					// For j = 0 the divisor stays 1, since the value is already in bytes.
					totalDivision = j>0?Math.pow(1024, j):1;
				}
				if(usedMin < 1 && usedStr.equals("")){
					usedStr = unitReplace[j];
					usedDivision = j>0?Math.pow(1024, j):1;
				}
				if(freeMin < 1 && freeStr.equals("")){
					freeStr = unitReplace[j];
					freeDivision = j>0?Math.pow(1024, j):1;
				}
			}
			
			// These labels go into the header row that the static row still points to, because no
			// row has been created since createHeader. That is why they are written before the
			// data loop reassigns row.
			createCell(sheet, row, SELECT_COLUMN_START+0,"No",subTitleCellStyleCopy,DEFAULT_DATA_NO_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+1,"노드명",subTitleCellStyleCopy,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+2,"일자 시간",subTitleCellStyleCopy,DEFAULT_DATA_SIZE);
	        // The chosen unit is appended to each label, for example "전체(MB)", so every column can
	        // show a different unit.
	        createCell(sheet, row, SELECT_COLUMN_START+3,"전체("+totalStr+")",subTitleCellStyleCopy,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+4,"사용중("+usedStr+")",subTitleCellStyleCopy,DEFAULT_DATA_SIZE);
	        createCell(sheet, row, SELECT_COLUMN_START+5,"사용가능("+freeStr+")",subTitleCellStyleCopy,DEFAULT_DATA_SIZE);
				
			double totalValue = 0;
			double usedValue  = 0;
			double freeValue  = 0;
			
			for(int i=0;i<=callList.size()-1;i++){
				// Same row numbering as the other ids: record i on row i+4.
				row = sheet.createRow(SELECT_ROW_START+2+i+1);
				
				// Each value is divided by its own column's divisor; non-positive values are
				// written as 0. With the MB divisor, 3,000,000 becomes about 2.861.
				totalValue = callList.get(i).getTotal()>0?callList.get(i).getTotal()/totalDivision:0;
				usedValue = callList.get(i).getUsed()>0?callList.get(i).getUsed()/usedDivision:0;
				freeValue = callList.get(i).getFree()>0?callList.get(i).getFree()/freeDivision:0;
				
				createCell(sheet, row, SELECT_COLUMN_START+0,i+1,cellStyle,DEFAULT_DATA_NO_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+1,callList.get(i).getNodeNm(),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+2,callList.get(i).getStrTrendDt(),cellStyle,DEFAULT_DATA_SIZE);
				// Values are written as text with two decimals (2.861 appears as "2.86"), using
				// the default locale's decimal separator, so spreadsheet formulas see them as
				// strings.
				createCell(sheet, row, SELECT_COLUMN_START+3,String.format("%.2f", totalValue),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+4,String.format("%.2f", usedValue),cellStyle,DEFAULT_DATA_SIZE);
				createCell(sheet, row, SELECT_COLUMN_START+5,String.format("%.2f", freeValue),cellStyle,DEFAULT_DATA_SIZE);
			}
		}else {
			return;
		}
	}
	
	/**
	 * Writes a text cell. A positive width sets the column width; otherwise the column is
	 * auto-sized to its contents. This is the path the title and timestamp cells take with width
	 * 0.
	 */
	private static void createCell(Sheet sheet, Row row, int column, String valueString, CellStyle cellStyle, int width){
        Cell cell = row.createCell(column);
        cell.setCellValue(valueString);
        cell.setCellStyle(cellStyle);
        
        if(width>0){
        	sheet.setColumnWidth(column,width);
        }else{
        	sheet.autoSizeColumn(column);
        }
    }
	
	/**
	 * Writes a numeric cell from an int. A width of 0 leaves the column width as it is, with no
	 * auto-sizing.
	 */
	private static void createCell(Sheet sheet, Row row, int column, int valueInt, CellStyle cellStyle, int width){
        Cell cell = row.createCell(column);
        cell.setCellValue(valueInt);
        cell.setCellStyle(cellStyle);

        if(width!=0){
        	sheet.setColumnWidth(column,width);
        }
    }
	
	/**
	 * Same as the int overload for double values, which are stored as numeric cells.
	 */
	private static void createCell(Sheet sheet, Row row, int column, double valueDouble, CellStyle cellStyle, int width){
        Cell cell = row.createCell(column);
        cell.setCellValue(valueDouble);
        cell.setCellStyle(cellStyle);

        if(width!=0){
        	sheet.setColumnWidth(column,width);
        }
    }
	
    /**
     * Creates the first and only sheet and names it, so the sheet-name index used below is 0.
     */
    private HSSFSheet createFirstSheet(HSSFWorkbook workbook, String sheetNm) {
		
		HSSFSheet sheet = workbook.createSheet();
		workbook.setSheetName(0,sheetNm);
		
		// Column 1 starts at 7680 units (30 characters), but the title's auto-size and the
		// header's "No" width of 2000 later replace it for every accepted export.
		sheet.setColumnWidth(1, 7680);
		
		return sheet;
	}

}
