/*
 * Resolves text hashes to their text, one cache per text type, through shared static instances.
 * getText only reads the cache, while getLoadText falls back to a GET_TEXT request to the
 * collection server and caches any text it gets back. Each request borrows a TcpProxy for the
 * server id and returns it in finally.
 */
package com.garvitix.watchapm.common.scouterCommon.client.model;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.TextTypes;
import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;
import scouter.util.Hexa32;
import scouter.util.IntKeyLinkedMap;

/**
 * 텍스트 종류별 hash -> text 캐시. 없는 text 는 수집서버에서 읽어 온다.
 */
public class TextProxy {

	private static final Logger logger = LoggerFactory.getLogger(TextProxy.class);

	/**
	 * Each text type has its own instance and cache, so the same hash under two types maps to
	 * separate entries.
	 */
	public static final TextProxy service = new TextProxy(TextTypes.SERVICE);
	public static final TextProxy sql = new TextProxy(TextTypes.SQL);
	public static final TextProxy error = new TextProxy(TextTypes.ERROR);
	public static final TextProxy apicall = new TextProxy(TextTypes.APICALL);
	public static final TextProxy method = new TextProxy(TextTypes.METHOD);
	public static final TextProxy object = new TextProxy(TextTypes.OBJECT);
	public static final TextProxy city = new TextProxy(TextTypes.CITY);
	public static final TextProxy sql_tables = new TextProxy(TextTypes.SQL_TABLES);
	public static final TextProxy hashMessage = new TextProxy(TextTypes.HASH_MSG);
	public static final TextProxy stackElement = new TextProxy(TextTypes.STACK_ELEMENT);
	public static final TextProxy login = new TextProxy(TextTypes.LOGIN);
	public static final TextProxy desc = new TextProxy(TextTypes.DESC);

	private String type;
	/**
	 * The cache is capped at 10000 entries by setMax.
	 */
	private final IntKeyLinkedMap<String> cache = new IntKeyLinkedMap<String>().setMax(10000);

	/**
	 * This constructor leaves type unset, so requests from such an instance carry no type.
	 */
	public TextProxy() {
	}

	private TextProxy(String type) {
		this.type = type;
	}

	/**
	 * 캐시에 있는 text (없으면 null)
	 */
	public String getText(int hash) {
		return cache.get(hash);
	}

	/**
	 * 캐시에 없으면 수집서버에서 그 날짜(yyyyMMdd)의 text 를 읽어 온다 (없으면 null)
	 */
	public String getLoadText(String date, int hash, int serverId) {
		String text = cache.get(hash);
		// Hash 0 returns at once without a request; misses are never cached, so a missing text is
		// requested again on every call.
		if (text != null || hash == 0) {
			return text;
		}
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("date", date);
			param.put("type", type);
			ListValue hashList = param.newList("hash");
			hashList.add(hash);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.GET_TEXT, param);
			// The response keys each text by the hash in Hexa32 string form, so the lookup must
			// use the same conversion.
			text = out == null ? null : out.getText(Hexa32.toString32(hash));
			if (text != null) {
				cache.put(hash, text);
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("TextProxy.getLoadText {} : {}", type, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return text;
	}
}
