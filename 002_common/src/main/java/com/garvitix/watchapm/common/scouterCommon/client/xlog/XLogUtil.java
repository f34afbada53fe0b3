/*
 * Helpers for XLog data received from the collector: a cast from a generic Pack, a pass that asks
 * the TextProxy caches for every text hash a profile's steps refer to, and a lookup of a step's
 * CPU time. Both step methods branch on the concrete step class.
 */
package com.garvitix.watchapm.common.scouterCommon.client.xlog;

import com.garvitix.watchapm.common.scouterCommon.client.model.TextProxy;

import scouter.lang.pack.Pack;
import scouter.lang.pack.XLogPack;
import scouter.lang.step.ApiCallStep;
import scouter.lang.step.DumpStep;
import scouter.lang.step.HashedMessageStep;
import scouter.lang.step.MethodStep;
import scouter.lang.step.MethodStep2;
import scouter.lang.step.SocketStep;
import scouter.lang.step.SqlStep;
import scouter.lang.step.StepSingle;
import scouter.lang.step.ThreadSubmitStep;
import scouter.lang.step.Step;

/**
 * XLog 와 프로파일 스텝 처리
 */
public class XLogUtil {

	/**
	 * 수집서버가 XLog 로 보낸 Pack
	 */
	public static XLogPack toXLogPack(Pack p) {
		// Unchecked cast: a Pack of any other type throws ClassCastException, while null passes
		// through as null.
		return (XLogPack) p;
	}

	/**
	 * 스텝들이 가리키는 텍스트(메소드, SQL, API 호출, 에러, 메시지, 스택)를 수집서버에서 읽어 TextProxy 캐시에 둔다
	 */
	public static void loadStepText(int serverId, String date, Step[] steps) {
		// Each step fetches its texts by date and server; steps of types not matched below get no
		// lookup, and a null array throws NullPointerException.
		for (Step step : steps) {
			if (step instanceof MethodStep) {
				TextProxy.method.getLoadText(date, ((MethodStep) step).hash, serverId);
				// MethodStep2 is a MethodStep with an error hash, so it gets both the method text
				// and the error text.
				if (step instanceof MethodStep2) {
					TextProxy.error.getLoadText(date, ((MethodStep2) step).error, serverId);
				}
			} else if (step instanceof SqlStep) {
				TextProxy.sql.getLoadText(date, ((SqlStep) step).hash, serverId);
				TextProxy.error.getLoadText(date, ((SqlStep) step).error, serverId);
			} else if (step instanceof ApiCallStep) {
				TextProxy.apicall.getLoadText(date, ((ApiCallStep) step).hash, serverId);
				TextProxy.error.getLoadText(date, ((ApiCallStep) step).error, serverId);
			} else if (step instanceof ThreadSubmitStep) {
				// Thread submits share the apicall cache with API calls.
				TextProxy.apicall.getLoadText(date, ((ThreadSubmitStep) step).hash, serverId);
				TextProxy.error.getLoadText(date, ((ThreadSubmitStep) step).error, serverId);
			} else if (step instanceof SocketStep) {
				TextProxy.error.getLoadText(date, ((SocketStep) step).error, serverId);
			} else if (step instanceof HashedMessageStep) {
				TextProxy.hashMessage.getLoadText(date, ((HashedMessageStep) step).hash, serverId);
			} else if (step instanceof DumpStep && ((DumpStep) step).stacks != null) {
				for (int stack : ((DumpStep) step).stacks) {
					TextProxy.stackElement.getLoadText(date, stack, serverId);
				}
			}
		}
	}

	/**
	 * 스텝의 CPU 시간(ms), CPU 시간이 없는 스텝은 0
	 */
	public static int getCpuTime(StepSingle step) {
		// Checks the same types as loadStepText; SocketStep, HashedMessageStep, DumpStep and any
		// other StepSingle fall through to 0, so 0 can also mean a type with no cputime field.
		if (step instanceof MethodStep) {
			return ((MethodStep) step).cputime;
		} else if (step instanceof SqlStep) {
			return ((SqlStep) step).cputime;
		} else if (step instanceof ApiCallStep) {
			return ((ApiCallStep) step).cputime;
		} else if (step instanceof ThreadSubmitStep) {
			return ((ThreadSubmitStep) step).cputime;
		}
		return 0;
	}
}
