/*
 * Turns the model's "dataList" into a one-sheet .xls download that lists exceptions and errors
 * with their counts. Spring's AbstractExcelView gives buildExcelDocument a fresh workbook and
 * writes it to the response afterwards. The build sets the download headers and creates the
 * styles. It then writes a title on row 1, a generation timestamp on row 2 and a three-column
 * header on row 3. From row 4 it writes one row per StatsApiVO, holding a running number, the
 * count and the text. Every cell goes through a createCell overload, into the sheet that
 * createFirstSheet returns.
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
public class ExcelDownViewStatsErrors extends AbstractExcelView {
    /**
     * Holds the row being filled and is reassigned before each use. The synchronized build method
     * keeps concurrent exports on this single shared component from switching it in the middle of
     * a build.
     */
    Row row = null;
    
    
    static final int SELECT_ROW_START = 1;
    static final int SELECT_COLUMN_START = 1;
    
    protected synchronized void buildExcelDocument(Map<String, Object> model, HSSFWorkbook workbook, HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        if(logger.isDebugEnabled()){
            logger.debug("ExcelDownView.buildExcelDocument");
        }

        String userAgent = req.getHeader("User-Agent");

        /* ================= Create fileName=================== */
        String fileName = "Application_excelExport.xls";
        try {
            // Only user agents containing "MSIE" get percent-encoding. Other browsers get the
            // UTF-8 bytes reread as ISO-8859-1. For this ASCII-only name both branches produce the
            // same string.
            if (userAgent != null && userAgent.indexOf("MSIE") > -1) {
                fileName = URLEncoder.encode(fileName, "UTF-8");
            }
            else {
                fileName = new String(fileName.getBytes("UTF-8"), "iso-8859-1");
            }
        } catch (UnsupportedEncodingException e) {
            // Both charsets are ones every Java runtime must provide, so this branch is not
            // reached in practice. If it were, the name would stay as last assigned.
            e.printStackTrace();
        }

        /* ================= Http Header 설정 =================== */
        res.setHeader("Content-Disposition", "attachment; filename=\""
                + fileName + "\";");
        res.setHeader("Content-Transfer-Encoding", "binary");

        /* ================= 첫번째 시트  생성 =================== */
        HSSFSheet sheet = createFirstSheet(workbook);

        CellStyle titleCellStyle = workbook.createCellStyle();
        CellStyle subTitleCellStyle = workbook.createCellStyle();
        CellStyle columnCellStyle = workbook.createCellStyle();
        CellStyle none = workbook.createCellStyle();
        CellStyle leftNormal = workbook.createCellStyle();
        CellStyle rightNormal = workbook.createCellStyle();
        CellStyle centerNormal = workbook.createCellStyle();
        CellStyle leftVerticalTop = workbook.createCellStyle();
        
        /* -- 화면내용 세팅 -- */
        titleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
        // Centring across the selection works together with the merge on row 1 to put the title
        // over the table.
        subTitleCellStyle.setAlignment(CellStyle.ALIGN_CENTER_SELECTION);
        
        /* -- 제목행 색깔 입히기 -- */
        subTitleCellStyle.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
        // Without a solid fill pattern the grey foreground colour would not show.
        subTitleCellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
        
        subTitleCellStyle.setBorderTop(CellStyle.BORDER_MEDIUM);
        subTitleCellStyle.setBorderLeft(CellStyle.BORDER_MEDIUM);
        subTitleCellStyle.setBorderRight(CellStyle.BORDER_MEDIUM);
        subTitleCellStyle.setBorderBottom(CellStyle.BORDER_MEDIUM);
        
        /* -- 테이블 내용 세팅 -- */
        columnCellStyle.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        columnCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
        
        /* -- 내용 테이블 테두리 -- */
        columnCellStyle.setBorderBottom(CellStyle.BORDER_THIN);
        columnCellStyle.setBorderLeft(CellStyle.BORDER_THIN);
        columnCellStyle.setBorderRight(CellStyle.BORDER_THIN);
        columnCellStyle.setBorderTop(CellStyle.BORDER_THIN);
        
        /* -- 왼쪽 위 정렬 테두리 -- */
        leftVerticalTop.setVerticalAlignment(CellStyle.VERTICAL_TOP);
        leftVerticalTop.setAlignment(CellStyle.ALIGN_LEFT);
        
        leftVerticalTop.setBorderBottom(CellStyle.BORDER_THIN);
        leftVerticalTop.setBorderLeft(CellStyle.BORDER_THIN);
        leftVerticalTop.setBorderRight(CellStyle.BORDER_THIN);
        leftVerticalTop.setBorderTop(CellStyle.BORDER_THIN);
        
        // Wrapping lets long exception text break onto several lines inside its cell instead of
        // running into neighbouring columns.
        leftVerticalTop.setWrapText(true);
        
        /* -- 왼쪽 조회부 테두리 -- */
        leftNormal.setAlignment(CellStyle.ALIGN_LEFT);
        leftNormal.setBorderBottom(CellStyle.BORDER_THIN);
        leftNormal.setBorderLeft(CellStyle.BORDER_THIN);
        leftNormal.setBorderRight(CellStyle.BORDER_THIN);
        leftNormal.setBorderTop(CellStyle.BORDER_THIN);
        
        /* -- 오른쪽 내용 테두리 -- */
        rightNormal.setVerticalAlignment(CellStyle.VERTICAL_CENTER);
        rightNormal.setAlignment(CellStyle.ALIGN_RIGHT);
        rightNormal.setBorderBottom(CellStyle.BORDER_THIN);
        rightNormal.setBorderLeft(CellStyle.BORDER_THIN);
        rightNormal.setBorderRight(CellStyle.BORDER_THIN);
        rightNormal.setBorderTop(CellStyle.BORDER_THIN);
        
        /* -- 정가운데 내용 테두리 -- */
        centerNormal.setAlignment(CellStyle.ALIGN_CENTER);
        centerNormal.setBorderBottom(CellStyle.BORDER_THIN);
        centerNormal.setBorderLeft(CellStyle.BORDER_THIN);
        centerNormal.setBorderRight(CellStyle.BORDER_THIN);
        centerNormal.setBorderTop(CellStyle.BORDER_THIN);
        
        // Merges row 1, columns 1 to 3 (B2:D2), which match the three header columns.
        sheet.addMergedRegion(new CellRangeAddress(1,1, 1, 3));
        
        /* -- 폰트 설정 -- */
        Font fontTitle = workbook.createFont();
        fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD);
        // At twentieths of a point, 400 gives a 20-point title.
        fontTitle.setFontHeight((short) 400);
        titleCellStyle.setFont(fontTitle);

        /* ================= 첫번째 시트 ROW 설정 =================== */
        row = sheet.createRow(1);
        
        // Width 0 skips sizing, so the title does not stretch column 1.
        createCell(sheet, row, 1, "예외/오류 비중 순", titleCellStyle, 0);
        
        Calendar cal = Calendar.getInstance();
        Date fromDate = cal.getTime();
        
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the current time in the JVM default time zone, formatted with a 24-hour clock.
        String exportDt = formatter.format(fromDate);
        
        row = sheet.createRow(2);
        createCell(sheet, row, 1, "생성일시 : " + exportDt, none, 0);
        
        /* -- 제목 셀 설정 -- */
        Font fontHeader = workbook.createFont();
        fontHeader.setBoldweight(Font.BOLDWEIGHT_BOLD);
        subTitleCellStyle.setFont(fontHeader);
        
        row = sheet.createRow(3);
        
        // The widths passed with header text are not applied. The String overload auto-sizes each
        // column to its heading instead.
        createCell(sheet, row, 1, "No",subTitleCellStyle,1000);
        
        createCell(sheet, row, 2, "발생건수",subTitleCellStyle,10000);
        
        createCell(sheet, row, 3, "예외/오류명",subTitleCellStyle,4000);
        
        // Hides the unchecked-cast warning for the model entry on the declaration below.
        @SuppressWarnings("unchecked")

        List<StatsApiVO> callList = (List<StatsApiVO>) model.get("dataList");
        // A missing "dataList" makes callList null and size() throws. For an empty list the loop
        // bound is -1, so only the headings are written.
        for(int i = 0 ; i <= callList.size()-1; i++) {
            // Data starts under the header row: i=0 goes to row 4 with No 1, and i=1 to row 5 with
            // No 2.
            row = sheet.createRow( (3 + i) + 1);

            // Sets column 1 to 1000 units, about 3.9 characters, which replaces the 7680 from
            // createFirstSheet once any record exists.
            createCell(sheet, row, 1, i+1, columnCellStyle, 1000); 

            // getCnt's type decides the overload: a numeric value sets column 2 to 4000 units, a
            // String auto-sizes it.
            createCell(sheet, row, 2, callList.get(i).getCnt(), rightNormal, 4000);
            // The text is top-aligned and wrapped. The 10000 width applies only if getTxt's value
            // goes to a numeric overload; a String auto-sizes column 3 to the text instead.
            createCell(sheet, row, 3, callList.get(i).getTxt(), leftVerticalTop, 10000);
        }
    }
    
    private static void createCell(Sheet sheet, Row row, int column, 
            String str, CellStyle cellStyle, int width) {
        // The width figure itself is never read, and any nonzero value triggers autoSizeColumn.
        // That call measures only the cells the column holds at that moment.
        Cell cell = row.createCell(column);
        cell.setCellValue(str);
        cell.setCellStyle(cellStyle);
        if (width != 0)
            sheet.autoSizeColumn(column);
    }
    
    private static void createCell(Sheet sheet, Row row, int column, 
            int val, CellStyle cellStyle, int width) {
        // Column widths are in 1/256 of a character, so 4000 is about 15.6 characters. A width of
        // 0 leaves the column as it is.
        Cell cell = row.createCell(column);
        cell.setCellValue(val);
        cell.setCellStyle(cellStyle);
        if (width != 0)
            sheet.setColumnWidth(column, width);
    }
    
    private static void createCell(Sheet sheet, Row row, int column, 
            double val, CellStyle cellStyle, int width) {
        // Works like the int version but for doubles; each later row sets the same width again.
        Cell cell = row.createCell(column);
        cell.setCellValue(val);
        cell.setCellStyle(cellStyle);
        if (width != 0) {
            sheet.setColumnWidth(column, width);
        }
    }
    
    private HSSFSheet createFirstSheet(HSSFWorkbook workbook) {
        // Assumes an empty workbook, so the new sheet is at index 0 and receives the name set
        // next.
        HSSFSheet sheet = workbook.createSheet();
        workbook.setSheetName(0 , "애플리케이션목록");
        // 7680 / 256 gives a width of 30 characters.
        sheet.setColumnWidth(1, 7680);  //1열의 넓이 설정
        
        return sheet;
    }
}
