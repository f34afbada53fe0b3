/*
 * Builds chart series for a node's CPU/memory and disk usage from stored statistics, and fetches
 * past counter values from a collector server over TCP. Each chart method reads today's and
 * yesterday's dates, and bins each day's rows into 5-minute slots through selectTrendPars or
 * selectDisks, cutting the array after the last filled slot. selectPastTimes obtains a TcpProxy
 * and hands it back when done. It sorts the reply by time and splits the values into one, two or
 * four arrays. Errors are logged, not rethrown; the helpers then return null and selectPastTimes
 * an empty list.
 */
package com.garvitix.watchapm.web.performance.service.impl;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.lang.value.Value;
import scouter.util.CastUtil;
import scouter.util.DateUtil;
import com.garvitix.watchapm.web.performance.consts.PerformanceTrendCmd;
import com.garvitix.watchapm.web.performance.dao.PerformanceTrendDao;
import com.garvitix.watchapm.web.performance.service.PerformanceTrendService;
import com.garvitix.watchapm.web.performance.vo.EventMonitoringVO;
import com.garvitix.watchapm.web.stats.vo.StatsDiskVO;
import com.garvitix.watchapm.web.stats.vo.StatsTrendVO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("performanceTrendService")
public class PerformanceTrendServiceImpl implements PerformanceTrendService{

    private final Logger logger = LoggerFactory.getLogger(PerformanceTrendServiceImpl.class);
    
	@Resource(name="performanceTrendDao")
	private PerformanceTrendDao performanceTrendDao;
	
	@Override
	public Map<String, Object> selectEventMonitorings(int nodeId, String tabName) throws Exception {
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		Map<String, Object> cond = new HashMap<String, Object>();
		
		cond.put("nodeId", nodeId);
		// The raw rows are not processed further; they are returned under "monitoring" next to the
		// chart series.
		List<EventMonitoringVO> monitoring = performanceTrendDao.selectEventMonitorings(cond);
		
		String realDate =  DateUtil.yyyymmdd(System.currentTimeMillis());
		// Yesterday is now minus 86,400,000 ms, which still fits in an int, formatted as yyyymmdd.
		String loadDate =  DateUtil.yyyymmdd(System.currentTimeMillis() - (24 * 60 * 60 * 1000)); // 전일자
		
		String[] keys = null;
		// contains is null-safe, so a null tabName falls through to the process keys.
		if(StringUtils.contains(tabName, "hostMonitoringTab")) {
			keys = new String[]{"Cpu", "Mem"};
		} else {
			keys = new String[]{"ProcCpu", "ProcMem"};
		}
		
		// 300,000 ms is 5 minutes, giving 86,400,000 / 300,000 = 288 slots per day.
		long interval = 300000;
		List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();
		long[] dataList = null;
		LinkedHashMap<String, Object> value;
		LinkedHashMap<String, Object> info;
		for(String key : keys) {
			value = new LinkedHashMap<String, Object>();
			info = new LinkedHashMap<String, Object>();
			
			// 실시간...
			dataList = this.selectTrendPars(key, realDate, nodeId, interval, 2);
			
			// MEM 값일 때 MB로 변환
			if(StringUtils.equals(key, "ProcMem")){
				// Only ProcMem is scaled; host Mem is kept as stored.
				dataList = this.memVal(dataList);
			}
			
			value.put("realDate", realDate);
			value.put("realTimeValue", dataList);
			
			// 전일...
			dataList = this.selectTrendPars(key, loadDate, nodeId, interval, 2);
			
			// MEM 값일 때 MB로 변환
			if(StringUtils.equals(key, "ProcMem")){
				dataList = this.memVal(dataList);
			}
			
			value.put("loadDate", loadDate);
			value.put("loadTimeValue", dataList);
			// Each metric becomes its own single-entry map, keyed CpuData, ProcMemData and so on,
			// holding today's and yesterday's dates and series in insertion order.
			info.put(key+"Data", value);
			infos.add(info);
		}
		
		resultMap.put("monitoringChart", infos);
		resultMap.put("monitoring", monitoring);
		
		return resultMap;
	}
	
