/*
 * Keeps a snapshot of every agent object known to the open collector servers. A single daemon
 * thread, started lazily by getInstance, polls every server and rebuilds the whole map on each
 * pass. It publishes the map through a volatile field that the lookup methods read. Until the
 * first pass finishes, the map is empty and lookups find nothing.
 */
package com.garvitix.watchapm.common.scouterCommon.client.model;

import com.garvitix.watchapm.common.scouterCommon.client.net.INetReader;
import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.io.DataInputX;
import scouter.lang.pack.ObjectPack;
import scouter.net.RequestCmd;
import scouter.util.ThreadUtil;

/**
 * 로그인된 모든 수집서버의 에이전트 오브젝트 목록을 주기적으로 읽어 둔다
 */
public class AgentModelThread extends Thread {

	private static final Logger logger = LoggerFactory.getLogger(AgentModelThread.class);

	/**
	 * Pause in milliseconds after each pass, so refreshes come every two seconds plus the time the
	 * fetch takes.
	 */
	private static final long INTERVAL = 2000L;

	private static AgentModelThread instance;

	private volatile Map<Integer, AgentObject> agentMap = new LinkedHashMap<Integer, AgentObject>();

	/**
	 * Synchronized so concurrent first calls create and start exactly one thread; daemon status
	 * keeps it from holding the JVM open.
	 */
	public static synchronized AgentModelThread getInstance() {
		if (instance == null) {
			instance = new AgentModelThread();
			instance.setName("AgentModelThread");
			instance.setDaemon(true);
			instance.start();
		}
		return instance;
	}

	@Override
	public void run() {
		// Loops for the life of the process; each pass replaces the snapshot.
		while (true) {
			fetchObjectList();
			ThreadUtil.sleep(INTERVAL);
		}
	}

	private void fetchObjectList() {
		// Built privately and swapped in only when complete, so readers never see a half-filled
		// map.
		final Map<Integer, AgentObject> map = new LinkedHashMap<Integer, AgentObject>();
		for (final int serverId : ServerManager.getInstance().getOpenServerList()) {
			TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
			try {
				// The reader turns each ObjectPack into an AgentObject keyed by objHash. If two
				// servers report the same objHash, the later one overwrites the earlier.
				tcp.process(RequestCmd.OBJECT_LIST_REAL_TIME, null, new INetReader() {
					public void process(DataInputX in) throws IOException {
						ObjectPack pack = (ObjectPack) in.readPack();
						AgentObject agent = new AgentObject(pack.objType, pack.objHash, pack.objName, serverId);
						agent.setSpec(pack);
						map.put(pack.objHash, agent);
					}
				});
			} catch (Exception e) {
				// A failing server is logged and skipped, so its agents drop out of this snapshot
				// while the others still load.
				if (logger.isErrorEnabled()) logger.error("AgentModelThread serverId : {}, {}", serverId, e.getMessage());
			} finally {
				TcpProxy.putTcpProxy(tcp);
			}
		}
		// A single volatile write publishes the new map to other threads.
		agentMap = map;
	}

	/**
	 * Returns null when the hash is not in the current snapshot.
	 */
	public AgentObject getAgentObject(int objHash) {
		return agentMap.get(objHash);
	}

	public AgentObject[] getObjectList() {
		// Copies the values into a new array in insertion order, so callers may change it without
		// touching the map.
		return agentMap.values().toArray(new AgentObject[0]);
	}
}
