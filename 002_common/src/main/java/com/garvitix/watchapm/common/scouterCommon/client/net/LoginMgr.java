package com.garvitix.watchapm.common.scouterCommon.client.net;

import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;

import scouter.lang.pack.MapPack;
import scouter.net.RequestCmd;
import scouter.util.CipherUtil;

/**
 * 수집서버 로그인
 */
public class LoginMgr {

	/**
	 * 등록된 수집서버에 로그인한다.
	 *
	 * @param serverId 수집서버 id
	 * @param user 사용자
	 * @param password 비밀번호 (plainPassword 가 false 이면 SHA-256 값)
	 * @param key 사이트 AES Key (응답의 라이센스 Key 는 호출한 쪽이 이 Key 로 푼다)
	 * @param plainPassword true 이면 평문 비밀번호를 SHA-256 으로 바꾸어 보낸다
	 */
	public static LoginResult login(int serverId, String user, String password, String key, boolean plainPassword) {
		Server server = ServerManager.getInstance().getServer(serverId);
		if (server == null) {
			LoginResult result = new LoginResult();
			result.errorMessage = "unknown server : " + serverId;
			return result;
		}
		return silentLogin(server, user, plainPassword ? CipherUtil.sha256(password) : password);
	}

	/**
	 * 로그인하여 서버에 세션, 시간 차이, 라이센스 정보를 남긴다
	 */
	public static LoginResult silentLogin(Server server, String user, String password) {
		LoginResult result = new LoginResult();
		TcpProxy tcp = TcpProxy.getTcpProxy(server.getId());
		try {
			MapPack param = new MapPack();
			param.put("id", user);
			param.put("pass", password);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.LOGIN, param);
			if (out == null || out.getLong("session") == 0) {
				server.setSession(0);
				result.errorMessage = out == null ? "no answer" : out.getText("error");
				return result;
			}
			server.setSession(out.getLong("session"));
			server.setDelta(out.getLong("time") - System.currentTimeMillis());
			server.setServerLicenseKey(out.getText("license_key"));
			server.setServerLicenseStat(out.getBoolean("license_stat"));

			result.success = true;
			result.serverLicenseKey = server.getServerLicenseKey();
			result.serverLicenseStat = server.isServerLicenseStat();
		} catch (Exception e) {
			result.errorMessage = e.getMessage();
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return result;
	}

	/**
	 * 로그인된 세션을 확인(유지)하고 서버 상태(메모리, 시간 차이)를 갱신한다.
	 * 라이센스 정보는 로그인 때 받은 것이다.
	 */
	public static LoginResult silentLoginInfo(int serverId, String user, String password) {
		LoginResult result = new LoginResult();
		Server server = ServerManager.getInstance().getServer(serverId);
		if (server == null) {
			result.errorMessage = "unknown server : " + serverId;
			return result;
		}
		result.serverLicenseKey = server.getServerLicenseKey();
		result.serverLicenseStat = server.isServerLicenseStat();

		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("session", server.getSession());
			MapPack check = (MapPack) tcp.getSingle(RequestCmd.CHECK_SESSION, param);
			if (check == null || check.getLong("validSession") == 0) {
				server.setSession(0);
				result.errorMessage = "invalid session : " + user;
				return result;
			}
			MapPack status = (MapPack) tcp.getSingle(RequestCmd.SERVER_STATUS, null);
			server.setUsedMemory(status.getLong("used"));
			server.setTotalMemory(status.getLong("total"));
			server.setDelta(status.getLong("time") - System.currentTimeMillis());
			result.success = true;
		} catch (Exception e) {
			result.errorMessage = e.getMessage();
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return result;
	}
}
