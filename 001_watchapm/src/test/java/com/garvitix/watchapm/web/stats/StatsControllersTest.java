/*
 * Checks the /stats endpoints against fixed rows: setUp first calls tearDown to clear leftovers,
 * then inserts a collector, two nodes on one host, a group the admin belongs to, and rows in each
 * statistics table whose numeric text ids resolve through tb_stats_text. Requests go through
 * request, which adds the session, a browser User-Agent and name/value parameters; json also
 * requires HTTP 200, and xls checks for an .xls attachment and returns its first sheet parsed with
 * POI. The expected numbers are the inserted values worked through the sums and shares the
 * endpoints return.
 */
package com.garvitix.watchapm.web.stats;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garvitix.watchapm.WebTestBase;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.hamcrest.CoreMatchers;
import org.hamcrest.Matcher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The statistics screens (/stats/*) over statistics rows the test inserts: nodes A (912001) and B (912002) on
 * host 912100 of collector 912000, in a service group of the administrator; 2023-03-14/15, several hours.
 */
public class StatsControllersTest extends WebTestBase {

	/**
	 * Comma-separated "server_node" pairs naming nodes A and B on collector 912000.
	 */
	private static final String OIDS = "912000_912001,912000_912002";
	/**
	 * The hour key passed to the hourly endpoints as targetDt or statsDt.
	 */
	private static final String HOUR10 = "2023-03-15 10";

	private MockHttpSession session;

	@Before
	public void setUp() throws Exception {
		// Clearing first lets a run that stopped before tearDown leave no rows that would break
		// these inserts.
		tearDown();
		jdbc.update("INSERT INTO tb_server (svr_id, svr_nm, addr, port) VALUES ('912000', 't12-collector', '127.0.0.1', '16100')");
		jdbc.update("INSERT INTO tb_node (node_id, svr_id, node_nm, par_id, par_nm, node_typ) VALUES"
				+ " (912001, 912000, 't12-node-a', 912100, 't12-host', 'javaee'), (912002, 912000, 't12-node-b', 912100, 't12-host', 'javaee')");
		jdbc.update("INSERT INTO tb_node_group (node_group_id, node_group_nm) VALUES ('T12GRP', 't12 group')");
		jdbc.update("INSERT INTO tb_node_group_mbr (node_group_id, node_id, svr_id) VALUES ('T12GRP', 912001, 912000), ('T12GRP', 912002, 912000)");
		jdbc.update("INSERT INTO tb_user_svc_group_mbr (user_id, node_group_id) VALUES ('admin', 'T12GRP')");
		// Day totals are 10 for the first day and 20 + 5 + 7 + 3 = 35 for the second; by hour on
		// the second day, 10h gives 20 + 5 + 7 = 32 and 11h gives 3.
		jdbc.update("INSERT INTO tb_stats_svc (node_id, stats_dt, svc_tid, cnt, error, elapsed, min_elap, max_elap, cpu, mem) VALUES"
				+ " (912001, '2023-03-14 09:00:00', 912201, 10, 1, 1000, 50, 200, 100, 1000),"
				+ " (912001, '2023-03-15 10:00:00', 912201, 20, 2, 3000, 40, 400, 300, 4000),"
				+ " (912001, '2023-03-15 10:05:00', 912202, 5, 0, 1000, 100, 300, 50, 500),"
				+ " (912002, '2023-03-15 10:00:00', 912201, 7, 0, 700, 60, 150, 70, 700),"
				+ " (912002, '2023-03-15 11:00:00', 912202, 3, 1, 300, 80, 120, 30, 300)");
		// Service 912201 on node A ran two SQLs at 10:00 (elapsed 2000 and 500), and node B ran
		// 912301 five times.
		jdbc.update("INSERT INTO tb_stats_sql (node_id, stats_dt, svc_tid, sql_tid, cnt, error, elapsed, min_elap, max_elap) VALUES"
				+ " (912001, '2023-03-15 10:00:00', 912201, 912301, 40, 1, 2000, 10, 90),"
				+ " (912001, '2023-03-15 10:00:00', 912201, 912302, 10, 0, 500, 20, 80),"
				+ " (912002, '2023-03-15 10:00:00', 912201, 912301, 5, 0, 100, 10, 30)");
		jdbc.update("INSERT INTO tb_stats_api_call (node_id, stats_dt, svc_tid, api_tid, cnt, error, elapsed, min_elap, max_elap) VALUES"
				+ " (912001, '2023-03-15 10:00:00', 912201, 912401, 8, 1, 800, 50, 200),"
				+ " (912001, '2023-03-15 10:05:00', 912202, 912402, 2, 0, 100, 40, 60)");
		// Error 912501 appears twice on node A at 10:05 and once on node B at 11:00; 912502 has no
		// message, SQL or API text.
		jdbc.update("INSERT INTO tb_stats_error (node_id, stats_dt, error_tid, svc_tid, msg_tid, sql_tid, api_tid, cnt) VALUES"
				+ " (912001, '2023-03-15 10:05:00', 912501, 912201, 912601, 912301, 912401, 2),"
				+ " (912001, '2023-03-15 10:05:00', 912502, 912202, NULL, NULL, NULL, 1),"
				+ " (912002, '2023-03-15 11:00:00', 912501, 912202, 912601, NULL, NULL, 1)");
		jdbc.update("INSERT INTO tb_stats_text (svr_id, tdt, tid, typ, txt) VALUES"
				+ " (912000, '20230315', 912201, 'service', '/t12/order'), (912000, '20230315', 912202, 'service', '/t12/list'),"
				+ " (912000, '20230315', 912301, 'sql', 'SELECT * FROM t12_order'), (912000, '20230315', 912302, 'sql', 'SELECT * FROM t12_item'),"
				+ " (912000, '20230315', 912401, 'apicall', 'http://t12-pay/approve'), (912000, '20230315', 912402, 'apicall', 'http://t12-stock/check'),"
				+ " (912000, '20230315', 912501, 'error', 'java.lang.IllegalStateException'), (912000, '20230315', 912502, 'error', 'java.sql.SQLException'),"
				+ " (912000, '20230315', 912601, 'message', 'order failed')");
		jdbc.update("INSERT INTO tb_stats_trend (metric_id, node_id, trend_dt, avg_val, sum_val) VALUES"
				+ " ('ServiceCall', 912001, '2023-03-15 10:00:00', 6, 30), ('ServiceCall', 912001, '2023-03-15 10:05:00', 1, 5),"
				+ " ('ServiceCall', 912001, '2023-03-15 10:10:00', 2, 10), ('Cpu', 912100, '2023-03-15 10:00:00', 35.4, 35.4),"
				+ " ('Cpu', 912100, '2023-03-15 10:05:00', 40.2, 40.2), ('Cpu', 912100, '2023-03-15 10:10:00', 20, 20)");
		// Host disk use is (400 + 1000) / (1000 + 3000) = 35 % at 10:00 and (500 + 1500) / 4000 =
		// 50 % at 10:05.
		jdbc.update("INSERT INTO tb_stats_disk (node_id, stats_dt, device, mount, total, used, free, percent) VALUES"
				+ " (912100, '2023-03-15 10:00:00', '/dev/sda1', '/', 1000, 400, 600, 40), (912100, '2023-03-15 10:00:00', '/dev/sdb1', '/data', 3000, 1000, 2000, 33.3),"
				+ " (912100, '2023-03-15 10:05:00', '/dev/sda1', '/', 1000, 500, 500, 50), (912100, '2023-03-15 10:05:00', '/dev/sdb1', '/data', 3000, 1500, 1500, 50)");
		session = loginAdmin();
	}

	@After
	public void tearDown() {
		// These tables are all keyed by node_id, so one statement per table covers both nodes and
		// the host.
		for (String table : new String[] { "tb_stats_svc", "tb_stats_sql", "tb_stats_api_call", "tb_stats_error", "tb_stats_disk" }) {
			jdbc.update("DELETE FROM " + table + " WHERE node_id IN (912001, 912002, 912100)");
		}
		jdbc.update("DELETE FROM tb_stats_trend WHERE node_id IN (912001, 912002, 912100)");
		jdbc.update("DELETE FROM tb_stats_text WHERE svr_id = 912000");
		jdbc.update("DELETE FROM tb_user_svc_group_mbr WHERE node_group_id = 'T12GRP'");
		jdbc.update("DELETE FROM tb_node_group_mbr WHERE node_group_id = 'T12GRP'");
		jdbc.update("DELETE FROM tb_node_group WHERE node_group_id = 'T12GRP'");
		// The host 912100 has no tb_node row, so only nodes A and B are removed.
		jdbc.update("DELETE FROM tb_node WHERE node_id IN (912001, 912002)");
		jdbc.update("DELETE FROM tb_server WHERE svr_id = '912000'");
		// t12user is created by sqlExecRefusals; its log history is deleted before the user row.
		jdbc.update("DELETE FROM tb_log_hist WHERE user_id = 't12user'");
		jdbc.update("DELETE FROM tb_user WHERE user_id = 't12user'");
	}

	/**
	 * params alternate name and value.
	 */
	private MockHttpServletRequestBuilder request(MockHttpSession s, String url, String... params) {
		MockHttpServletRequestBuilder req = post(url).session(s).header("User-Agent", "Mozilla/5.0");
		for (int i = 0; i < params.length; i += 2) {
			req.param(params[i], params[i + 1]);
		}
		return req;
	}

	private ResultActions json(MockHttpSession s, String url, String... params) throws Exception {
		return mvc.perform(request(s, url, params)).andExpect(status().isOk());
	}

	/** an export: an .xls attachment whose first sheet is returned */
	private HSSFSheet xls(MockHttpSession s, String url, String... params) throws Exception {
		byte[] body = mvc.perform(request(s, url, params)).andExpect(status().isOk())
				.andExpect(header().string("Content-Disposition", containsString(".xls")))
				.andReturn().getResponse().getContentAsByteArray();
		return new HSSFWorkbook(new ByteArrayInputStream(body)).getSheetAt(0);
	}

	/** the text of a cell (the data rows start at row 4, column 1 is "No") */
	private static String cell(HSSFSheet sheet, int row, int col) {
		return sheet.getRow(row).getCell(col).toString();
	}

	@Test
	public void analysis() throws Exception {
		// Daily call counts for the month: 10 on the first day, 35 on the second.
		json(session, "/stats/selectStatsAnalysisMonths", "startYm", "2023-03", "oid", OIDS)
			.andExpect(jsonPath("$[*].targetDt").value(list("2023-03-14", "2023-03-15")))
			.andExpect(jsonPath("$[*].cnt").value(list(10, 35)));
		// Hourly counts for the day: 32 in hour 10 and 3 in hour 11.
		json(session, "/stats/selectStatsAnalysisHours", "targetDt", "2023-03-15", "oid", OIDS)
			.andExpect(jsonPath("$[*].hh").value(list("10", "11")))
			.andExpect(jsonPath("$[*].cnt").value(list(32, 3)));
		// top APIs of the hour by share of the elapsed time (3000, 1000, 700 of 4700 ms)
		json(session, "/stats/selectStatsApis", "targetDt", HOUR10, "oid", OIDS)
			.andExpect(jsonPath("$.length()").value(3))
			.andExpect(jsonPath("$[0].txt").value("/t12/order")).andExpect(jsonPath("$[0].nodeNm").value("t12-node-a"))
			.andExpect(jsonPath("$[0].svrNm").value("t12-collector"))
			.andExpect(jsonPath("$[*].per").value(list(64, 21, 15)));
		// The two SQLs of 912201 on node A: 2000 and 500 of 2500 ms give 80 and 20.
		json(session, "/stats/selectStatsApiDtls", "selectTid", "912201", "statsDt", HOUR10, "nodeId", "912001")
			.andExpect(jsonPath("$[*].txt").value(list("SELECT * FROM t12_order", "SELECT * FROM t12_item")))
			.andExpect(jsonPath("$[*].per").value(list(80, 20)));
		// Three rows, since 912301 on nodes A and B is not merged; the top has 40 calls and
		// average 2000 / 40 = 50.0 ms.
		json(session, "/stats/selectStatsSqls", "targetDt", HOUR10, "oid", OIDS)
			.andExpect(jsonPath("$.length()").value(3)).andExpect(jsonPath("$[0].cnt").value(40)).andExpect(jsonPath("$[0].avgElap").value(50.0));
		// The service that ran SQL 912301 on node A is /t12/order, and avgCpu is 300 / 20 = 15.0.
		json(session, "/stats/selectStatsSqlDtls", "selectTid", "912301", "statsDt", HOUR10, "nodeId", "912001")
			.andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].txt").value("/t12/order")).andExpect(jsonPath("$[0].avgCpu").value(15.0));
		json(session, "/stats/selectStatsApiCalls", "targetDt", HOUR10, "oid", OIDS)
			.andExpect(jsonPath("$[*].txt").value(list("http://t12-pay/approve", "http://t12-stock/check")));
		json(session, "/stats/selectStatsApiCallDtls", "selectTid", "912401", "statsDt", HOUR10, "nodeId", "912001")
			.andExpect(jsonPath("$[*].sqlTid").value(list(912301, 912302)));
		// Only node A's errors fall in hour 10; 912501's count of 2 out of 3 gives a share of 67.
		json(session, "/stats/selectStatsErrors", "targetDt", HOUR10, "oid", OIDS)
			.andExpect(jsonPath("$.length()").value(2)).andExpect(jsonPath("$[0].txt").value("java.lang.IllegalStateException"))
			.andExpect(jsonPath("$[0].statsDt").value("2023-03-15 10:05:00")).andExpect(jsonPath("$[0].per").value(67));
		// The error detail resolves the service, SQL and message texts through tb_stats_text.
		json(session, "/stats/selectStatsErrorDtls", "selectTid", "912501", "statsDt", "2023-03-15 10:05:00", "nodeId", "912001")
			.andExpect(jsonPath("$[0].svcTxt").value("/t12/order")).andExpect(jsonPath("$[0].sqlTxt").value("SELECT * FROM t12_order"))
			.andExpect(jsonPath("$[0].msgTxt").value("order failed"));
	}

	@Test
	public void analysisExports() throws Exception {
		HSSFSheet apis = xls(session, "/stats/excelExportApis", "targetDt", HOUR10, "oid", OIDS);
		// the rows of selectStatsApis: share %, calls, errors, average ms, service
		assertEquals(6, apis.getLastRowNum());
		assertEquals("평균응답시간(ms)|애플리케이션명", cell(apis, 3, 5) + "|" + cell(apis, 3, 6));
		// Row 4 is /t12/order with 20 calls, 2 errors and 3000 / 20 = 150.0 ms; row 5 is /t12/list
		// with 1000 / 5 = 200.0 ms.
		assertEquals("[64.0, 20.0, 2.0, 150.0, /t12/order]", Arrays.asList(cell(apis, 4, 2), cell(apis, 4, 3), cell(apis, 4, 4), cell(apis, 4, 5), cell(apis, 4, 6)).toString());
		assertEquals("[21.0, 5.0, 0.0, 200.0, /t12/list]", Arrays.asList(cell(apis, 5, 2), cell(apis, 5, 3), cell(apis, 5, 4), cell(apis, 5, 5), cell(apis, 5, 6)).toString());
		HSSFSheet sqls = xls(session, "/stats/excelExportSqls", "targetDt", HOUR10, "oid", OIDS);
		assertEquals("SELECT * FROM t12_order", cell(sqls, 4, 6));
		HSSFSheet calls = xls(session, "/stats/excelExportApiCalls", "targetDt", HOUR10, "oid", OIDS);
		assertEquals("http://t12-pay/approve", cell(calls, 4, 6));
		HSSFSheet errors = xls(session, "/stats/excelExportErrors", "targetDt", HOUR10, "oid", OIDS);
		assertEquals("t12-node-a", cell(errors, 4, 3));
		assertEquals("java.lang.IllegalStateException", cell(errors, 4, 7));
		// details: 1-2 SQLs of an API, 2-2 APIs of a SQL, 3-2 SQLs behind an API call, 4-2 an error's API, SQL and message
		assertEquals("SELECT * FROM t12_item", cell(xls(session, "/stats/excelExportDtls", "exid", "1-2", "selectTid", "912201", "statsDt", HOUR10, "nodeId", "912001"), 5, 6));
		assertEquals("/t12/order", cell(xls(session, "/stats/excelExportDtls", "exid", "2-2", "selectTid", "912301", "statsDt", HOUR10, "nodeId", "912001"), 4, 8));
		// Last row 5 means two data rows, the SQLs 912301 and 912302.
		assertEquals(5, xls(session, "/stats/excelExportDtls", "exid", "3-2", "selectTid", "912401", "statsDt", HOUR10, "nodeId", "912001").getLastRowNum());
		assertEquals("order failed", cell(xls(session, "/stats/excelExportDtls", "exid", "4-2", "selectTid", "912501", "statsDt", "2023-03-15 10:05:00", "nodeId", "912001"), 4, 4));
		// an hour without rows: the headers only
		assertEquals("SQL문", cell(xls(session, "/stats/excelExportDtls", "exid", "1-2", "selectTid", "912201", "statsDt", "2023-03-16 10", "nodeId", "912001"), 3, 6));
		// 0-0 calls per day of the month, 0-1 per hour of a day
		HSSFSheet days = xls(session, "/stats/excelExportElses", "exid", "0-0", "startYm", "2023-03", "oid", OIDS);
		// Row 5 is the second data row: the second day with 35 calls.
		assertEquals("2023-03-15", cell(days, 5, 2));
		assertEquals("35.0", cell(days, 5, 3));
		HSSFSheet hours = xls(session, "/stats/excelExportElses", "exid", "0-1", "currentDay", "2023-03-15", "oid", OIDS);
		// Row 5 is hour 11 with its 3 calls.
		assertEquals("11", cell(hours, 5, 3));
		assertEquals("3.0", cell(hours, 5, 4));
	}

	@Test
	public void analyze() throws Exception {
		// The range covers both days and both nodes.
		String[] range = { "startDt", "2023-03-14 00:00:00", "endDt", "2023-03-15 23:59:59", "oid", OIDS };
		// One service matches "order"; its count is 10 + 20 + 7 = 37, and maxElap 0.4 is the 400
		// ms maximum read in seconds.
		json(session, "/stats/selectStatsAnalyze", concat(range, "selectCode", "1", "searchText", "order"))
			.andExpect(jsonPath("$.resultCode").value("success")).andExpect(jsonPath("$.statsAnalyzeList.length()").value(1))
			.andExpect(jsonPath("$.statsAnalyzeList[0].cnt").value(37)).andExpect(jsonPath("$.statsAnalyzeList[0].maxElap").value(0.4));
		json(session, "/stats/selectStatsAnalyze", concat(range, "selectCode", "2"))
			.andExpect(jsonPath("$.statsAnalyzeList[0].txt").value("SELECT * FROM t12_order"));
		json(session, "/stats/selectStatsAnalyze", concat(range, "selectCode", "3"))
			.andExpect(jsonPath("$.statsAnalyzeList.length()").value(2));
		// Error 912501 counts 2 + 1 = 3 across the nodes.
		json(session, "/stats/selectStatsAnalyze", concat(range, "selectCode", "4"))
			.andExpect(jsonPath("$.statsAnalyzeList[0].cnt").value(3));
		// the API per time, the SQLs it ran at 10:00, its errors at 10:05
		json(session, "/stats/selectStatsAnalyzeDtls", concat(range, "selectCode", "1", "svcTid", "912201"))
			.andExpect(jsonPath("$.statsAnalyzeList[*].statsDt").value(list("2023-03-14 09:00:00", "2023-03-15 10:00:00")))
			.andExpect(jsonPath("$.statsAnalyzeList[1].cnt").value(27));
		// SQL 912301 counts 40 + 5 = 45 across both nodes, and 912302 counts 10.
		json(session, "/stats/selectStatsAnalyzeDtlsText", "selectCode", "1", "svcTid", "912201", "statsDt", "2023-03-15 10:00:00", "oid", OIDS)
			.andExpect(jsonPath("$.statsAnalyzeList[*].cnt").value(list(45, 10)));
		json(session, "/stats/selectStatsAnalyzeDtlsText", "selectCode", "4", "errorTid", "912501", "statsDt", "2023-03-15 10:05:00", "oid", OIDS)
			.andExpect(jsonPath("$.statsAnalyzeList[0].msgTxt").value("order failed"));
		json(session, "/stats/selectStatsAnalyzeErrorCnt", "selectCode", "1", "svcTid", "912201", "statsDt", "2023-03-15 10:05:00", "oid", OIDS)
			.andExpect(jsonPath("$.statsAnalyzeList[0].txt").value("java.lang.IllegalStateException"))
			.andExpect(jsonPath("$.statsAnalyzeList[0].errorCnt").value(2));
		json(session, "/stats/selectStatsAnalyzeErrorCnt", "selectCode", "3", "apiTid", "912401", "statsDt", "2023-03-15 10:05:00", "oid", OIDS)
			.andExpect(jsonPath("$.statsAnalyzeList.length()").value(1));
		// no range: the error answer
		json(session, "/stats/selectStatsAnalyze", "selectCode", "1", "oid", OIDS)
			.andExpect(jsonPath("$.resultCode").value("ERROR")).andExpect(jsonPath("$.resultMsg").value("startDt isEmpty"));
		// exports of the list and the per-time details, one per kind
		String[] sheetTexts = { "/t12/order", "SELECT * FROM t12_order", "http://t12-pay/approve", "java.lang.IllegalStateException" };
		int[] textCols = { 8, 6, 6, 3 };
		for (int code = 1; code <= 4; code++) {
			HSSFSheet list = xls(session, "/stats/excelExportStatsAnalyze", concat(range, "selectCode", String.valueOf(code)));
			assertEquals(sheetTexts[code - 1], cell(list, 4, textCols[code - 1]));
		}
		String[] tidParams = { "svcTid", "sqlTid", "apiTid", "errorTid" };
		String[] tids = { "912201", "912301", "912401", "912501" };
		// The first time expected for each kind, indexed by selectCode - 1 like tidParams and
		// tids.
		String[] firstTimes = { "2023-03-14 09:00:00", "2023-03-15 10:00:00", "2023-03-15 10:00:00", "2023-03-15 10:05:00" };
		for (int code = 1; code <= 4; code++) {
			HSSFSheet dtls = xls(session, "/stats/excelExportStatsAnalyzeDtls", concat(range, "selectCode", String.valueOf(code), tidParams[code - 1], tids[code - 1]));
			assertEquals(firstTimes[code - 1], cell(dtls, 4, 2));
		}
	}

	@Test
	public void graphs() throws Exception {
		// calls per 5 minutes of the day (10:00 is slot 120), up to the last one with calls; a node not of the user is left out
		json(session, "/stats/selectHourCallCntAlls", "loadDate", "2023-03-15", "oid", OIDS + ",912000_912999")
			.andExpect(jsonPath("$[0].key").value("HourCallCnts"))
			.andExpect(jsonPath("$[0].values.length()").value(2))
			.andExpect(jsonPath("$[0].values[0].nodeNm").value("t12-node-a"))
			.andExpect(jsonPath("$[0].values[0].value.length()").value(122)).andExpect(jsonPath("$[0].values[0].value[120]").value(20))
			.andExpect(jsonPath("$[0].values[0].value[121]").value(5)).andExpect(jsonPath("$[0].values[1].value[120]").value(7));
		// the visitors by the hour, the metrics after them by five minutes again
		json(session, "/stats/selectTrendInfos", "loadDate", "2023-03-15", "sid", "sc,vs,cp,du", "oid", "912000_912001")
			.andExpect(jsonPath("$[*].key").value(list("ServiceCall", "Visitor", "Cpu", "Disk")))
			.andExpect(jsonPath("$[0].values[0].value[121]").value(5)).andExpect(jsonPath("$[0].values[0].value[122]").value(10))
			.andExpect(jsonPath("$[2].values[0].nodeNm").value("t12-host")).andExpect(jsonPath("$[2].values[0].value[121]").value(40))
			.andExpect(jsonPath("$[2].values[0].value[122]").value(20))
			.andExpect(jsonPath("$[3].values[0].value[120]").value(35)).andExpect(jsonPath("$[3].values[0].value[121]").value(50));
		HSSFSheet calls = xls(session, "/stats/ExcelExportGraph", "loadDate", "2023-03-15", "exid", "dhcc", "oid", OIDS);
		// Last row 6 means three data rows below the header row 3.
		assertEquals(6, calls.getLastRowNum());
		assertEquals("2023-03-15 10", cell(calls, 4, 4));
		HSSFSheet disk = xls(session, "/stats/ExcelExportGraph", "loadDate", "2023-03-15", "exid", "du", "oid", "912000_912001");
		assertEquals("/dev/sda1", cell(disk, 4, 2));
		// Last row 7 means four data rows, one per inserted disk row.
		assertEquals(7, disk.getLastRowNum());
		// a date with its time: the day
		HSSFSheet cpu = xls(session, "/stats/ExcelExportGraph", "loadDate", "2023-03-15 10:00:00", "exid", "cp", "oid", "912000_912001");
		assertEquals("t12-host", cell(cpu, 4, 3));
		// a day without rows: the headers only
		assertEquals(3, xls(session, "/stats/ExcelExportGraph", "loadDate", "2023-03-16", "exid", "cp", "oid", "912000_912001").getLastRowNum());
	}

	@Test
	public void sqlExec() throws Exception {
		json(session, "/stats/selectTableNms")
			.andExpect(jsonPath("$[*].tableNm", hasItem("tb_stats_svc")))
			.andExpect(jsonPath("$[-1:].sqlExecAuthYn", hasItem("Y")));
		json(session, "/stats/selectColumnInfos", "tableNm", "tb_stats_disk")
			.andExpect(jsonPath("$[*].colmNm").value(list("node_id", "stats_dt", "device", "mount", "total", "used", "free", "percent")))
			.andExpect(jsonPath("$[0].colmKey").value("PRI"));
		// the ';' is taken out, the EXPLAIN rows are summed, then the rows come in the query's column order
		json(session, "/stats/execQuery", "qry", "select svc_tid, cnt from tb_stats_svc where node_id = 912001 order by stats_dt;")
			.andExpect(jsonPath("$[*].cnt").value(list(10, 20, 5)));
		HSSFSheet result = xls(session, "/stats/excelExportExecQuery", "qry", "select svc_tid, cnt from tb_stats_svc where node_id = 912001 order by stats_dt");
		assertEquals("svc_tid", cell(result, 3, 2));
		// Header row 3 starts with svc_tid in column 2, and rows 4 to 6 hold the three result
		// rows.
		assertEquals(6, result.getLastRowNum());
		// a column named with a statement word is no statement; a query without rows exports an empty table
		json(session, "/stats/execQuery", "qry", "select cnt as updated_cnt from tb_stats_svc where node_id = 912002 order by stats_dt")
			.andExpect(jsonPath("$[*].updated_cnt").value(list(7, 3)));
		result = xls(session, "/stats/excelExportExecQuery", "qry", "select cnt as created_cnt from tb_stats_svc where node_id = 1");
		assertEquals("No", cell(result, 3, 1));
		// With no result rows only the header row 3 remains, starting with "No".
		assertEquals(3, result.getLastRowNum());
		// a query on no table
		json(session, "/stats/execQuery", "qry", "select 1 as one from dual").andExpect(jsonPath("$[0].one").value(1));
	}

	@Test
	public void sqlExecRefusals() throws Exception {
		json(session, "/stats/execQuery", "qry", "delete from tb_stats_svc")
			.andExpect(jsonPath("$[0]['select문체크']").value("select문만 사용 가능합니다."));
		json(session, "/stats/execQuery", "qry", "select 1 from dual; drop table tb_stats_svc")
			.andExpect(jsonPath("$[0]['select문체크']").exists());
		// a statement the word list does not name runs with an account that may only read
		json(session, "/stats/execQuery", "qry", "replace into tb_stats_text (svr_id, tdt, tid, typ, txt) select svr_id, tdt, 912999, typ, txt from tb_stats_text where tid = 912201")
			.andExpect(jsonPath("$[0]['예외오류']").exists());
		// The refused statement must have copied no row under tid 912999.
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM tb_stats_text WHERE tid = 912999", Integer.class));
		// "@@version" loses its '@'s and is no longer a query that runs
		json(session, "/stats/execQuery", "qry", "select @@version")
			.andExpect(jsonPath("$[0]['예외오류']").value(containsString("EXPLAIN")));
		// a user without the SQL execution right
		jdbc.update("INSERT INTO tb_user (user_id, user_nm, pwd, pwd_typ, pwd_chng_dt, approval_stts, sql_exec_auth_yn, user_typ)"
				+ " SELECT 't12user', 't12 user', pwd, pwd_typ, NOW(), 'Y', 'N', 'user' FROM tb_user WHERE user_id = 'admin'");
		MockHttpSession user = login("t12user", ADMIN_PASSWORD);
		json(user, "/stats/execQuery", "qry", "select 1 from dual")
			.andExpect(jsonPath("$[0].resultCode").value("0999")).andExpect(jsonPath("$[0].result").value("fail"));
		json(user, "/stats/selectTableNms")
			.andExpect(jsonPath("$[0].sqlExecAuthYn").value("N")).andExpect(jsonPath("$[0].resultCode").value("0999"));
	}

	/** the values a "[*]" path gives, in order */
	private static Matcher<Object> list(Object... values) {
		return CoreMatchers.<Object>equalTo(Arrays.asList(values));
	}

	/**
	 * Returns a new array holding a's elements then b's, so a shared parameter array such as range
	 * is never changed.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
