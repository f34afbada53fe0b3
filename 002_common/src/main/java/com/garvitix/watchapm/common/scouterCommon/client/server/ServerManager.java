/*
 * Keeps the process-wide map of registered servers keyed by server id, and closes a Server
 * whenever it leaves the map, whether addServer replaces it, removeServer drops it or shutdown
 * sweeps it. The net classes look servers up here on every request.
 */
package com.garvitix.watchapm.common.scouterCommon.client.server;

import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 등록된 수집서버 목록 (serverId -> Server)
 */
public class ServerManager {

	private static final Logger logger = LoggerFactory.getLogger(ServerManager.class);

	private static final ServerManager instance = new ServerManager();

	private final ConcurrentHashMap<Integer, Server> serverMap = new ConcurrentHashMap<Integer, Server>();

	private ServerManager() {
	}

	public static ServerManager getInstance() {
		return instance;
	}

	public void addServer(Server server) {
		Server before = serverMap.put(server.getId(), server);
		// Re-adding the same object must not close it; a different object with the same id (same
		// ip and port) loses its pool and session.
		if (before != null && before != server) {
			before.close();
		}
	}

	public void removeServer(int serverId) {
		Server server = serverMap.remove(serverId);
		if (server != null) {
			server.close();
		}
	}

	public Server getServer(int serverId) {
		return serverMap.get(serverId);
	}

	public Enumeration<Integer> getAllServerList() {
		return serverMap.keys();
	}

	/**
	 * 로그인 세션이 있는 서버 id 목록
	 */
	public Set<Integer> getOpenServerList() {
		// TreeSet returns the ids in ascending order.
		Set<Integer> set = new TreeSet<Integer>();
		for (Server server : serverMap.values()) {
			if (server.isOpen()) {
				set.add(server.getId());
			}
		}
		return set;
	}

	public void printAll() {
		for (Server server : serverMap.values()) {
			if (logger.isInfoEnabled()) logger.info(server.toString());
		}
	}

	public void shutdown() {
		for (Integer serverId : serverMap.keySet()) {
			removeServer(serverId);
		}
	}
}