	/**
	 * MB 변환 처리
	 * @param dataList
	 * @return
	 */
	private long[] memVal(long[] dataList) {
		// Divides in place and returns the same array: 52,428,800 becomes 50, and values under
		// 1,048,576 become 0; null passes through.
		for(int i = 0; dataList != null && i < dataList.length; i++) {
			dataList[i] = dataList[i] / 1024 / 1024;
		}
		return dataList;
	}
	
	/**
	 * Folds one metric's rows for a day and node into slots: each row's time of day divided by
	 * interval picks its slot. div 1 takes the summed value and any other div the average. Rows in
	 * the same slot add up.
	 */
	public long[] selectTrendPars(String metricId, String yyyymmdd, int nodeId, long interval, int div) throws Exception {
		long[] rtnTimeDatas = null;
		try{
			Map<String, Object> cond = new HashMap<String, Object>();
			cond.put("metricId", metricId);
			cond.put("yyyymmdd", yyyymmdd);
			cond.put("nodeId", nodeId);
		    
			List<StatsTrendVO> trends = performanceTrendDao.selectTrendHHSumLists(cond);
		    
		    // Day interval(1day/interval) temp array
		    long[] timeDatas = new long[(int)((86400000) / interval)];
		    
		    int lastIndex = 0;
		    if(trends != null){
		    	
		    	LinkedHashMap<Long,Double> valueMap = new LinkedHashMap<Long,Double>();
		    	for(int i  =0 ; i < trends.size(); i++ ){
		    		long time = trends.get(i).getTrendDt().getTime();
		    		if(div == 1){
		    			valueMap.put(time, trends.get(i).getSumRoundVal());
		    		} else {
		    			valueMap.put(time, trends.get(i).getAvgRoundVal());
		    		}
		    	}
		    	
		    	long time;
		    	int index;
		    	Iterator<Long> itr = valueMap.keySet().iterator();
		    	while(itr.hasNext()){
		    		time = itr.next();
		    		// A row at 10:07 is 36,420,000 ms into the day; dividing by 300,000 gives slot
		    		// 121. += casts the double sum back to long, dropping fractions.
		    		index =(int) (DateUtil.getDateMillis(time) / interval);
		    		timeDatas[index] += valueMap.get(time);
		    		// lastIndex ends as the highest filled slot + 1, so trailing empty slots are
		    		// cut while earlier gaps stay 0.
		    		if(lastIndex <= index){
		                lastIndex = index + 1;
		            }
		    	}
		    	
		        // When the list has no rows, the result is one 0 rather than an empty array.
		        if(lastIndex ==0){
		            lastIndex = 1;
		        }
		    }
		    // If the DAO returns null, lastIndex is still 0 and the result is an empty array; on
		    // an exception rtnTimeDatas stays null.
		    rtnTimeDatas = new long[lastIndex];
		    System.arraycopy(timeDatas, 0, rtnTimeDatas, 0, lastIndex);
		}catch(Exception e){
			if(logger.isErrorEnabled()){
				logger.error(e.getMessage());
			}
		}
		return rtnTimeDatas;
	}
	
