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
 * Spring view that writes the SQL statistics list as a single-sheet .xls attachment, reading its
 * rows from the model key "dataList".
 */
@Component
public class ExcelDownViewStatsSqls extends AbstractExcelView {

	/**
	 * One bean serves every request, so this field is shared. It holds only the row being filled
	 * during a build.
	 */
	Row row = null;

	final static int SELECT_ROW_START = 1;
	final static int SELECT_COLUMN_START = 1;

	/**
	 * Synchronized so concurrent downloads can't swap the shared row field between the createRow
	 * and createCell calls.
	 */
	protected synchronized void buildExcelDocument(Map<String, Object> model, HSSFWorkbook workbook, HttpServletRequest req, HttpServletResponse res) throws Exception {

		if(logger.isDebugEnabled()) {
			logger.debug("ExcelDownView.buildExcelDocument");
		}

		String userAgent = req.getHeader("User-Agent");

		String fileName = "Application_excelExport.xls";
		try{
			// MSIE gets the name percent-encoded; others get its UTF-8 bytes as ISO-8859-1
			// characters. With the current ASCII name both leave it as is.
			if(userAgent != null && userAgent.indexOf("MSIE") > -1){
				fileName = URLEncoder.encode(fileName,"UTF-8");
			}else{
				fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the name stays unencoded.
			e.printStackTrace();
		}

		res.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\";");
		res.setHeader("Content-Transfer-Encoding", "binary");

		// Sheet 생성
		HSSFSheet sheet = createFirstSheet(workbook);

		// CellStyle 생성
		CellStyle titleCellStyle = workbook.createCellStyle(); // type 타이틀 CellStyle
		CellStyle subTitleCellStyle = workbook.createCellStyle(); // 상단 subTitle CellStyle
		CellStyle columnCellStyle = workbook.createCellStyle(); // No 컬럼 CellStyle
		CellStyle none = workbook.createCellStyle(); // CellStyle
		CellStyle leftNormal = workbook.createCellStyle(); // 좌 정렬 및 테두리 CellStyle
		CellStyle rightNormal = workbook.createCellStyle(); // 우 정렬 및 테두리 CellStyle
		CellStyle centerNormal = workbook.createCellStyle(); // 중심 정렬 및 테두리 CellStyle
		CellStyle leftVerticalTop = workbook.createCellStyle(); // 상단 왼쪽 정렬 CellStyle

		// ALIGN CELLSTYLE 옵션
		titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION); // type titleGuide 가운데 정렬
		subTitleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION); // subTitle 가운데 정렬
		subTitleCellStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index); // subTitle 배경색 지정
		subTitleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND); // subTitle 배경색 적용
		subTitleCellStyle.setBorderTop(CellStyle.BORDER_MEDIUM); //subTitle border style 결정
		subTitleCellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM); //subTitle border style 결정
		subTitleCellStyle.setBorderRight(CellStyle.BORDER_MEDIUM); //subTitle border style 결정
		subTitleCellStyle.setBorderBottom(CellStyle.BORDER_MEDIUM); //subTitle border style 결정

		columnCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER); // 중심선 정렬( 위와 아래 중심 )
		columnCellStyle.setAlignment(CellStyle.ALIGN_CENTER); // 가운데 정렬
		columnCellStyle.setBorderBottom(CellStyle.BORDER_THIN); //border style 결정
		columnCellStyle.setBorderLeft(CellStyle.BORDER_THIN); //border style 결정
		columnCellStyle.setBorderRight(CellStyle.BORDER_THIN); //border style 결정
		columnCellStyle.setBorderTop(CellStyle.BORDER_THIN); //border style 결정

		leftVerticalTop.setVerticalAlignment(CellStyle.VERTICAL_TOP); // 위쪽 정렬
		leftVerticalTop.setAlignment(CellStyle.ALIGN_LEFT); // 왼쪽 정렬
		leftVerticalTop.setBorderBottom(CellStyle.BORDER_THIN); //border style 결정
		leftVerticalTop.setBorderLeft(CellStyle.BORDER_THIN); //border style 결정
		leftVerticalTop.setBorderRight(CellStyle.BORDER_THIN); //border style 결정
		leftVerticalTop.setBorderTop(CellStyle.BORDER_THIN); //border style 결정
		leftVerticalTop.setWrapText(true);

		leftNormal.setAlignment(CellStyle.ALIGN_LEFT); // 왼쪽 정렬
		leftNormal.setBorderBottom(CellStyle.BORDER_THIN); //border style 결정
		leftNormal.setBorderLeft(CellStyle.BORDER_THIN); //border style 결정
		leftNormal.setBorderRight(CellStyle.BORDER_THIN); //border style 결정
		leftNormal.setBorderTop(CellStyle.BORDER_THIN); //border style 결정

		rightNormal.setVerticalAlignment(CellStyle.VERTICAL_CENTER); // 중심선 정렬( 위와 아래 중심 )
		rightNormal.setAlignment(CellStyle.ALIGN_RIGHT); // 오른쪽 정렬
		rightNormal.setBorderBottom(CellStyle.BORDER_THIN); //border style 결정
		rightNormal.setBorderLeft(CellStyle.BORDER_THIN); //border style 결정
		rightNormal.setBorderRight(CellStyle.BORDER_THIN); //border style 결정
		rightNormal.setBorderTop(CellStyle.BORDER_THIN); //border style 결정

		centerNormal.setAlignment(CellStyle.ALIGN_CENTER); // 가운데 정렬
		centerNormal.setBorderBottom(CellStyle.BORDER_THIN); //border style 결정
		centerNormal.setBorderLeft(CellStyle.BORDER_THIN); //border style 결정
		centerNormal.setBorderRight(CellStyle.BORDER_THIN); //border style 결정
		centerNormal.setBorderTop(CellStyle.BORDER_THIN); //border style 결정

		// Merges zero-based row 1, columns 1-5 for the title, while the header runs to column 6.
		// The merge must follow the start constants if they change.
		sheet.addMergedRegion(new CellRangeAddress(1,1,1,5));

		/***************
		 * Title 생성
		 **************/
		// font 옵션
		Font fontTitle = workbook.createFont();
		fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD); // font 두께 결정
		// 400 twentieths of a point gives a 20 pt title.
		fontTitle.setFontHeight((short)(400)); // font 크기 결정
		titleCellStyle.setFont(fontTitle);

		// Title 생성
		row = sheet.createRow((short)(SELECT_ROW_START));
		createCell(sheet, row, (short)(SELECT_COLUMN_START), "SQL 성능 비중 순", titleCellStyle , 0 );

		// 1.생성일시 출력

		Calendar cal = Calendar.getInstance();

		Date fromDate = cal.getTime();
		// The timestamp uses the server's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss");
		String exportDt = formatter.format(fromDate);
		row = sheet.createRow((short)(SELECT_ROW_START+1));
		createCell(sheet, row, (short)(SELECT_COLUMN_START), "생성일시 : " + exportDt, none , 0 );

		/*******************
		 * Sub Title 생성
		 ******************/
		//font 옵션
		Font fontHeader = workbook.createFont();
		fontHeader.setBoldweight(Font.BOLDWEIGHT_BOLD);
		subTitleCellStyle.setFont(fontHeader);

		// NO / 호출건수 / 오류건수 / 최대응답시간 / 평균응답시간 / SQL문
		row = sheet.createRow((short)(SELECT_ROW_START+2));
		// These go through the String overload, so the header widths are ignored and each column
		// autosizes to its header text.
		createCell(sheet, row, (short)(SELECT_COLUMN_START), "No", subTitleCellStyle , 1 * 1000 );
		createCell(sheet, row, (short)(SELECT_COLUMN_START+1), "호출건수", subTitleCellStyle , 4 *1000 );
		createCell(sheet, row, (short)(SELECT_COLUMN_START+2), "오류건수", subTitleCellStyle , 4 *1000 );
		createCell(sheet, row, (short)(SELECT_COLUMN_START+3), "최대응답시간(s)", subTitleCellStyle , 6 *1000 );
		createCell(sheet, row, (short)(SELECT_COLUMN_START+4), "평균응답시간(s)", subTitleCellStyle , 6 *1000 );
		createCell(sheet, row, (short)(SELECT_COLUMN_START+5), "SQL문", subTitleCellStyle , 10 *1000 );

		// A null entry fails at size(). An empty list leaves only the title, date and header rows.
		List<StatsApiVO> callList = (List<StatsApiVO>)model.get("dataList"); //응답 데이터

		int imax = callList.size() - 1;

		// List 출력
		for(int i=0; i<=imax; i++) {
			// Zero-based row i + 4, directly under the header. The short cast keeps this valid
			// only up to 32767.
			row = sheet.createRow((short)(SELECT_ROW_START+2+i+1));

			createCell(sheet, row, (short)(SELECT_COLUMN_START), i + 1, columnCellStyle , 1*1000);					// No
			createCell(sheet, row, (short)(SELECT_COLUMN_START+1), callList.get(i).getCnt(), rightNormal, 4*1000);	// 호출건수
			createCell(sheet, row, (short)(SELECT_COLUMN_START+2), callList.get(i).getErrorCnt(), rightNormal, 4*1000); // 오류건수
			// Numeric values reset the column width on every row, replacing the header autosize.
			// String values autosize instead.
			createCell(sheet, row, (short)(SELECT_COLUMN_START+3), callList.get(i).getMaxElap(), rightNormal, 6*1000); // 최대응답시간(s)
			createCell(sheet, row, (short)(SELECT_COLUMN_START+4), callList.get(i).getAvgElap(), rightNormal, 6*1000); // 평균응답시간(s)
			// Wrap-text style, so long statements break across lines and stay aligned to the top
			// of the row.
			createCell(sheet, row, (short)(SELECT_COLUMN_START+5), callList.get(i).getTxt(), leftVerticalTop, 10*1000);		// SQL문
		}
	}

	// 문자열 셀은 지정 너비 대신 내용에 맞춰 열 너비를 자동 조정
	private static void createCell(Sheet sheet, Row row, int column, String value, CellStyle style, int width) {
		Cell cell = row.createCell((short)column);
		cell.setCellValue(value);
		cell.setCellStyle(style);
		// A non-zero width only switches autosizing on. Title and date pass 0 so they don't
		// stretch column 1.
		if ( width != 0 ) {
			sheet.autoSizeColumn(column);
		}
	}


	/**
	 * Width units are 1/256 of a character: 4000 is about 15.6 characters, 6000 about 23.4.
	 */
	private static void createCell(Sheet sheet, Row row, int column, int value, CellStyle style, int width) {
		Cell cell = row.createCell((short)column);
		cell.setCellValue(value);
		cell.setCellStyle(style);
		if ( width != 0 ) {
			sheet.setColumnWidth(column, width);
		}
	}
	private static void createCell(Sheet sheet, Row row, int column, double value, CellStyle style, int width) {
		Cell cell = row.createCell((short)column);
		cell.setCellValue(value);
		cell.setCellStyle(style);
		if ( width != 0 ) {
			sheet.setColumnWidth(column, width);
		}
	}

	// 첫 번째 Sheet 생성
	private HSSFSheet createFirstSheet(HSSFWorkbook workbook) {
		HSSFSheet sheet = workbook.createSheet();
		// Index 0 matches only because this sheet is the first one created.
		workbook.setSheetName(0, "애플리케이션목록");
		// 7680 = 30 × 256, i.e. 30 characters. The "No" cells later set column 1 again.
		sheet.setColumnWidth((short) 1, (short) 7680);
		return sheet;
	}

}
