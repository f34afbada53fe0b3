package com.garvitix.watchapm.web.performance.consts;

/**
 * 
 * 각 메뉴에 사용 된 탭구분, 결과뷰 키값.
 *
 */
public class PerformanceTrendCmd {

    // 탭 구분 명
    public static final String TAB_NAME_MONITORING      = "MonitoringTab";                  // 성능 추이 모니터링 탭명
    /**
     * Tab names and result keys are string keys shared with callers and views. Changing a value
     * changes the key they must use.
     */
    public static final String TAB_NAME_CONFIG_INFO     = "ConfigInfoTab";                  // Configuration 탭
    public static final String TAB_NAME_PROCESS_INFO    = "hostProcessTab";                 // 프로세스 리스트 탭
    public static final String TAB_NAME_DISK_INFO       = "hostDiskInfoTab";                // 디스크 사용 현황 탭
    public static final String TAB_NAME_FILE_OPEN_INFO  = "agentFileOpenTab";               // FILE Open List 탭
    public static final String TAB_NAME_SOCKET_OPEN_INFO= "agentSocketOpenTab";             // SOCKET Open List 탭
    public static final String TAB_NAME_THREAD          = "agentThreadListTab";             // Thread Info 탭명
    public static final String TAB_NAME_HEAP_HISTOGRAM_LIST = "heapHistogramTab";           // Heap Histogram 탭명
    public static final String TAB_NAME_CLASS_LIST      = "loadedClassListTab";             // Loaded Class 탭명
    public static final String TAB_NAME_NET_STAT_INFO   = "hostNetStatTab";                 // Network Status 탭명
    
    // 조회한 값 전달 명
    public static final String RESULT_VIEW_CONFIG_INFO              = "configInfo";             // 에이전트 설정정보
    public static final String RESULT_VIEW_PROCESS_INFO             = "processInfo";            // 에이전트 process List 목록
    public static final String RESULT_VIEW_DISK_INFO                = "diskInfo";               // 에이전트 disk  목록
    public static final String RESULT_VIEW_FILE_OPEN_INFO           = "fileOpenData";           // 에이전트 File Open 정보
    public static final String RESULT_VIEW_SOCKET_OPEN_INFO         = "socketOpenData";         // 에이전트 Socket Open 정보
    public static final String RESULT_VIEW_THREAD_LIST_INFO         = "activeThreadData";       // 에이전트 Thread List 
    public static final String RESULT_VIEW_THREAD_DTL_INFO          = "threadDtlData";          // 에이전트 Thread Dump
    public static final String RESULT_VIEW_THREAD_ACTION_INFO       = "threadActionData";       // 에이전트 thread 제어 결과
    public static final String RESULT_VIEW_DUMP_FILE_INFO           = "dumpFileData";           // 에이전트 Dump File List
    public static final String RESULT_VIEW_HEAP_DUMP_FILE_INFO      = "heapDumpFileData";       // 에이전트 Heap Dump File List
    public static final String RESULT_VIEW_DUMP_FILE_VIEW_INFO      = "dumpFileViewData";       // 에이전트 Dump File Contents
    public static final String RESULT_VIEW_CLASS_HEAP_HISTOGRAM_INFO   = "heapHistogramData";   // 에이전트 Heap Histogram List    
    public static final String RESULT_VIEW_CLASS_HEAP_HISTOGRAM_SIZE   = "heapHistogramSize";    // 에이전트 Heap Histogram Bytes    
    public static final String RESULT_VIEW_CLASS_HEAP_HISTOGRAM_COUNT  = "heapHistogramCount";   // 에이전트 Heap Histogram Classes    
    public static final String RESULT_VIEW_CLASS_LIST_INFO          = "classListData";          // 에이전트 Loaded Class List
    public static final String RESULT_VIEW_CLASS_FILE_VIEW_INFO     = "classFileViewData";      // 에이전트 Class File Contents    
    public static final String RESULT_VIEW_NET_STAT_INFO            = "hostNetStatData";        // 호스트 Network Status
    
    /**
     * Paging keys for list results.
     */
    public static final String CURRENT_PAGE = "currentPage";
    public static final String TOTAL_PAGE = "totalPage";
    
    // Thread 제어 명 
    public static final String THREAD_STOP         = "stop";
    /**
     * Thread control command names carried as plain strings.
     */
    public static final String THREAD_INTERRUPT    = "interrupt";
    public static final String THREAD_SUSPEND      = "suspend";
    public static final String THREAD_RESUME       = "resume";
    
    // 자바 메모리/GC 카운터 명
    public static final String JAVA_HEAP_TOT_USAGE    = "HeapTotUsage"   ;
    /**
     * Java memory and GC counter ids. Only JAVA_MEM_CMPT is compared here, against counterId in
     * selectPastTimes.
     */
    public static final String JAVA_PERM_USED         = "PermUsed"    ;
    public static final String JAVA_HEAP_PCT          = "HeapPct"     ;             // Heap Usage
    public static final String JAVA_PERM_PERCENT      = "PermPercent" ;
    public static final String JAVA_GC_COUNT          = "GcCount"     ;             // GC count
    /**
     * One long holds four 15-bit values at bits 45, 30, 15 and 0. selectPastTimes splits it into
     * four series, each at most 32767.
     */
    public static final String JAVA_MEM_CMPT          = "JAVA_MEM_CMPT";            // 15비트 단위로 묶인 메모리 값
    public static final String JAVA_GC_TIME           = "GcTime"      ;             // GC time
    public static final String JAVA_HEAP_USED         = "HeapUsed"    ;             // Heap
}