	@Override
	public List<Object> selectPastTimes(MapPack param, int serverId, String counterId) throws Exception {
		List<Object> resultList = new LinkedList<Object>();
		TcpProxy tcp = null;
		
		try {
            tcp = TcpProxy.getTcpProxy(serverId);
			// The reply is read as parallel "time" and "value" lists with matching positions.
			MapPack out = (MapPack) tcp.getSingle("COUNTER_PAST_TIME", param);
			if (out != null) {
				ListValue time = out.getList("time");
				ListValue value = out.getList("value");
				Map<Long,Value> map = new HashMap<Long,Value>();
				for (int i = 0;  time != null && i < time.size(); i++) {
					// Keying by time keeps only the last value for a repeated timestamp; the
					// TreeMap then orders times ascending.
					map.put(CastUtil.clong(time.get(i)), value.get(i));
				}
				TreeMap<Long,Value> treeMap = new TreeMap<Long,Value>(map);
				Iterator<Long> xs = treeMap.keySet().iterator();
				int index =0;
				int arrCnt = 0 ;
				// The arrays are sized by the raw time count, so when duplicates collapse the
				// trailing slots stay 0.
				long timeDatas[] = new long[time.size()];
				long timeDatas2[] = new long[time.size()];
				long timeDatas3[] = new long[time.size()];
				long timeDatas4[] = new long[time.size()];
                while (xs.hasNext()) {
    				long tm = xs.next();
    				Value v = treeMap.get(tm);
    				if (v instanceof ListValue) {
						// A list value feeds two series: element 0 goes to the first array, and
						// each later element overwrites the second.
						arrCnt = 2;
						ListValue list = (ListValue) v;
						int size = list.size();
						for (int k = 0; k < size; k++) {
							long va = (long)list.getDouble(k);
							if (k == 0) {
								timeDatas[index] = va;
							} else {
								timeDatas2[index] = va;
							}
						}
					} else if (v != null) {
						// The slot stays 0 but index still advances, so every array stays aligned
						// with the sorted times.
						if (v.getValueType() == 0) {
							index++;
							continue;
						}
						if(PerformanceTrendCmd.JAVA_MEM_CMPT.equals(counterId)){
							arrCnt = 4;
							// 하나의 long 값에 15비트씩 묶인 4개의 값을 분리
							long v1 = (long)Double.parseDouble(v.toString());
							// Splits four 15-bit fields from high to low with shifts 45, 30, 15
							// and 0 and mask 0x7fff (at most 32767). For example,
							// (1<<45)|(2<<30)|(3<<15)|4 gives 1, 2, 3, 4.
							int pos = 45; 
							timeDatas[index] = (v1 >> pos) & 0x7fffL;
							pos -= 15;
							timeDatas2[index] = (v1 >> pos) & 0x7fffL;
							pos -= 15;
							timeDatas3[index] = (v1 >> pos) & 0x7fffL;
							pos -= 15;
							timeDatas4[index] = (v1 >> pos) & 0x7fffL;
						} else {
							arrCnt = 1;
							timeDatas[index] = (long)CastUtil.cdouble(v);
						}
					}
					index++;
                }
                
                // arrCnt is set by the last value not skipped, so the final sample's shape decides
                // how many arrays are returned; if none set it, the list stays empty.
                if (arrCnt ==1) {
                	resultList.add(timeDatas);
				} else if (arrCnt ==2) {
					resultList.add(timeDatas);
					resultList.add(timeDatas2);
				} else if (arrCnt ==4) {
					resultList.add(timeDatas);
					resultList.add(timeDatas2);
					resultList.add(timeDatas3);
					resultList.add(timeDatas4);
				}
            }
		} catch (Throwable e) {
			if(logger.isDebugEnabled()){
				logger.debug("performanceTrendService.selectPastTimes exception ", e);
			}
			if(logger.isErrorEnabled()){
				logger.error("performanceTrendService.selectPastTimes exception:"+e.getMessage());
			}
		} finally {
            // Runs on every path, so the proxy is handed back even when the request throws; tcp is
            // still null if getTcpProxy itself failed.
            TcpProxy.putTcpProxy(tcp);
        }
		return resultList;
	}
	
