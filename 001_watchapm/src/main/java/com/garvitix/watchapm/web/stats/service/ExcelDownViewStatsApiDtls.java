/*
 * Turns the model's "dataList" of StatsApiVO records into a one-sheet .xls file sent as a
 * download. Spring's AbstractExcelView hands buildExcelDocument a fresh HSSFWorkbook and writes
 * that workbook to the response once the method returns. The method sets the download headers and
 * builds the cell styles. It then writes a title on row 1, a generation timestamp on row 2 and an
 * eight-column header on row 3. From row 4 down it writes one row per record: time, call and error
 * counts, response times, CPU time and memory use. Each cell goes through a createCell overload,
 * into the sheet that createFirstSheet returns.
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
public class ExcelDownViewStatsApiDtls extends AbstractExcelView {
    /**
     * Holds the row being filled. Each step reassigns it before writing, so a row left from an
     * earlier export is never read.
     */
    Row row = null;

    /**
     * These are zero-based POI indices, so the layout starts at cell B2 and row 0 and column A
     * stay empty.
     */
    static final int SELECT_ROW_START = 1;
    static final int SELECT_COLUMN_START = 1;

    /**
     * The method is synchronized because this is one shared component instance whose row field
     * every export writes through. Concurrent requests therefore build one after another.
     */
    @Override
    protected synchronized void buildExcelDocument(Map<String, Object> model,
            HSSFWorkbook workbook, HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("ExcelDownView.buildExcelDocument");
        }

        //헤더에서 값을 읽어오기위한 객체
        String userAgent = req.getHeader("User-Agent");
        // 파일이름 정의
        String fileName = "Application_excelExport.xls";
        // 브라우저 구분 부분(한글 깨짐현상 때문에)
        try {
            // User agents containing "MSIE" get a percent-encoded name. All others get the UTF-8
            // bytes reread as ISO-8859-1, so the header carries those raw bytes. The current name
            // "Application_excelExport.xls" comes out the same either way, because letters, '_'
            // and '.' pass through URLEncoder unchanged.
            if (userAgent != null && userAgent.indexOf("MSIE") > -1) {
                fileName = URLEncoder.encode(fileName, "UTF-8");
            } else {
                fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 and ISO-8859-1 are charsets every Java runtime must support, so this branch
            // does not run in practice. If it did, fileName would keep its last assigned value.
            e.printStackTrace();
        }
        // Http 헤더 설정
        res.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\";");
        res.setHeader("Content-Transfer-Encoding", "binary");
        
        // 첫번째 시트  생성
        HSSFSheet sheet = createFirstSheet(workbook);

        //title 붙이는 style
        CellStyle titleCellStyle = workbook.createCellStyle();

        //제목열 셀 스타일
        CellStyle subTitleCellStyle = workbook.createCellStyle();

        //No 칸 style
        CellStyle columnCellStyle = workbook.createCellStyle();

        //없음
        CellStyle none = workbook.createCellStyle();


        //셀 스타일 설정
        //왼쪽 정렬 틀 선긋
        CellStyle leftNormal = workbook.createCellStyle();
        //오른쪽정렬 틀 선긋
        CellStyle rightNormal = workbook.createCellStyle();
        //셀의 중앙 정렬
        CellStyle centerNormal = workbook.createCellStyle();
        //왼쪽 위 정렬, 줄 바꿈
        CellStyle leftVerticalTop = workbook.createCellStyle();

        // ALIGN_CENTER_SELECTION centres the text across the selected cells. Together with the
        // merged region below, this places the heading over the whole table.
        titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
        subTitleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);

        // The grey fill is painted only because SOLID_FOREGROUND is set on the next line.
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

        leftVerticalTop.setBorderBottom(CellStyle.BORDER_THIN); //하단테두리
        leftVerticalTop.setBorderLeft(CellStyle.BORDER_THIN);
        leftVerticalTop.setBorderRight(CellStyle.BORDER_THIN);
        leftVerticalTop.setBorderTop(CellStyle.BORDER_THIN);

        leftVerticalTop.setWrapText(true); //줄 바꿈 기능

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


        // Merges row 1, columns 1 to 8 (B2:I2), which are the same columns as the eight headers.
        sheet.addMergedRegion(new CellRangeAddress(1,1, 1, 8));

          //타이틀 폰트 설정
        Font fontTitle = workbook.createFont();
        fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD);
        // POI font heights are in twentieths of a point, so 400 gives a 20-point title.
        fontTitle.setFontHeight((short) 400);

        titleCellStyle.setFont(fontTitle);

        //첫번째 행 설정
        int idxRow = SELECT_ROW_START;
        int idxCol = SELECT_COLUMN_START;

        //row생성
        row = sheet.createRow(idxRow);


        // Width 0 skips all column sizing, so the long title does not widen column 1, which the No
        // column also uses.
        createCell(sheet, row, idxCol, "애플리케이션 성능 비중 순 상세내역", titleCellStyle, 0);

        //현재 시간을 구한다. 
        Calendar cal = Calendar.getInstance();
        // Uses the current time in the JVM's default time zone, formatted with a 24-hour clock.
        Date fromDate = cal.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        String exportDt = formatter.format(fromDate);
        
        row = sheet.createRow(2);
        idxCol = SELECT_COLUMN_START;
        createCell(sheet, row, idxCol, "생성일시 : " + exportDt, none, 0);

        //타이틀열 폰트
        Font fontHeader = workbook.createFont();
        fontHeader.setBoldweight(Font.BOLDWEIGHT_BOLD);
        
        subTitleCellStyle.setFont(fontHeader);
        
        //title에대한 칸 스타일 (경계선 두껍고, 색상지정)
        idxRow = 3;
        
        // The String overload ignores these width figures and auto-sizes each column to the text
        // written so far. The figures only take effect when a numeric overload receives them.
        row = sheet.createRow(3);
        createCell(sheet, row, 1, "No",subTitleCellStyle,1000);

        createCell(sheet, row, 2, "조회시간",subTitleCellStyle,10000);

        createCell(sheet, row, 3, "호출건수",subTitleCellStyle,4000);

        createCell(sheet, row, 4, "오류건수",subTitleCellStyle,4000);

        createCell(sheet, row, 5, "최대응답시간(s)",subTitleCellStyle,6000);

        createCell(sheet, row, 6, "평균응답시간(s)",subTitleCellStyle,6000);

        createCell(sheet, row, 7, "평균CPU시간(s)",subTitleCellStyle,6000);

        createCell(sheet, row, 8, "평균메모리사용량(bytes)",subTitleCellStyle,8000);
        
        // The annotation applies to the local declaration below and hides the unchecked-cast
        // warning for the model entry.
        @SuppressWarnings("unchecked")

        List<StatsApiVO> callList = (List<StatsApiVO>) model.get("dataList");
        
        // If there is no "dataList" entry, callList is null and size() throws a
        // NullPointerException. For an empty list size()-1 is -1, so the loop never runs and only
        // the headings are written.
        for(int i = 0 ; i <= callList.size()-1; i++) {
            // With idxRow 3, record i=0 lands on row 4 with No 1, and i=1 on row 5 with No 2.
            row = sheet.createRow((idxRow + i) + 1);
            // Sets column 1 to 1000 units, about 3.9 characters. Once any record exists, this
            // replaces the 7680 set in createFirstSheet.
            createCell(sheet, row, 1, i+1, columnCellStyle, 1000);
            
            // Each getter's return type picks the overload. A String value auto-sizes the column,
            // while a numeric value sets the width given here, and every row applies it again.
            createCell(sheet, row, 2, callList.get(i).getStatsDt(), rightNormal, 10000); 
            createCell(sheet, row, 3, callList.get(i).getCnt(), rightNormal, 4000);
            createCell(sheet, row, 4, callList.get(i).getErrorCnt(), rightNormal, 4000);
            createCell(sheet, row, 5, callList.get(i).getMaxElap(), rightNormal, 6000);
            createCell(sheet, row, 6, callList.get(i).getAvgElap(), rightNormal, 6000);
            createCell(sheet, row, 7, callList.get(i).getAvgCpu(), rightNormal, 6000);
            createCell(sheet, row, 8, callList.get(i).getAvgMem(), rightNormal, 8000);
        }
    }

    /**
     * Cell을 생성한다. width가 0이 아니면 열 넓이를 자동으로 맞춘다.
     *
     * @param sheet
     * @param row
     * @param column
     * @param str
     * @param cellStyle
     * @param width
     */
    private static void createCell(Sheet sheet, Row row, int column, String str, CellStyle cellStyle, int width) {
        // The width value itself is never read, and any nonzero value only triggers
        // autoSizeColumn. That call measures only the cells already in the column at that moment.
        Cell cell = row.createCell(column);
        cell.setCellValue(str);
        cell.setCellStyle(cellStyle);
        if (width != 0)
            sheet.autoSizeColumn(column);
    }

    /**
     * Cell을 생성한다.
     *
     * @param sheet
     * @param row
     * @param column
     * @param val
     * @param cellStyle
     * @param width
     */
    private static void createCell(Sheet sheet, Row row, int column, int val,
            CellStyle cellStyle, int width) {
        // POI column widths are in 1/256 of a character, so 4000 is about 15.6 characters. A width
        // of 0 leaves the column unchanged.
        Cell cell = row.createCell(column);
        cell.setCellValue(val);
        cell.setCellStyle(cellStyle);
        if (width != 0)
            sheet.setColumnWidth(column, width);
    }

    /**
     * Cell을 생성한다.
     *
     * @param sheet
     * @param row
     * @param column
     * @param val
     * @param cellStyle
     * @param width
     */
    private static void createCell(Sheet sheet, Row row, int column,
            double val, CellStyle cellStyle, int width) {
        // Works like the int version but stores a double in the numeric cell. Later rows set the
        // same width again.
        Cell cell = row.createCell(column);
        cell.setCellValue(val);
        cell.setCellStyle(cellStyle);
        if (width != 0) {
            sheet.setColumnWidth(column, width);
        }
    }

    /**
     * First Sheet를 생성 및 Return한다.
     *
     * @param workbook
     * @return 생성된 시트
     */
    private HSSFSheet createFirstSheet(HSSFWorkbook workbook) {
        // This must run on an empty workbook: the new sheet is then the only one, so index 0 in
        // setSheetName refers to it.
        HSSFSheet sheet = workbook.createSheet();
        workbook.setSheetName(0, "애플리케이션목록");
        // 7680 / 256 gives a width of 30 characters for column 1.
        sheet.setColumnWidth(1, 7680);
        return sheet;
    }
}
