/*
 * Holds the string constants of the dashboard: counter names passed to the dashboard services,
 * exception-level names, speed-bar names, a date pattern, a midnight time string and a set of keys
 * ending in NextDate. The controller in this document uses TOTAL_ELAPSED_TIME, WAS_ERROR_RATE,
 * REQUESTPROCESS_REQUEST_COUNT and REQUESTPROCESS_ERROR_COUNT as the counter names in its service
 * calls. The class has only compile-time constants and no behaviour, so editing any value changes
 * every lookup that matches on that exact text.
 */
package com.garvitix.watchapm.web.dashBoard.consts;

public class DashBoardConst {

	// ActiveObject 정보
	public static final String WAS_ACTIVE_SERVICE = "ActiveService";
	/**
	 * Counter names are matched as exact, case-sensitive text, so each value must keep its
	 * spelling and capitalisation.
	 */
	public static final String WAS_REAL_ACTIVE_SERVICE = "RealActiveService";
	public static final String JAVA_PROCESS_CPU = "ProcCpu";
	public static final String JAVA_HEAP_USED = "HeapUsed";
	/**
	 * The process CPU and host CPU values differ only in their prefix, "Proc" against "Comp", so
	 * keep that prefix when adding similar names.
	 */
	public static final String HOST_COMP_CPU = "CompCpu";
	public static final String CON_DB_CONNECT = "ConDBConnect";
	public static final String ACTIVE_THREAD_LIST = "ActiveThreadList";
	public static final String CURRENT_USER_24 = "CurrentUser24";
	public static final String SERVICE_COUNT_24 = "ServiceCount24";
	public static final String VISITOR_COUNT_24 = "VisitorCount24";
	public static final String AGENT_NODE_INST = "AgentNodeInst";
	public static final String AGENT_NODE_GROUP = "AgentNodeGroup";
	public static final String TOTAL_ELAPSED_TIME = "TotalElapsedTime";
	public static final String TOTAL_TPS_TIME = "TotalTpsTime";
	public static final String TOTAL_CURRENT_ACTIVE = "TotalCurrentActive";
	public static final String TOTAL_AGENT_COUNT = "TotalAgentCount";
	public static final String TOTAL_PREV5MIN_USER = "TotalPrev5minUser";
	public static final String TOTAL_TODAY_USER = "TotalTodayUser";
	
	//Exception 
	public static final String EXCEPTION_CRITICAL = "ExceptionCritical";
	/**
	 * The three exception levels share the "Exception" prefix and differ only in the suffix for
	 * the level.
	 */
	public static final String EXCEPTION_WARN = "ExceptionWarn";
	public static final String EXCEPTION_NORMAL = "ExceptionNormal";
	
	/**
	 * The inbound and outbound speed-bar names differ only in their "In" and "Out" suffix.
	 */
	public static final String SPEEDBARIN = "SpeedbarIn";
	public static final String SPEEDBAROUT = "SpeedbarOut";
	
	//hhmm 포맷 yyyyMMddHHmm
	public static final String YYYYMMDDHHMM = "yyyyMMddHHmm";
	
	//0000 시간
	public static final String ZERO_HHMM = "0000";
	
	//서비스 호출 정보
	public static final String REQUESTPROCESS_BYTES_RECEIVED = "BytesReceived";
	public static final String REQUESTPROCESS_BYTES_SENT = "BytesSent";
	public static final String REQUESTPROCESS_ERROR_COUNT = "ErrorCount";
	/**
	 * REQUESTPROCESS_REQUEST_COUNT and REQUESTPROCESS_ERROR_COUNT are the two counters that
	 * requestChart sums per time slot.
	 */
	public static final String REQUESTPROCESS_PROCESSING_TIME = "ProcessingTime";
	public static final String REQUESTPROCESS_REQUEST_COUNT = "RequestCount";
	
	//errorRate
	public static final String WAS_ERROR_RATE = "ErrorRate";
	
	/**
	 * The NextDate and NextEventId key values are camel-cased and do not match their constant
	 * names, so search by the value text when tracing where a key is read.
	 */
	public static final String RECENTS_NEXT_DATE                 = "counterRecentsNextDate";
	
	public static final String EXCEPTIONS_NEXT_DATE              = "counterExceptionsNextDate";
	
	public static final String EXCEPTIONS_NEXT_EVENT_ID          = "counterExceptionsNextEventId";
	
	public static final String EXCEPTIONS_LIST_NEXT_DATE         = "exceptionsListNextDate";
	
	public static final String REALTIME_GRAPHS_NEXT_DATE         = "realtimeGraphsNextDate";
	
	public static final String LOADTIME_GRAPHS_NEXT_DATE         = "loadtimeGraphsNextDate";
	
	public static final String XLOG_NEXT_DATE                    = "xLogCntInfoNextDate";
	
	public static final String SPEEDBAR_NEXT_DATE                = "speedBarDataNextDate";
	
	public static final String RECENTS_STATS_NEXT_DATE           = "counterRecentsStatsNextDate";

}