	@Override
	public Map<String, Object> selectEventDisks(int nodeId, String tabName) throws Exception {
		
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		String realDate =  DateUtil.yyyymmdd(System.currentTimeMillis());
		String loadDate =  DateUtil.yyyymmdd(System.currentTimeMillis() - (24 * 60 * 60 * 1000)); // 전일자
		
		long interval = 300000;
		
		List<LinkedHashMap<String, Object>> infos = new LinkedList<LinkedHashMap<String, Object>>();
		long[] dataList = null;
		LinkedHashMap<String, Object> value;
		LinkedHashMap<String, Object> info;
		
		// Disk has one series, so a single value/info pair is built.
		value = new LinkedHashMap<String, Object>();
		info = new LinkedHashMap<String, Object>();
		
		// 실시간...
		dataList = this.selectDisks("Disk", realDate, nodeId, interval, 1);
		
		value.put("realDate", realDate);
		value.put("realTimeValue", dataList);
		
		// 전일...
		dataList = this.selectDisks("Disk", loadDate, nodeId, interval, 1);
		
		value.put("loadDate", loadDate);
		value.put("loadTimeValue", dataList);
		info.put("DiskData", value);
		infos.add(info);
		
		resultMap.put("diskChart", infos);
		
		return resultMap;
	}
	
	/**
	 * Same 5-minute binning and trimming as selectTrendPars, applied to disk rows with div
	 * ignored, since both branches store the same value. Unlike selectTrendPars, a null DAO result
	 * yields null here, not an empty array.
	 */
	public long[] selectDisks(String metricId, String yyyymmdd, int nodeId, long interval, int div) throws Exception {
		// data를 구하지 못했을 경우 null을 return하도록 한다.
		long[] rtnTimeDatas = null;
		try{
			
			Map<String, Object> cond = new HashMap<String, Object>();
			cond.put("metricId", metricId);
			cond.put("yyyymmdd", yyyymmdd);
			cond.put("nodeId", nodeId);
			List<StatsDiskVO> disks = performanceTrendDao.selectEventDisks(cond);
		    
	        int lastIndex = 0;
	        if(disks != null){
	        	LinkedHashMap<Long,Double> valueMap = new LinkedHashMap<Long,Double>();
	        	
			    // Day interval(1day/interval) temp array
			    long[] timeDatas = new long[(int)((86400000) / interval)];
			    
			    long time;
			    
			    double diskValue = 0;
			    double prevDiskValue = 0;
			    for(int i = 0; i < disks.size(); i++ ){
			    	
			    	// Rows whose used or total is not positive repeat the last valid percent, or 0
			    	// before any valid row: percents 40, (used 0), 42 give 40, 40, 42.
			    	if(disks.get(i).getUsed() > 0 && disks.get(i).getTotal() > 0) {
			    		diskValue = disks.get(i).getPercent();
			    		prevDiskValue = diskValue;
			    	} else {
			    		diskValue = prevDiskValue;
			    	}
			    	
			    	time = disks.get(i).getStatsDt().getTime();
		    		
		    		if(div == 1){
		    			valueMap.put(time, diskValue);
		    		} else {
		    			valueMap.put(time, diskValue);
		    		}
		    	}
			    
		    	int index;
		    	Iterator<Long> itr = valueMap.keySet().iterator();
		    	while(itr.hasNext()){
		    		time = itr.next();
		    		index =(int) (DateUtil.getDateMillis(time) / interval);
		    		// Two rows in one slot add with truncation: 40.7 then 41.2 give 40, then 81.
		    		timeDatas[index] += valueMap.get(time);
		    		if(lastIndex <= index){
		                lastIndex = index + 1;
		            }
		    	}
		    	
			    if(lastIndex ==0){
			    	lastIndex = 1;
			    }
			    rtnTimeDatas = new long[lastIndex];
			    System.arraycopy(timeDatas, 0, rtnTimeDatas, 0, lastIndex);
	        }
		    
		}catch(Exception e){
			if(logger.isInfoEnabled()){
				logger.info("PerformanceTrendServiceImpl.selectDisks.exception ",e);
			}
			if(logger.isErrorEnabled()){
				logger.error("PerformanceTrendServiceImpl.selectDisks.exception:"+e.getMessage());
			}
		}
		return rtnTimeDatas;
	}

}
