package com.garvitix.watchapm.web.common.util;

import com.garvitix.watchapm.common.scouterCommon.client.model.TextProxy;
import com.garvitix.watchapm.common.scouterCommon.client.model.XLogCntInfo;
import scouter.lang.step.ApiCallStep;
import scouter.lang.step.DumpStep;
import scouter.lang.step.HashedMessageStep;
import scouter.lang.step.MessageStep;
import scouter.lang.step.MethodStep;
import scouter.lang.step.SocketStep;
import scouter.lang.step.SqlStep;
import scouter.lang.step.ThreadSubmitStep;
import scouter.util.DateUtil;
import scouter.util.Hexa32;
import scouter.util.IPUtil;
import scouter.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * XLogServiceUtil
 * XLog 프로파일 스텝을 한 줄 내용으로 쓰고, XLog 건수 값을 XLog 차트의 점으로 푼다.
 * 스텝의 텍스트는 XLogUtil.loadStepText 로 읽어 둔 TextProxy 캐시에서 찾는다 (없으면 #hash).
 * </p>
 */
public class XLogServiceUtil {

	/**
	 * XLog 건수 값 하나(XLogCntMerge 참고)를 그 건수만큼의 점으로 푼다.
	 * 값: 하위 16 bit 건수, 그 위 8 bit 에러 여부(2: 에러, 0: 정상), 그 위 값(ms)
	 */
	public static List<XLogCntInfo> parse(long time, long value) {
		int count = (int) (value & 0xFFFF);
		int error = (int) ((value >>> 16) & 0xFF);
		long elapsed = value >>> 24;

		List<XLogCntInfo> list = new ArrayList<XLogCntInfo>(count);
		for (int i = 0; i < count; i++) {
			list.add(new XLogCntInfo(time, elapsed, error));
		}
		return list;
	}

	/** 메소드 [경과시간] */
	public static void toString(StringBuffer sb, MethodStep step) {
		sb.append(text(TextProxy.method, step.hash)).append(" [").append(step.elapsed).append(" ms]");
	}

	/**
	 * SQL [경과시간]. bindSqlParam 이면 ? 자리에 파라메터 값을 넣는다.
	 * 여러 줄 SQL 의 다음 줄들은 lineHead 만큼 띄어 쓴다.
	 */
	public static void toString(StringBuffer sb, SqlStep step, int serverId, int lineHead, boolean bindSqlParam) {
		String sql = TextProxy.sql.getText(step.hash);
		if (sql == null) {
			sql = TextProxy.sql.getLoadText(DateUtil.yyyymmdd(), step.hash, serverId);
		}
		if (sql == null) {
			sql = "#" + Hexa32.toString32(step.hash);
		} else if (bindSqlParam) {
			sql = bind(sql, step.param);
		}
		sb.append(sql.trim().replaceAll("\\r?\\n", "\n" + StringUtil.padding(lineHead, ' ')));
		sb.append(" [").append(step.elapsed).append(" ms]");
	}

	/** 메시지 */
	public static void toString(StringBuffer sb, MessageStep step) {
		sb.append(step.message);
	}

	/** socket: 주소:포트 [경과시간] (뒤에 붙는 에러를 띄어 쓴다) */
	public static void toString(StringBuffer sb, SocketStep step) {
		sb.append("socket: ").append(IPUtil.toString(step.ipaddr)).append(':').append(step.port);
		sb.append(" [").append(step.elapsed).append(" ms] ");
	}

	/** call: API [주소] [경과시간] (뒤에 붙는 에러를 띄어 쓴다) */
	public static void toString(StringBuffer sb, ApiCallStep step) {
		sb.append("call: ").append(text(TextProxy.apicall, step.hash));
		if (StringUtil.isNotEmpty(step.address)) {
			sb.append(' ').append(step.address);
		}
		sb.append(" [").append(step.elapsed).append(" ms] ");
	}

	/** thread: 이름 [경과시간] (뒤에 붙는 에러를 띄어 쓴다) */
	public static void toString(StringBuffer sb, ThreadSubmitStep step) {
		sb.append("thread: ").append(text(TextProxy.apicall, step.hash));
		sb.append(" [").append(step.elapsed).append(" ms] ");
	}

	/** 메시지 #값 [시간] */
	public static void toString(StringBuffer sb, HashedMessageStep step) {
		sb.append(text(TextProxy.hashMessage, step.hash)).append(" #").append(step.value);
		sb.append(" [").append(step.time).append(" ms]");
	}

	/** 쓰레드 덤프: 쓰레드, 잠금, 스택 (다음 줄들은 lineHead 만큼 띄어 쓴다) */
	public static void toString(StringBuffer sb, DumpStep step, int lineHead) {
		String head = "\n" + StringUtil.padding(lineHead, ' ');
		sb.append('[').append(step.threadId).append("] ").append(step.threadName).append(" (").append(step.threadState).append(')');
		if (step.lockName != null) {
			sb.append(head).append("lock: ").append(step.lockName);
			if (step.lockOwnerName != null) {
				sb.append(" owned by [").append(step.lockOwnerId).append("] ").append(step.lockOwnerName);
			}
		}
		for (int i = 0; step.stacks != null && i < step.stacks.length; i++) {
			sb.append(head).append("  at ").append(text(TextProxy.stackElement, step.stacks[i]));
		}
	}

	private static String text(TextProxy proxy, int hash) {
		String text = proxy.getText(hash);
		return text == null ? "#" + Hexa32.toString32(hash) : text;
	}

	/**
	 * 따옴표 밖의 ? 를 차례로 파라메터 값(쉼표로 구분)으로 바꾼다
	 */
	private static String bind(String sql, String param) {
		if (StringUtil.isEmpty(param)) {
			return sql;
		}
		String[] values = param.split(",");
		StringBuilder out = new StringBuilder();
		boolean quoted = false;
		int n = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			}
			if (c == '?' && !quoted && n < values.length) {
				out.append(values[n++].trim());
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
