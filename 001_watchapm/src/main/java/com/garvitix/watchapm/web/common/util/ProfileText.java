/*
 * Renders a transaction profile as fixed-width text. getFullProfile writes the XLog summary fields
 * and then calls getProfileText, which loads step texts for a date, prints a header, a start line,
 * one line per StepSingle in sorted order and an optional end line. Each step line gets its
 * numeric columns from line, is indented by its parent's depth, and is filled by contents, which
 * dispatches on step type to XLogServiceUtil and adds error text through appendError.
 */
package com.garvitix.watchapm.web.common.util;

import com.garvitix.watchapm.common.scouterCommon.client.model.TextProxy;
import com.garvitix.watchapm.common.scouterCommon.client.model.XLogData;
import com.garvitix.watchapm.common.scouterCommon.client.xlog.XLogUtil;
import scouter.lang.pack.XLogPack;
import scouter.lang.step.ApiCallStep;
import scouter.lang.step.DumpStep;
import scouter.lang.step.HashedMessageStep;
import scouter.lang.step.MessageStep;
import scouter.lang.step.MethodStep;
import scouter.lang.step.MethodStep2;
import scouter.lang.step.SocketStep;
import scouter.lang.step.SqlStep;
import scouter.lang.step.Step;
import scouter.lang.step.StepEnum;
import scouter.lang.step.StepSingle;
import scouter.lang.step.ThreadSubmitStep;
import scouter.util.FormatUtil;
import scouter.util.Hexa32;
import scouter.util.IPUtil;
import scouter.util.SortUtil;
import scouter.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * ProfileText
 * 트랜잭션 프로파일을 텍스트로 쓴다: XLog 요약, 그리고 스텝마다 한 줄
 * (번호, 시작시간, 이전 스텝과의 시간차, CPU, 상위 스텝만큼 들여 쓴 내용).
 * </p>
 */
public class ProfileText {

	/**
	 * A row of 100 dashes printed above and below the column header and after the last line.
	 */
	private static final String LINE = StringUtil.padding(100, '-');

	/**
	 * XLog 요약과 프로파일 전체
	 *
	 * @param date 트랜잭션 날짜(yyyyMMdd), 텍스트를 읽을 날짜
	 * @param d XLog
	 * @param steps 프로파일 스텝 (없으면 null)
	 * @param serverId 수집서버 id
	 * @param bindSqlParam SQL 의 ? 자리에 파라메터 값을 넣을지
	 */
	public static String getFullProfile(String date, XLogData d, Step[] steps, int serverId, boolean bindSqlParam) {
		XLogPack p = d.p;
		// Names already carried in the XLogData are used as they are; otherwise they are looked up
		// by hash for the given date and server.
		String objName = d.objName != null ? d.objName : TextProxy.object.getLoadText(date, p.objHash, serverId);
		String serviceName = d.serviceName != null ? d.serviceName : TextProxy.service.getLoadText(date, p.service, serverId);

		StringBuffer sb = new StringBuffer();
		sb.append("txid     = ").append(Hexa32.toString32(p.txid)).append('\n');
		sb.append("gxid     = ").append(Hexa32.toString32(p.gxid)).append('\n');
		sb.append("objName  = ").append(objName).append('\n');
		sb.append("endtime  = ").append(FormatUtil.print(new Date(p.endTime), "yyyyMMdd HH:mm:ss.SSS")).append('\n');
		sb.append("elapsed  = ").append(p.elapsed).append(" ms\n");
		sb.append("service  = ").append(serviceName).append('\n');
		sb.append("ipaddr   = ").append(IPUtil.toString(p.ipaddr)).append('\n');
		sb.append("cpu      = ").append(p.cpu).append(" ms\n");
		sb.append("sqlCount = ").append(p.sqlCount).append('\n');
		sb.append("sqlTime  = ").append(p.sqlTime).append(" ms\n");
		// Error 0 means no error, so the error line is left out entirely.
		if (p.error != 0) {
			sb.append("error    = ").append(TextProxy.error.getLoadText(date, p.error, serverId)).append('\n');
		}
		sb.append('\n');
		// Start time is endTime minus elapsed; e.g. endTime 10:00:05.000 with elapsed 5000 ms
		// gives 10:00:00.000. A null steps array becomes an empty one, so only the start and end
		// lines are printed.
		sb.append(getProfileText(serverId, steps == null ? new Step[0] : steps, date, p.endTime - p.elapsed, p.elapsed, 0, bindSqlParam, true, true));
		return sb.toString();
	}

