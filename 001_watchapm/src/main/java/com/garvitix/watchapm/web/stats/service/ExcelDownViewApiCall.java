/*
 * Turns the model's "dataList" of API call statistics into a one-sheet .xls download.
 * buildExcelDocument sets the attachment headers, gets the sheet from createFirstSheet and builds
 * the cell styles. It then writes a title row, a timestamp row, a header row and one row per list
 * entry, each shifted by the row and column offset constants. Every cell goes through one of two
 * createCell overloads, which size columns differently. The current row is kept in the shared row
 * field.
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
public class ExcelDownViewApiCall extends AbstractExcelView{

	/**
	 * Current row being filled. It is instance state reused by every call, so buildExcelDocument
	 * is synchronized to stop concurrent downloads through the one Spring-managed bean from
	 * replacing each other's row.
	 */
	Row row = null;
	/**
	 * Zero-based offsets, so the report starts at the second row and second column (B2) instead of
	 * A1.
	 */
	static final int SELECT_ROW_START = 1; 
	static final int SELECT_COLUMN_START = 1; 

	/**
	 * <pre>
	 * API 호출 통계 엑셀 문서 생성
	 * </pre>
	 * 
	 * @param model	모델 (dataList)
	 * @param workbook	엑셀 워크북
	 * @param req	요청
	 * @param res	응답
	 * @throws Exception
	 */
	protected synchronized void buildExcelDocument(Map<String, Object> model, HSSFWorkbook workbook, HttpServletRequest req, HttpServletResponse res) throws Exception{
		
		
		if (logger.isDebugEnabled()) {
			logger.debug("ExcelDownView.buildExcelDocument");
		}
		
		//데이터 다운로드 셋팅
		String userAgent = req.getHeader("User-Agent");    
		// Fixed ASCII name; the branch below only changes how it is encoded in the header.
		String fileName = "ApiCall_excelExport.xls";
		try{
			// IE gets a URL-encoded name; other browsers get the UTF-8 bytes re-read as
			// ISO-8859-1, so each byte passes through the header unchanged.
			if(userAgent != null && userAgent.indexOf("MSIE") > -1){   
				// IE 브라우저인 경우 한글파일을 다루기 위해 UTF-8로 인코딩 한다.
				fileName = URLEncoder.encode(fileName,"UTF-8");
			}else{  
				// IE 이외의 브라우져에서 한글파일명 처리
				fileName = new String(fileName.getBytes("UTF-8"),"iso-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			// On failure the name keeps its value from before the failed call, and the download
			// still goes ahead.
			e.printStackTrace();
		}
		//데이터 다운로드 셋팅
		res.setHeader("Content-Disposition", new StringBuilder()
			.append("attachment; filename=\"")
			.append(fileName)
			.append("\";")
			.toString());
		
		// Marks the body as raw workbook bytes, which Spring writes after this method returns.
		res.setHeader("Content-Transfer-Encoding", "binary");
		
		
		//엑셀 시트 생성
		HSSFSheet sheet = createFirstSheet(workbook);
		
		
		// 스타일 설정
		CellStyle titleCellStyle    = workbook.createCellStyle();
		// Each style is created once per document and shared by many cells, so the style count
		// does not grow with the number of rows.
		CellStyle subTitleCellStyle = workbook.createCellStyle();
		CellStyle columnCellStyle   = workbook.createCellStyle();
		CellStyle none              = workbook.createCellStyle();
		CellStyle leftNormal        = workbook.createCellStyle();
		CellStyle rightNormal       = workbook.createCellStyle();
		CellStyle centerNormal		= workbook.createCellStyle();
		CellStyle leftVerticalTop	= workbook.createCellStyle();
		
		titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
		subTitleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
		// The grey fill is only drawn because the fill pattern is set to SOLID_FOREGROUND on the
		// next line.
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
        // Wrapping lets long application names break over several top-aligned lines instead of
        // spilling into neighbouring cells.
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

		
        
        // 제목 생성
        sheet.addMergedRegion(new CellRangeAddress(1,1,1,6));
        
        Font fontTitle = workbook.createFont();
        fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD);
        // Font height is in twentieths of a point, so 400 gives a 20 point title.
        fontTitle.setFontHeight((short)400);
        titleCellStyle.setFont(fontTitle);
        // Row index 0 + 1 = 1 matches the merged range (row 1, columns 1 to 6), so the centred
        // title spans all six report columns.
        row = sheet.createRow(0 + SELECT_ROW_START);
        // Width 0 skips column sizing, so the long title does not widen column 1.
        createCell(sheet, row, 0+SELECT_COLUMN_START, "APICALL 성능비중 순", titleCellStyle, 0);
        
        
		//1.현재 날짜 생성
		final Calendar cal = Calendar.getInstance();
		final Date fromDate 	= cal.getTime();
        // The timestamp is taken once, in the server's default time zone, when the document is
        // built.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String exportDt = formatter.format(fromDate);
        
        // Row 1 + 1 = 2 holds the generation time, directly under the title.
        row = sheet.createRow(1 + SELECT_ROW_START);
        createCell(sheet, row, 0+SELECT_COLUMN_START, "생성일시 : " + exportDt, none, 0);
        
        // 헤더 생성
        Font fontHeader = workbook.createFont();
        fontHeader.setBoldweight(Font.BOLDWEIGHT_BOLD);
        subTitleCellStyle.setFont(fontHeader);
        row = sheet.createRow(2 + SELECT_ROW_START);
        
   
        
        // Header cells use the String overload, so a nonzero width only triggers autoSizeColumn on
        // the header text; the number itself is not applied.
        createCell(sheet, row, 0+SELECT_COLUMN_START, "No",	subTitleCellStyle, 1000);
        createCell(sheet, row, 1+SELECT_COLUMN_START, "호출건수",	subTitleCellStyle, 4000);
        createCell(sheet, row, 2+SELECT_COLUMN_START, "오류건수", subTitleCellStyle, 4000);
        createCell(sheet, row, 3+SELECT_COLUMN_START, "성능비중(%)", subTitleCellStyle, 4000);
        createCell(sheet, row, 4+SELECT_COLUMN_START, "평균응답시간(ms)", subTitleCellStyle, 6000);
        createCell(sheet, row, 5+SELECT_COLUMN_START, "애플리케이션명", subTitleCellStyle, 10000);
        
        // Unchecked cast. A missing "dataList" makes size() below throw NullPointerException. An
        // empty list leaves only the title, date and header rows.
        List<StatsApiVO> callStatlist = (List<StatsApiVO>) model.get("dataList");
        
        for( int i = 0 ; i <= callStatlist.size() - 1; i++ ) {
        	        	        	
        	// Data starts right after the header: for i = 0 the index is 1 + 1 + 2 + 0 = 4, and
        	// each further entry moves down one row.
        	row = sheet.createRow(SELECT_ROW_START + 1 + (2 + i));
        	// i + 1 is an int, so it widens to the double overload. Column 1 is therefore set to
        	// width 1000 on every data row, which replaces the header's auto size.
        	createCell(sheet, row, 0+SELECT_COLUMN_START, i + 1, 	columnCellStyle, 1000);
        	createCell(sheet, row, 1+SELECT_COLUMN_START, callStatlist.get(i).getCnt(), 	rightNormal, 4000);
        	createCell(sheet, row, 2+SELECT_COLUMN_START, callStatlist.get(i).getErrorCnt(),	rightNormal, 4000);
        	createCell(sheet, row, 3+SELECT_COLUMN_START, callStatlist.get(i).getPer(),	rightNormal, 4000);
        	createCell(sheet, row, 4+SELECT_COLUMN_START, callStatlist.get(i).getAvgElap(),	rightNormal, 6000);
        	// The return type of each getter decides the overload at compile time. A String value
        	// auto-sizes its column; a numeric value sets the given fixed width.
        	createCell(sheet, row, 5+SELECT_COLUMN_START, callStatlist.get(i).getTxt(),	leftVerticalTop, 10000);      	
        	
        }
		
	}
	
	
	/**
	 * <pre>
	 * 셀 생성
	 * </pre>
	 * 
	 * @param sheet 	엑셀 시트
	 * @param row		행
	 * @param column	열
	 * @param valueString	값
	 * @param cellStyle	스타일
	 * @param width		너비 값 (0이 아니면 열 너비 자동 조정)
	 */
	private static void createCell(Sheet sheet, Row row, int column, String valueString, CellStyle cellStyle, int width){
		Cell cell = row.createCell(column);
		cell.setCellValue(valueString);
		cell.setCellStyle(cellStyle);
		
		// Sizing runs on every call with a nonzero width and measures the cells already in the
		// column.
		if(width != 0){
			sheet.autoSizeColumn(column);
		}
	}
	
	/**
	 * Numeric variant. The value is stored as a double, so counts stay numeric cells in the sheet.
	 */
	private static void createCell(Sheet sheet, Row row, int column, double valueDouble, CellStyle cellStyle, int width){
		Cell cell = row.createCell(column);
		cell.setCellValue(valueDouble);
		cell.setCellStyle(cellStyle);
		
		// The width is applied literally in units of 1/256 of a character, so 4000 is about 15.6
		// characters; 0 leaves the column untouched.
		if(width != 0){
			sheet.setColumnWidth(column, width);
		}
	}
	
	
	/**
	 * <pre>
	 * 엑셀 첫번째 시트 생성 
	 * </pre>
	 * 
	 * @param workbook 	엑셀 워크북
	 * @return 생성된 시트
	 */
	private HSSFSheet createFirstSheet(HSSFWorkbook workbook){
		//시트 생성
		HSSFSheet sheet = workbook.createSheet();
		
		//시트 이름 지정
		workbook.setSheetName(0, "APICALL목록");
		
		//시트 열 넓이 지정
		sheet.setColumnWidth(1, 7680);

		// Index 0 names the sheet because it is the first one created in the new workbook. Column
		// 1 starts 30 characters wide (7680 / 256) until header and data cells in that column
		// resize it.
		return sheet;
	}
	
}
