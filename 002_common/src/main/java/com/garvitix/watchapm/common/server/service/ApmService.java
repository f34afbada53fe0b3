/*
 * Static helpers that query a monitoring collector over TCP and reshape the replies for statistics
 * code. Each method builds a MapPack request, borrows a TcpProxy for the server id, and issues a
 * named command. It hands the proxy back through putTcpProxy in a finally block, whether or not
 * the call succeeded. Failures are logged and turned into a fallback value: -1, 0, an empty or
 * partly filled map, or an empty list. The two list methods also add id-to-text entries, resolved
 * through TextService, to the StatsText set the caller passes in.
 */
package com.garvitix.watchapm.common.server.service;

import com.garvitix.watchapm.common.scouterCommon.client.net.INetReader;
import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import scouter.io.DataInputX;
import scouter.lang.CounterKey;
import scouter.lang.TimeTypeEnum;
import scouter.lang.pack.MapPack;
import scouter.lang.pack.Pack;
import scouter.lang.value.ListValue;
import scouter.lang.value.Value;
import scouter.lang.value.ValueEnum;
import scouter.util.CastUtil;
import scouter.util.DateUtil;
import com.garvitix.watchapm.common.server.vo.StatsError;
import com.garvitix.watchapm.common.server.vo.StatsGlob;
import com.garvitix.watchapm.common.server.vo.StatsText;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApmService {
	private static final Logger LOGGER = LoggerFactory.getLogger(ApmService.class);
	
	/**
	 * Sums the count column of the service summary between startDt and endDt for one object. It
	 * returns -1 when the request throws and 0 when no reply arrives.
	 */
	public static int getServiceCount(int serverId, int objHash, Date startDt, Date endDt)
	{
		// The day key comes from endDt alone, even when startDt falls on an earlier day. A new
		// formatter per call keeps the static method free of shared formatter state.
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMdd");
		String date=formatter.format(endDt);
		
		MapPack param = new MapPack();
		param.put("date", date);
		param.put("stime", startDt.getTime());
		param.put("etime", endDt.getTime());
		param.put("objHash", objHash);
		
		TcpProxy tcp = null;
		Pack p = null;
		try
		{
			tcp = TcpProxy.getTcpProxy(serverId);
			p = tcp.getSingle("LOAD_SERVICE_SUMMARY", param);
		}
		catch (Exception e)
		{
			if ( LOGGER.isErrorEnabled() ) {
				LOGGER.error(e.getMessage());
			}
			return -1;
		}
		finally
		{
			TcpProxy.putTcpProxy(tcp);
		}
		
		int cnt = 0;
		if ( p != null ) {
			
			MapPack m     = (MapPack)p;
			ListValue idLv = m.getList("id");
			ListValue countLv = m.getList("count");
			
			// Iterates by the length of the id list and reads count at each index; for example,
			// counts 3, 5 and 2 give 10.
			for ( int i = 0 ; i < idLv.size() ; i++ )
			{
				cnt += countLv.getInt(i);
			}
			
			return cnt;
		}
		
		return cnt;
	}
	
	public static Map<Long, Long> getVisitor(int serverId, int objHash, Date startDt, Date endDt)
	{
		TcpProxy tcp = null;
		
		// A LinkedHashMap keeps the points in the order the reply lists them.
		Map<Long, Long> map = new LinkedHashMap<Long, Long>();
		
		MapPack out = null;
		MapPack param = new MapPack();
		param.put("stime", startDt.getTime());
		param.put("etime", endDt.getTime());
		
		// This command takes objHash wrapped in a list, whereas the summary commands take a single
		// int.
		ListValue lv = new ListValue();
		lv.add(objHash);
		param.put("objHash", lv);
		
		try {
			tcp = TcpProxy.getTcpProxy(serverId);
			out = (MapPack) tcp.getSingle("VISITOR_LOADHOUR_GROUP", param);
			
			if (out == null) {
						return map;
			}
		} catch (Throwable t) {
			if(LOGGER.isErrorEnabled()) {
				LOGGER.error(t.getMessage());
			}
			return map;
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		
		ListValue time = out.getList("time");
		ListValue value = out.getList("value");
		
		long x;
		long y;
		
		// A missing time list leaves the map empty, because the loop condition checks for null on
		// every pass.
		for (int i = 0; time != null && i < time.size(); i++) {
			x = CastUtil.clong(time.get(i));
			y = CastUtil.clong(value.get(i));
			
			// Both bounds are exclusive: a point stamped exactly at startDt or at endDt is
			// dropped.
			if (x > startDt.getTime() && x < endDt.getTime())
					map.put(x, y);
			
		}
		
		return map;
	}
	
	public static double getCounter(int serverId, int objHash, String counter)
	{
		TcpProxy tcp = null;
		// The anonymous reader can only use effectively final locals, so it collects replies into
		// this final stack, pushing each value that is not null.
		final Stack<Value> value = new Stack<Value>();
		try 
		{
			tcp = TcpProxy.getTcpProxy(serverId);

			MapPack param = new MapPack();
			param.put("objHash", objHash);
			param.put("counter", counter);
			param.put("timetype", 1L);
			tcp.process("COUNTER_REAL_TIME", param, new INetReader() {

				@Override
				public void process(DataInputX in) throws IOException {
					Value v = in.readValue();
					if (v == null || v.getValueType() == ValueEnum.NULL)
						return;
					value.push(v);
				}
			});

		} 
		catch (Throwable t) 
		{
			if (LOGGER.isErrorEnabled()) 
			{
				LOGGER.error(t.getMessage());
			}
		} 
		finally 
		{
			TcpProxy.putTcpProxy(tcp);
		}
		if (value.size() > 0) 
		{
			// pop takes the most recently received value when the reader was called more than
			// once.
			Value v = value.pop();
			// A list reply yields its first element: [12.5, 3.0] returns 12.5. An empty list falls
			// through to 0.
			if (v instanceof ListValue) 
			{
				ListValue list = (ListValue) v;
				if (list.size() > 0) 
				{
					return list.getDouble(0);
				}
			} 
			else if (v.getValueType() != ValueEnum.NULL)
			{
				return CastUtil.cdouble(v);
			}
		}
		
		return 0;
	}
	
	public static Map<Long, Double> getTodayCounter(int serverId, int objHash, String counter, Date startDt, Date endDt)
	{
		TcpProxy tcp = null;
		
		Map<Long, Double> map = new LinkedHashMap<Long, Double>();
		
		MapPack out = null;
		
		try {
			tcp = TcpProxy.getTcpProxy(serverId);
			// The request is built from a CounterKey with five-minute time type, so its keys
			// follow CounterKey's own encoding rather than hand-set names.
			MapPack param = CounterKey.toMapPacket(new CounterKey(objHash, counter, TimeTypeEnum.FIVE_MIN));
			out = (MapPack) tcp.getSingle("COUNTER_TODAY", param);
			
			if( out == null ) {
				return map;
			}
		} catch ( Throwable t) {
			if(LOGGER.isErrorEnabled()) {
				LOGGER.error(t.getMessage());
			}
			return map;
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		
		ListValue time = out.getList("time");
		ListValue value = out.getList("value");
		
		long x;
		double y;
		
		// Same filtering as getVisitor, but values are converted to double, and points outside the
		// open interval (startDt, endDt) are skipped.
		for( int i = 0; time != null && i < time.size(); i++) {
			x = CastUtil.clong(time.get(i));
			y = CastUtil.cdouble(value.get(i));
			
			if( x > startDt.getTime() && x < endDt.getTime())
				map.put(x, y);
			
		}
		
		return map;
	}
	
	public static Map<String, Object> getActiveService(int serverId, int objHash)
	{
		// Keys act1 to act3 appear only once the reader has run, so on failure or an empty reply
		// the map may lack them.
		final Map<String,Object> count = new HashMap<>();
		TcpProxy tcp = null;
		
		try 
		{
			tcp = TcpProxy.getTcpProxy(serverId);
			
			MapPack param = new MapPack();
			
			ListValue lv = new ListValue();
			lv.add(objHash);
			
			param.put("objHash", lv);
			
			tcp.process("ACTIVESPEED_GROUP_REAL_TIME", param, new INetReader() {
				
				@Override
				public void process(DataInputX in) throws IOException {
					// Each reader call overwrites the three entries, so when several packs arrive
					// the last one wins. CastUtil.cint converts each value to int.
					MapPack m = (MapPack)in.readPack();
					count.put("act1", CastUtil.cint(m.get("act1")));
					count.put("act2", CastUtil.cint(m.get("act2")));
					count.put("act3", CastUtil.cint(m.get("act3")));
				}
			});
			
		} catch (Throwable t) {
			if(LOGGER.isErrorEnabled()) {
				LOGGER.error(t.getMessage());
			}
			
			// The map returned on failure may already hold entries written before the error.
			return count;
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		
		return count;
	}
	
	/**
	 * Turns one summary reply into StatsGlob rows, one per id, each with statsDt set to endDt.
	 * sumTyp is both the command sent and the selector for which text ids are resolved and which
	 * tid fields are set. The resolved texts go into the caller's set.
	 */
	public static List<StatsGlob> getServiceList(int serverId, int objHash, Date startDt,Date endDt, String sumTyp, Set<StatsText> texts)
	{
		List<StatsGlob> infos = new LinkedList<StatsGlob>();
		
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyyMMdd");
		String date=formatter.format(endDt);
		
		MapPack param = new MapPack();
		param.put("date", date);
		param.put("stime", startDt.getTime());
		param.put("etime", endDt.getTime());
		param.put("objHash", objHash);
		
		TcpProxy tcp = null;
		Pack p = null;
		try
		{
			tcp = TcpProxy.getTcpProxy(serverId);
			// Any sumTyp is sent as given; a name other than the three handled below still fills
			// the common count, error and elapsed fields.
			p = tcp.getSingle(sumTyp, param);
		}
		catch (Exception e)
		{
			if ( LOGGER.isErrorEnabled() ) {
				LOGGER.error(e.getMessage());
			}
			return infos;
		}
		finally
		{
			TcpProxy.putTcpProxy(tcp);
		}
		
		if ( p != null ) {
			
			MapPack m     = (MapPack)p;
			ListValue idLv = m.getList("id");
			
			ListValue serviceLv = m.getList("service");
			ListValue countLv = m.getList("count");
			ListValue errorLv = m.getList("error");
			ListValue elapsedSumLv = m.getList("elapsed");
			
			ListValue minElapSumLv = m.getList("minElap");
			ListValue maxElapSumLv = m.getList("maxElap");
			ListValue cpuSumLv = m.getList("cpu");
			ListValue memSumLv = m.getList("mem");
			
			for ( int i = 0 ; i < idLv.size() ; i++ )
			{
				StatsGlob statsGlob = new StatsGlob();
				
				statsGlob.setNodeId(objHash);
				statsGlob.setStatsDt(endDt);
				
				int hash = idLv.getInt(i);
				// For the service summary the row id is itself the service hash: it is resolved to
				// text, stored as svcTid, and the cpu and mem sums are set.
				if ( "LOAD_SERVICE_SUMMARY".equals(sumTyp) )
				{
					// Text entries are keyed by the day of startDt, while the row's statsDt is
					// endDt.
					texts.add( new StatsText(serverId
										,DateUtil.yyyymmdd(startDt.getTime())
										,hash, TextService.getService(serverId, startDt.getTime(), hash)
										));
					statsGlob.setSvcTid(hash);
					statsGlob.setCpu((int)cpuSumLv.getLong(i));
					statsGlob.setMem((int)memSumLv.getLong(i));
				}
				else if ( "LOAD_SQL_SUMMARY".equals(sumTyp) )
				{
					texts.add(new StatsText(serverId
										   ,DateUtil.yyyymmdd(startDt.getTime())
					                       ,serviceLv.getInt(i)
					                       ,TextService.getService(serverId,startDt.getTime(), serviceLv.getInt(i))
					                       ));
					texts.add(new StatsText(serverId
										   ,DateUtil.yyyymmdd(startDt.getTime())
					                       ,hash
					                       ,TextService.getSql(serverId, startDt.getTime(), hash)
					                       ));
					statsGlob.setSqlTid(hash);
					if ( serviceLv != null ) statsGlob.setSvcTid(serviceLv.getInt(i));
				}
				else if ( "LOAD_APICALL_SUMMARY".equals(sumTyp) )
				{
					texts.add(new StatsText(serverId, DateUtil.yyyymmdd(startDt.getTime()), serviceLv.getInt(i), TextService.getService(serverId, startDt.getTime(),  serviceLv.getInt(i))));
					texts.add(new StatsText(serverId, DateUtil.yyyymmdd(startDt.getTime()), hash, TextService.getApi(serverId, startDt.getTime(), hash)));
					statsGlob.setApiTid(hash);
					if ( serviceLv != null ) statsGlob.setSvcTid(serviceLv.getInt(i));
				}
				
				statsGlob.setCnt(countLv.getInt(i));
				statsGlob.setError(errorLv.getInt(i));
				statsGlob.setElapsed((int)elapsedSumLv.getLong(i));
				
				// A missing min or max column is only logged, and that field stays unset while the
				// row is still added.
				if ( minElapSumLv != null ) {
					statsGlob.setMinElap((int)minElapSumLv.getLong(i));
				} else {
					if ( LOGGER.isErrorEnabled() ) {
						LOGGER.error("minElapSumLv is null objHash: {}", objHash);
					}
				}
				
				if ( maxElapSumLv != null ) {
					statsGlob.setMaxElap((int)maxElapSumLv.getLong(i));
				} else {
					if ( LOGGER.isErrorEnabled() ) {
						LOGGER.error("maxElapSumLv is null objHash: {}", objHash);
					}
				}
				
				infos.add(statsGlob);
			}
		}
		
		// When the reply was null or held no rows, one zero-filled placeholder for the node is
		// added. The exception path returns before this point, so a failed request yields an empty
		// list.
		if ( infos.size() < 1 )
		{
			StatsGlob statsGlob = new StatsGlob();
			
			statsGlob.setNodeId(objHash);
			statsGlob.setStatsDt(endDt);
			
			statsGlob.setSvcTid(0);
			statsGlob.setCpu(0);
			statsGlob.setMem(0);
			statsGlob.setCnt(0);
			statsGlob.setError(0);
			statsGlob.setElapsed(0);
			statsGlob.setMaxElap(0);
			
			infos.add(statsGlob);
		}
		
		return infos;
	}
	
	/**
	 * Error counterpart of getServiceList: one StatsError per entry of the error column, each
	 * dated endDt, with six kinds of text id resolved into the caller's set for every row.
	 */
	public static List<StatsError> getServiceError(int serverId, int objHash, Date startDt,Date endDt, String sumTyp, Set<StatsText> texts)
	{
		List<StatsError> infos = new LinkedList<StatsError>();
		
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
		String date=formatter.format(endDt);
		
		MapPack param = new MapPack();
		param.put("date", date);
		param.put("stime", startDt.getTime());
		param.put("etime", endDt.getTime());
		param.put("objHash", objHash);
		
		TcpProxy tcp = null;
		Pack p = null;
		try
		{
			tcp = TcpProxy.getTcpProxy(serverId);
			p = tcp.getSingle(sumTyp, param);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage());
			return infos;
		}
		finally
		{
			TcpProxy.putTcpProxy(tcp);
		}
		
		if ( p != null ) {
			
			MapPack m     = (MapPack)p;
			ListValue errorLv   = m.getList("error");
			ListValue serviceLv = m.getList("service");
			ListValue messageLv = m.getList("message");
			ListValue countLv   = m.getList("count");
			ListValue txidLv    = m.getList("txid");
			ListValue sqlLv     = m.getList("sql");
			ListValue apicallLv = m.getList("apicall");
			ListValue fullstackLv = m.getList("fullstack");
			
			// The row count comes from the error column, and every other column is read at the
			// same index.
			for ( int i = 0 ; i < errorLv.size() ; i++ )
			{
				StatsError statsError = new StatsError();
				
				statsError.setNodeId(objHash);
				statsError.setStatsDt(endDt);
				
				// Six text entries are added per row (error, service, message, sql, api call, full
				// stack), all keyed by the day of startDt.
				texts.add(new StatsText(serverId, DateUtil.yyyymmdd(startDt.getTime()), errorLv.getInt(i)  , TextService.getError(serverId, startDt.getTime(), errorLv.getInt(i))));
				texts.add(new StatsText(serverId, DateUtil.yyyymmdd(startDt.getTime()), serviceLv.getInt(i), TextService.getService(serverId, startDt.getTime(), serviceLv.getInt(i))));
				texts.add(new StatsText(serverId, DateUtil.yyyymmdd(startDt.getTime()), messageLv.getInt(i), TextService.getMessage(serverId, startDt.getTime(), messageLv.getInt(i))));
				texts.add(new StatsText(serverId, DateUtil.yyyymmdd(startDt.getTime()), sqlLv.getInt(i)    , TextService.getSql(serverId, startDt.getTime(), sqlLv.getInt(i))));
				texts.add(new StatsText(serverId, DateUtil.yyyymmdd(startDt.getTime()), apicallLv.getInt(i), TextService.getApi(serverId, startDt.getTime(), apicallLv.getInt(i))));
				texts.add(new StatsText(serverId, DateUtil.yyyymmdd(startDt.getTime()), fullstackLv.getInt(i), TextService.getFullStack(serverId, startDt.getTime(), fullstackLv.getInt(i))));
				
				statsError.setErrorTid(errorLv.getInt(i));
				statsError.setSvcTid(serviceLv.getInt(i));
				statsError.setMsgTid(messageLv.getInt(i));
				// The count is read as a long and narrowed to int by the cast.
				statsError.setCnt((int)countLv.getLong(i));
				statsError.setTxid(txidLv.getInt(i));
				
				statsError.setSqlTid(sqlLv.getInt(i));
				statsError.setApiTid(apicallLv.getInt(i));
				statsError.setFullStackTid(fullstackLv.getInt(i));
				
				infos.add(statsError);
			}
		}
		
		// A null or empty reply gets one all-zero placeholder row; an exception returns the empty
		// list earlier instead.
		if ( infos.size() < 1 )
		{
			StatsError statsError = new StatsError();
			
			statsError.setNodeId(objHash);
			statsError.setStatsDt(endDt);
			
			statsError.setErrorTid(0);
			statsError.setSvcTid(0);
			statsError.setMsgTid(0);
			statsError.setCnt(0);
			statsError.setTxid(0);
			
			statsError.setSqlTid(0);
			statsError.setApiTid(0);
			statsError.setFullStackTid(0);
			
			infos.add(statsError);
		}
		
		return infos;
	}
}