	/**
	 * 프로파일 스텝들
	 *
	 * @param serverId 수집서버 id
	 * @param steps 프로파일 스텝
	 * @param date 텍스트를 읽을 날짜(yyyyMMdd), 비어 있으면 이미 읽어 둔 텍스트만 쓴다
	 * @param stime 트랜잭션 시작시간
	 * @param elapsed 트랜잭션 경과시간(ms)
	 * @param spaceCnt 모든 줄의 앞 공백 수
	 * @param bindSqlParam SQL 의 ? 자리에 파라메터 값을 넣을지
	 * @param withCpu CPU 칸을 쓸지
	 * @param withEnd 끝난 트랜잭션의 마지막 줄(end of transaction)을 쓸지
	 */
	public static String getProfileText(int serverId, Step[] steps, String date, long stime, long elapsed, int spaceCnt,
			boolean bindSqlParam, boolean withCpu, boolean withEnd) {

		String space = StringUtil.padding(spaceCnt, ' ');
		// Texts are loaded only when a date is given; with an empty date the step lines use
		// whatever the TextProxy caches already hold.
		if (StringUtil.isNotEmpty(date)) {
			XLogUtil.loadStepText(serverId, date, steps);
		}

		StringBuffer sb = new StringBuffer();
		sb.append(space).append(LINE).append('\n');
		sb.append(space).append(withCpu ? "     #  TIME           T-GAP     CPU  CONTENTS" : "     #  TIME           T-GAP  CONTENTS").append('\n');
		sb.append(space).append(LINE).append('\n');

		line(sb, space, "", stime, 0, 0, withCpu).append("start transaction\n");

		Map<Integer, Integer> indent = new HashMap<Integer, Integer>();
		long prevTm = stime;
		for (Step step : SortUtil.sort(steps)) {
			// Steps that are not StepSingle get no line and do not move prevTm forward.
			if (!(step instanceof StepSingle)) {
				continue;
			}
			StepSingle stepSingle = (StepSingle) step;
			// start_time is an offset from the transaction start, so adding stime gives the
			// absolute clock time.
			long tm = stime + stepSingle.start_time;

			int lineStart = sb.length();
			// The gap is the time since the previously printed line; e.g. steps at offsets 120 and
			// 350 ms get gaps 120 and 230.
			line(sb, space, String.valueOf(stepSingle.index), tm, tm - prevTm, XLogUtil.getCpuTime(stepSingle), withCpu);
			// A step whose parent index was not seen earlier in the loop, such as a root step,
			// gets depth 0; a child of a depth-0 step is indented 1 space, its child 2.
			int depth = indent.containsKey(stepSingle.parent) ? indent.get(stepSingle.parent) + 1 : 0;
			indent.put(stepSingle.index, depth);
			sb.append(StringUtil.padding(depth, ' '));
			// lineHead is the column where the contents begin, so multiline SQL and thread dumps
			// can line up their later lines under it.
			contents(sb, stepSingle, serverId, sb.length() - lineStart, bindSqlParam);
			sb.append('\n');
			prevTm = tm;
		}

		if (withEnd) {
			// The end line sits at stime + elapsed, with its gap measured from the last printed
			// step.
			line(sb, space, "", stime + elapsed, stime + elapsed - prevTm, 0, withCpu).append("end of transaction\n");
		}
		sb.append(space).append(LINE).append('\n');
		return sb.toString();
	}

	private static StringBuffer line(StringBuffer sb, String space, String no, long tm, long gap, int cpu, boolean withCpu) {
		// Number right-aligned in 6 columns and gap in 7, matching the header layout.
		sb.append(space).append(String.format("%6s  %s %7d", no, FormatUtil.print(new Date(tm), "HH:mm:ss.SSS"), gap));
		if (withCpu) {
			// The CPU column stays blank when there is no step number, which is the case on the
			// start and end lines.
			sb.append(String.format(" %7s", no.length() == 0 ? "" : String.valueOf(cpu)));
		}
		return sb.append("  ");
	}

	private static void contents(StringBuffer sb, StepSingle step, int serverId, int lineHead, boolean bindSqlParam) {
		// METHOD2 and the SQL, socket, API call and thread submit types also print their error;
		// METHOD, MESSAGE, HASHED_MESSAGE and DUMP print none, and unknown types leave the
		// contents empty.
		switch (step.getStepType()) {
		case StepEnum.METHOD:
			XLogServiceUtil.toString(sb, (MethodStep) step);
			break;
		case StepEnum.METHOD2:
			XLogServiceUtil.toString(sb, (MethodStep) step);
			appendError(sb, " ", ((MethodStep2) step).error);
			break;
		case StepEnum.SQL:
		case StepEnum.SQL2:
		case StepEnum.SQL3:
			XLogServiceUtil.toString(sb, (SqlStep) step, serverId, lineHead, bindSqlParam);
			appendError(sb, " ", ((SqlStep) step).error);
			break;
		case StepEnum.MESSAGE:
			XLogServiceUtil.toString(sb, (MessageStep) step);
			break;
		case StepEnum.SOCKET:
			XLogServiceUtil.toString(sb, (SocketStep) step);
			appendError(sb, "", ((SocketStep) step).error);
			break;
		case StepEnum.APICALL:
		case StepEnum.APICALL2:
			XLogServiceUtil.toString(sb, (ApiCallStep) step);
			appendError(sb, "", ((ApiCallStep) step).error);
			break;
		case StepEnum.THREAD_SUBMIT:
			XLogServiceUtil.toString(sb, (ThreadSubmitStep) step);
			appendError(sb, "", ((ThreadSubmitStep) step).error);
			break;
		case StepEnum.HASHED_MESSAGE:
			XLogServiceUtil.toString(sb, (HashedMessageStep) step);
			break;
		case StepEnum.DUMP:
			XLogServiceUtil.toString(sb, (DumpStep) step, lineHead);
			break;
		default:
			break;
		}
	}

	/**
	 * Nothing is written for error 0; a code with no cached text falls back to # plus its Hexa32
	 * form.
	 */
	private static void appendError(StringBuffer sb, String sep, int error) {
		if (error != 0) {
			String text = TextProxy.error.getText(error);
			sb.append(sep).append(text == null ? "#" + Hexa32.toString32(error) : text);
		}
	}
}
