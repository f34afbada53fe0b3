package com.garvitix.watchapm.common.scouterCommon.lang.counters;

import java.util.Map;
import java.util.TreeMap;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;

/**
 * 여러 수집서버가 보낸 XLog 건수(COUNTER_PAST_TIME_XLOG_CNT)를 시간별로 합친다.
 * 시간마다 long 값 목록이 오며, 값 하나는 하위 16 bit 가 건수, 그 위가 점의 위치(값 ms 와 에러 여부)이다.
 * 같은 시간, 같은 위치의 건수는 더한다.
 */
public class XLogCntMerge {

	private static final long COUNT_MASK = 0xFFFFL;

	private final long stime;
	private final long etime;
	// time -> (위치 -> 건수)
	private final TreeMap<Long, Map<Long, Long>> data = new TreeMap<Long, Map<Long, Long>>();

	public XLogCntMerge(long stime, long etime) {
		this.stime = stime;
		this.etime = etime;
	}

	/**
	 * 조회 구간(stime ~ etime) 안의 시간 값만 합친다
	 */
	public void putData(long time, ListValue value) {
		if (time < stime || time > etime || value == null) {
			return;
		}
		Map<Long, Long> counts = data.get(time);
		if (counts == null) {
			counts = new TreeMap<Long, Long>();
			data.put(time, counts);
		}
		for (int i = 0; i < value.size(); i++) {
			long v = value.getLong(i);
			Long key = v & ~COUNT_MASK;
			Long count = counts.get(key);
			counts.put(key, (count == null ? 0 : count) + (v & COUNT_MASK));
		}
	}

	/**
	 * 합친 결과: time(시간순 목록), value(시간마다 값 목록, 건수는 최대 65535)
	 */
	public MapPack getMapPack() {
		MapPack pack = new MapPack();
		ListValue timeLv = pack.newList("time");
		ListValue valueLv = pack.newList("value");
		for (Map.Entry<Long, Map<Long, Long>> e : data.entrySet()) {
			ListValue values = new ListValue();
			for (Map.Entry<Long, Long> c : e.getValue().entrySet()) {
				values.add(c.getKey() | Math.min(c.getValue(), COUNT_MASK));
			}
			timeLv.add(e.getKey());
			valueLv.add(values);
		}
		return pack;
	}
}
