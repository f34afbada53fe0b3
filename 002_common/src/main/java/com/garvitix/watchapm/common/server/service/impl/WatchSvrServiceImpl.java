/*
 * Keeps the shared ServerManager registry in step with the enabled collector servers in the
 * database, logs in to each, and watches their connections. initSvrs reads the list, drops
 * registered servers no longer listed and passes each listed one to addSvr, which registers and
 * logs in when it is new or its user, address, port or password changed. runIt polls every
 * registered server: a lost session triggers a silent re-login, failures past a configured count
 * alert admin users by mail and SMS, and each login result becomes a LicenseVO in
 * svrLicenseKeyMap.
 */
package com.garvitix.watchapm.common.server.service.impl;

import com.garvitix.watchapm.common.eventSend.service.MailService;
import com.garvitix.watchapm.common.eventSend.service.SmsService;
import com.garvitix.watchapm.common.eventSend.vo.MailVO;
import com.garvitix.watchapm.common.eventSend.vo.SmsAgentVO;
import com.garvitix.watchapm.common.scouterCommon.client.net.LoginMgr;
import com.garvitix.watchapm.common.scouterCommon.client.net.LoginResult;
import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;
import scouter.util.CipherUtil;
import scouter.util.HashUtil;
import scouter.util.LinkedMap;
import scouter.util.ThreadUtil;
import com.garvitix.watchapm.common.server.dao.ServerDao;
import com.garvitix.watchapm.common.server.dao.UserCmnDao;
import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.server.vo.LicenseVO;
import com.garvitix.watchapm.common.server.vo.UserVO;
import com.garvitix.watchapm.common.util.crypto.AES256Cipher;
import com.garvitix.watchapm.common.vo.ServerInfoVO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("watchSvrService")
public class WatchSvrServiceImpl implements WatchSvrService {

	/**
	 * Set by the first runIt call; later calls on the same instance do nothing, so the polling
	 * loop is entered at most once.
	 */
	boolean inited = false;

	private static volatile WatchSvrServiceImpl instance;

	private static Logger logger = LoggerFactory.getLogger(WatchSvrServiceImpl.class);

	/**
	 * Sleep between poll passes in runIt, in milliseconds; twelve passes make the 60000 ms
	 * configuration reload cycle.
	 */
	private static final long CHECK_INTERVAL = 5000L;
	private static final String YES_VALUE = "Y";
	/**
	 * Passed as the gubun filter value to selectScouterServers.
	 */
	private static final String WHERE_VALUE = "WHERE";
	/**
	 * Used both as the group of each registered Server and as the userTyp filter when looking up
	 * alert recipients.
	 */
	private static final String ADMIN_VALUE = "admin";
	
	private static final String MAIL_TITLE = "수집서버 접속이상 감지";
	private static final String SMS_TITLE = "수집서버접속이상 감지";

	@Autowired
	private MailService mailService;

	@Autowired
	private SmsService smsService;

	/**
	 * Mail templates: runIt reads the EventOccurrence body and the EventOccurrenceTitle subject
	 * from here.
	 */
	@Autowired
	public Properties mailMessage;

	/**
	 * SMS templates: runIt reads the SigNotice3 body and the SigNotice3Title subject from here.
	 */
	@Autowired
	public Properties smsMessage;

	@Resource(name = "serverDao")
	private ServerDao serverDao;

	@Autowired
	private UserCmnDao userDao;

	@Value(value = "#{appProp['site.admin.name']}")
	String siteAdminName;

	@Value(value = "#{appProp['site.admin.email']}")
	String siteAdminEmail;

	/**
	 * Failure alerts are sent only when this is exactly Y.
	 */
	@Value(value = "#{appProp['svr.conn.fail.check.yn']}")
	String svrConnFailCheckYn;

	/**
	 * Alert threshold: a server's failure count must be strictly greater than this value.
	 */
	@Value(value = "#{appProp['svr.conn.fail.check.cnt']}")
	int svrConnFailCheckCnt;
	
	/**
	 * When non-empty, initSvrs loads only the server whose svrId equals this value.
	 */
	@Value(value = "#{appProp['collector.id']}")
    public String collectorId;

    /**
     * Decrypts the stored server passwords and the license key returned at login, and is passed on
     * to LoginMgr.login.
     */
    @Autowired
	@Value(value = "#{appProp['aes256.key']}")
	String aes256Key;

	// 서버 접속 실패 카운트
	LinkedMap<Integer,Integer> svrConnFailCntMap = new LinkedMap<Integer,Integer>();
	// 서버 접속 실패 서버명
	LinkedMap<Integer,String> svrConnFailSvrNmMap = new LinkedMap<Integer,String>();

	// 서버별 라이센스 Key 정보
	private final LinkedMap<Integer,LicenseVO> svrLicenseKeyMap = new LinkedMap<Integer,LicenseVO>();

	// singleton
	private WatchSvrServiceImpl(){}

	public static WatchSvrServiceImpl getInstance(){
		if(instance == null){
			instance = new WatchSvrServiceImpl();
		}
		return instance;
	}

	/**
	 * Configuration정보내에 등록된 Scouter Server정보를 Watch모듈정보내 주입
	 */
	void initSvrs() {
		try {
			// Query filter: only servers with useYn Y, plus the gubun marker used by the DAO
			// query.
			Map<String,Object> cond = new HashMap<String,Object>();
			cond.put("useYn", YES_VALUE);
			cond.put("gubun", WHERE_VALUE);

			if(StringUtils.isNotEmpty(collectorId)) {
				cond.put("svrId", collectorId);
				if(logger.isInfoEnabled()) logger.info("svrId : {}", collectorId);
			}

			List<ServerInfoVO> svrs = serverDao.selectScouterServers(cond);
			

			try{
				// Removal pass: every id held by ServerManager that matches no svrId in the
				// fetched list is removed; a svrId that does not parse as an int throws here and
				// ends this pass with only a log line.
				Enumeration<Integer> sIds = ServerManager.getInstance().getAllServerList();
				while(sIds.hasMoreElements()){
					int serverId = sIds.nextElement();
					boolean isdup = false; 
					
					// Filled from the live Server so removeServer can hash its address and port.
					ServerInfoVO removeServer = new ServerInfoVO();
					for(ServerInfoVO svr:svrs){
						if(serverId==Integer.parseInt(svr.getSvrId())){
							isdup= true;
							break;
						}
					}
	
					if(!isdup){
						Server serverInfo = ServerManager.getInstance().getServer(serverId);
						if(serverInfo!=null){
							removeServer.setSvrId(Integer.toString(serverInfo.getId()));
							removeServer.setSvrNm(serverInfo.getName());
							removeServer.setAddr(serverInfo.getIp());
							removeServer.setPort(Integer.toString(serverInfo.getPort()));
							removeServer(removeServer);
						}
					}
				}	
			} catch (Throwable t){
				if(logger.isErrorEnabled()) logger.error("WatchSvrMgr.addSvr error :"+t.getMessage());
				
				
			}

			// Adds or refreshes every listed server after the removal pass; this still runs if
			// removal failed.
			for(ServerInfoVO svr:svrs) addSvr(svr);

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * 서버 정보 수집 단위별(서버)
	 * 
	 * @param svr
	 */
	private void addSvr(ServerInfoVO svr){
		ServerManager srvMgr = ServerManager.getInstance();
		// A fresh Server built from the row; below it is compared with any registered server of
		// the same id before replacing it.
		Server server = new Server(svr.getAddr(), svr.getPort(), svr.getSvrNm());
		server.setUserId(svr.getUser());

		String encPwd = svr.getPwd();
		String decPwd = "";
		// The stored password is AES256-encrypted; if it is empty or fails to decode, the empty
		// string is hashed instead.
		if(StringUtils.isNotEmpty(encPwd)) {
			try {
				AES256Cipher aes256 = new AES256Cipher(aes256Key);
				decPwd = aes256.aesDecode(encPwd);
			} catch (Exception e) {
				if(logger.isErrorEnabled()) logger.error(e.getMessage());
			}
		}
		server.setPassword(CipherUtil.sha256(decPwd));
		server.setGroup(ADMIN_VALUE);

		// Default result used when no login happens or login throws; setLicenseInfo still runs
		// with it.
		LoginResult result = new LoginResult();
		try{
			
			Enumeration<Integer> sIds = ServerManager.getInstance().getAllServerList();
			int serverId = 0;
			boolean serverdup = false; 
			// Finds whether this svrId is already registered; serverId keeps the matching id when
			// the loop breaks.
			while(sIds.hasMoreElements()){
				serverId = sIds.nextElement();
				if(Integer.parseInt(svr.getSvrId())==serverId){
					serverdup = true;
					break;
					
				}
				
			}
			if(serverdup){
				Server serverInfo = ServerManager.getInstance().getServer(serverId);			
				if(serverInfo!=null){
					// Re-registers and logs in again only when user, port, IP or hashed password
					// differ; an unchanged server returns early, skipping the license refresh and
					// failure-map setup below.
					if(!serverInfo.getUserId().equals(server.getUserId()) 										
						|| serverInfo.getPort()!=server.getPort() 
						|| !serverInfo.getIp().equals(server.getIp())
						|| !serverInfo.getPassword().equals(server.getPassword()) ){
						logger.info("serverInfo getUserId : {}, server getUserId : {}", serverInfo.getUserId(), server.getUserId());
						logger.info("serverInfo getPort : {}, server getPort : {}", serverInfo.getPort(), server.getPort());
						logger.info("serverInfo getIp : {}, server getIp : {}", serverInfo.getIp(), server.getIp());
						
						// Removes first so the old entry and its license record are gone before
						// the new Server is added.
						removeServer(svr);
						srvMgr.addServer(server);
						result = LoginMgr.login(server.getId(), server.getUserId(), server.getPassword(), aes256Key, false);
					}else{
						return;
					}
					
				}else{
					return;
				}
			}else{
				// New server: register it, then log in.
				srvMgr.addServer(server);
				result = LoginMgr.login(server.getId(), server.getUserId(), server.getPassword(), aes256Key, false);
			}
		} catch (Throwable t){
			if(logger.isErrorEnabled()) logger.error("WatchSvrMgr.addSvr error :"+t.getMessage());
		}

		// 라이센스 키 딕셔너리 주입
		setLicenseInfo(server, result);

		// Failure counters are seeded once per id, so a re-added server keeps its running count.
		if(!svrConnFailCntMap.containsKey(server.getId())) {
			svrConnFailCntMap.put(server.getId(), 0);
			svrConnFailSvrNmMap.put(server.getId(), svr.getSvrNm());
		}

		if(logger.isInfoEnabled()) logger.info("WatchSvrMgr.addSvr  login result:"+result.success+",  SvrId:"+svr.getSvrId()+",  addr:"+svr.getAddr()+", port:"+svr.getPort());
	}

	/**
	 * Both public entry points share addSvr, which decides by comparison whether to add, replace
	 * or leave the server.
	 */
	public void addServer(ServerInfoVO svr){
		addSvr(svr);
	}

	public void updateServer(ServerInfoVO svr){
		addSvr(svr);
	}

	/**
	 * 서버 정보 삭제 단위별(서버)
	 * 
	 * @param svr
	 */
	public void removeServer(ServerInfoVO svr){
		if(logger.isInfoEnabled()) logger.info("removeServer : serverId : {}, serverNm : {}", svr.getSvrId(), svr.getSvrNm());		
		ServerManager srvMgr = ServerManager.getInstance();
		int serverId = HashUtil.hash( svr.getAddr()+svr.getPort());		
		srvMgr.removeServer(serverId);
		svrLicenseKeyMap.remove(serverId);
	}

	/**
	 * 서버 정보 수집 시작 (반복 실행)
	 */
	@Override
	public void serverStart() {
		runIt(true);
	}

	/**
	 * 서버 정보 수집 Run
	 */
	@Override
	public void runIt() {
		runIt(false);
	}

	/**
	 * 서버 정보 수집 Run (재실행)
	 */
	@Override
	public void runIt(boolean retry) {
		// When retry is true retryed is never cleared, so serverStart keeps its calling thread in
		// this loop; with retry false a single pass runs.
		boolean retryed = true;
		// Counts sleep intervals; reaching 12 (12 × 5000 ms = 60 s) triggers a reload.
		int serverInfoRetryCnt = 0;	// 1분후 설정 재로딩
		if(!inited){
			initSvrs();
			inited =true;

			while(retryed) {
				try{
					Enumeration<Integer> sIds = ServerManager.getInstance().getAllServerList();
					
					while(sIds.hasMoreElements()){
						int serverId = sIds.nextElement();
						Server server = ServerManager.getInstance().getServer(serverId);
						if(server==null) continue;
						// A disconnected server with an empty connection pool gets session 0,
						// which sends it into the re-login branch below in this same pass.
						if(!server.isConnected()){
							if(server.getConnectionPool().size()<1){
								server.setSession(0l);
							}
						}
						LoginResult result = null;
						// Session 0 means not logged in: a silent login is tried and its license
						// and network status recorded whether or not it succeeds.
						if(server.getSession()==0){
							result = LoginMgr.silentLogin(server, server.getUserId(), server.getPassword());
							// 라이센스 키 딕셔너리 주입
							setLicenseInfo(server, result);

							if(result.success == true){
								logger.info("Success re-login to "+server.getName());
								// A successful login resets this server's failure count to 0.
								svrConnFailCntMap.put(server.getId(), 0);
							}else{
								logger.error("Failed re-login to "+server.getName()+" : "+result.getErrorMessage());
								// One more failure is counted on the value addSvr seeded with 0.
								int getCnt = svrConnFailCntMap.get(server.getId());
								getCnt = getCnt +1;
								svrConnFailCntMap.put(server.getId(), getCnt);
								if(svrConnFailCheckYn.equals(YES_VALUE)){
									if(logger.isInfoEnabled()) logger.info("svrConnFailCntMap.get(server.getId()):"+server.getId()+", count : "+svrConnFailCntMap.get(server.getId()));
									// Scans every tracked server, not only the one that just
									// failed, so any counter above the threshold fires here; e.g.
									// threshold 3, a count of 4 sends alerts and resets to 0.
									Enumeration<Integer> itr = svrConnFailCntMap.keys();
									while (itr.hasMoreElements())
									{
										Integer key = itr.nextElement();
										int cnt = svrConnFailCntMap.get(key);
										if(cnt>svrConnFailCheckCnt){
											String srvNm = svrConnFailSvrNmMap.get(key);
											Date today = new Date();
											SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											String eventDt = formatter.format(today);
											// ***** SMS, E-mail Send Start *****
											// 관리자 수신자 리스트 조회
											Map<String,Object> cond = new HashMap<String,Object>();
											cond.put("userTyp", ADMIN_VALUE);
											// Recipients are read from the database again for each
											// server over the threshold.
											List<UserVO> adminUsers = userDao.selectAdminUsers(cond);
											// 관리자 대상자에게 발송
											for(UserVO user:adminUsers){
												// 이메일 발송
												if(user.getEmailAlertYn().equals(YES_VALUE) && StringUtils.isNotEmpty(user.getEmail())) {
													if(logger.isInfoEnabled()) logger.info("Email Send Start");

													String mailMsg = "";
													// Event details as HTML lines, substituted for
													// #event_info# in the mail template.
													mailMsg = new StringBuffer().append(mailMsg )
													.append(" - 이벤트명: ").append(MAIL_TITLE).append("<br>")
													.append(" - 서버명: ").append(srvNm).append("<br>")
													.append(" - 접속실패 횟수: ").append(cnt).append("<br>")
													.append(" - 발생일시: ").append(eventDt).append("<br>")
													.append("\n").toString();

													MailVO mailVO = new MailVO();
													mailVO.setMailType("EventOccurrence");
													mailVO.setRcvNm(user.getUserNm());
													mailVO.setRcvMailAddr(user.getEmail());
													mailVO.setMailTitle(mailMessage.getProperty(mailVO.getMailType()+"Title"));
													String mailContents =  mailMessage.getProperty(mailVO.getMailType());
													// #admin_nm# and #user_nm# both receive the
													// recipient's name.
													mailContents = mailContents.replace("#admin_nm#", user.getUserNm());
													mailContents = mailContents.replace("#user_nm#", user.getUserNm());
													mailContents = mailContents.replace("#event_info#", mailMsg);
													mailVO.setMailMessage(mailContents);
													if(logger.isInfoEnabled()) logger.info(mailContents);
													mailService.sendMail(mailVO);
													if(logger.isInfoEnabled()) logger.info("Email Send End");
												}
												// SMS 발송
												if(user.getMobileAlertYn().equals(YES_VALUE) && StringUtils.isNotEmpty(user.getMobile())) {
													if(logger.isInfoEnabled()) logger.info("SMS Send Start");
													SmsAgentVO smsAgentVO = new SmsAgentVO();
													smsAgentVO.setSubject(smsMessage.getProperty("SigNotice3Title"));
													String smsContents =  smsMessage.getProperty("SigNotice3");
													// Fills the SMS template placeholders for title,
													// server name, failure count and event time.
													smsContents = smsContents.replace("#title#", SMS_TITLE).replace("#server_nm#", srvNm).replace("#fail_cnt#", Integer.toString(cnt)).replace("#event_dt#", eventDt);
													if(logger.isInfoEnabled()) logger.info(smsContents);
													smsAgentVO.setSmsMsg(smsContents);
													// Dashes are removed from the number, e.g. "12-34"
													// becomes "1234", and the destination is sent as
													// name^number.
													String tmpMobileNum = user.getMobile().replace("-", "");
													smsAgentVO.setDestInfo(user.getUserNm() + "^"+tmpMobileNum);
													smsService.insertAgentSmsSend(smsAgentVO);
													if(logger.isInfoEnabled()) logger.info("SMS Send End");
												}
											}
											// Reset after alerting so the next alert needs another
											// run of failures beyond the threshold.
											svrConnFailCntMap.put(key, 0);
										}
									}
								}								
							}
						}else{
							// Session still valid: login info is refreshed to update license data
							// without a full re-login.
							result = LoginMgr.silentLoginInfo(serverId, server.getUserId(), server.getPassword());
							// 라이센스 키 딕셔너리 주입
							setLicenseInfo(server, result);
						}
					}
				} catch (Throwable t){
					// Any error ends the rest of this pass over the servers; with retry the loop
					// goes on after the next sleep.
					if(logger.isDebugEnabled()) logger.debug("WatchSvrMgr.runIt error :"+ t.getMessage(),t);
					if(logger.isErrorEnabled()) logger.error("WatchSvrMgr.runIt error :"+t.getMessage());
				}
				if(!retry) {
					retryed = false;
				} else {
					serverInfoRetryCnt++;
					// Every twelfth pass reloads server configuration and rechecks node counts
					// against licenses.
					if(serverInfoRetryCnt==12) {
						serverInfoRetryCnt = 0;
						initSvrs();
						nodeCountLicenseCheck();
					}
					ThreadUtil.sleep(CHECK_INTERVAL);
				}
			}
		}
	}

	/**
	 * Node 라이센스 체크
	 */
	private void  nodeCountLicenseCheck(){

		try{
			// For each registered server, compares the count of active javaee nodes in the
			// database with the licensed node count kept in svrLicenseKeyMap.
			Enumeration<Integer> sIds = ServerManager.getInstance().getAllServerList();
			while(sIds.hasMoreElements()){
				int serverId = sIds.nextElement();
				Map<String,Object> cond = new HashMap<String,Object>();
				cond.put("svrId", serverId);
				cond.put("nodeTyp", "javaee");
				cond.put("nodeStts", YES_VALUE);
				int nodeCnt = 0;
				nodeCnt = serverDao.selectScouterNodeCount(cond);
				// 라이센스 체크
				LinkedMap<Integer,LicenseVO> mapInfo = this.getSvrLicenseKeyMap();
				LicenseVO licenseVO = mapInfo.get(serverId);

				if(licenseVO == null){
					if(logger.isInfoEnabled()) logger.info("nodeCountLicenseCheck licenseVO Null SvrId : {}", serverId);
				}else{
					logger.info("nodeCountLicenseCheck License Node Count ServerId : {}, ServerNm : {}, License Node: {}, DataBase Node : {}, isLicenseStat : {}, isNodeCountError : {}", licenseVO.getSvrId(), licenseVO.getNodeName(), licenseVO.getNodeCount(), nodeCnt, licenseVO.isLicenseStat(), licenseVO.isNodeCountError());
									
					// Node 건수 체크
					if( licenseVO.isLicenseStat() && licenseVO.isNetworkStat() && licenseVO.getNodeCount() < nodeCnt){
						
						// Reached only while license and network are both fine and the database
						// holds more nodes than licensed, e.g. licensed 5, counted 6.
						logger.error("nodeCountLicenseCheck License Node Count Error ServerId : {}, ServerNm : {}, License Node: {}, DataBase Node : {}", licenseVO.getSvrId(), licenseVO.getNodeName(), licenseVO.getNodeCount(), nodeCnt);
						licenseVO.setLicenseErrorMsg("License Node Cnt("+ licenseVO.getNodeCount()+ ") Data Base Node Cnt("+nodeCnt+")");

						// Node건수 오류 발생
						licenseVO.setNodeCountError(true);
						// 상태 오류 설정
						licenseVO.setLicenseStat(false);
						
						// The VO was read from this same map, so this put stores the same instance
						// again.
						svrLicenseKeyMap.put(serverId, licenseVO);
					}else if(!licenseVO.isLicenseStat() && licenseVO.isNetworkStat()  && licenseVO.isNodeCountError() && licenseVO.getNodeCount() >= nodeCnt){

						// Clears only an error set by this check once the count falls back to the
						// licensed number or below, e.g. licensed 5, counted 5.
						licenseVO.setLicenseErrorMsg("");
						// Node건수 오류 해제
						licenseVO.setNodeCountError(false);
						// 상태 정상 설정
						licenseVO.setLicenseStat(true);
						
						svrLicenseKeyMap.put(serverId, licenseVO);
					}
				}
			}
		} catch (Throwable t){
			if(logger.isDebugEnabled()) logger.debug("nodeCountLicenseCheck error :"+ t.getMessage(),t);
			if(logger.isErrorEnabled()) logger.error("nodeCountLicenseCheck error :"+t.getMessage());
		}
	}

	/**
	 * 수집서버 리스트 확인
	 */
	@Override
	public void selectOpenServerList(){
		ServerManager srvMgr = ServerManager.getInstance();
		srvMgr.printAll();
	}

	@Override
	public void shutDownServer(){
		ServerManager.getInstance().shutdown();
	}

	/**
	 * 라이센스 정보 주입
	 * @param server
	 * @param result
	 */
	private void setLicenseInfo(Server server, LoginResult result) {
		String strDec = "";
		LicenseVO licenseVO = new LicenseVO();

		// Without a license key, the VO holds only the fallback fields set after this block.
		if(StringUtils.isEmpty(result.serverLicenseKey)) {
        	logger.error("License Key No Data => Server Id : {}, Server Name : {} Server IP : {}", server.getId(), server.getName(), server.getIp());
		} else {
	        try {
	        	AES256Cipher aes256 = new AES256Cipher(aes256Key);
	        	strDec = aes256.aesDecode(result.serverLicenseKey);
	        	// Both ^ and @@ act as separators: ^ is rewritten to @@ before splitting.
	        	String d = strDec.replace("^", "@@");
	        	String[] arrD = d.split("@@");
	        	
	        	// At least eight fields are needed, in order: company, IP, version, expiry day,
	        	// node name, node type, node count, CPU cores; fewer leave the VO unfilled.
	        	if(arrD.length>=8) {
		        	
		        	String strCompany = arrD[0];
		        	String strIpAddress = arrD[1];
		        	String strVersion = arrD[2];
		        	String strExpireDay = arrD[3];
		        	// Dots are stripped from the expiry day.
		        	strExpireDay = strExpireDay.replace(".","");
		        	
		        	String strNodeName = arrD[4];
		        	String strNodeType = arrD[5];
		        	String strNodeCount = arrD[6];
		        	String strCpuCore = arrD[7];

		        	licenseVO.setCompany(strCompany);
		        	licenseVO.setIpAddress(strIpAddress);
		        	licenseVO.setVersion(strVersion);
		        	licenseVO.setExpireDay(strExpireDay);
		        	
		        	licenseVO.setNodeName(strNodeName);
		        	licenseVO.setNodeType(strNodeType);
		        	// A non-numeric node count or core count throws NumberFormatException, which
		        	// the catch below only logs, leaving the VO partly filled.
		        	licenseVO.setNodeCount(Integer.parseInt(strNodeCount));
		        	licenseVO.setCpuCore(Integer.parseInt(strCpuCore));
	        	}else {
		            logger.error("License Key Decode Data Error");
	        	}
	        } catch (Exception e) {
	            logger.error("AES256Cipher : {} ", e.getMessage());
	        }
		}

    	// NodeName is still null when the key was missing, too short or failed to decode; the
    	// server's name and IP stand in.
    	if(licenseVO.getNodeName()==null) {
    		licenseVO.setNodeName(server.getName());
    		licenseVO.setIpAddress(server.getIp());
    	}

    	// Recorded from the login result even when the key could not be read; the put below
    	// replaces any earlier VO for this id.
    	licenseVO.setSvrId(server.getId());
    	licenseVO.setNetworkStat(result.success);
    	licenseVO.setLicenseStat(result.serverLicenseStat);

    	// The license status is also pushed onto the Server object itself.
    	server.setServerLicenseStat(result.serverLicenseStat);
    	svrLicenseKeyMap.put(server.getId(), licenseVO);
	}

	@Override
	public LinkedMap<Integer, LicenseVO> getSvrLicenseKeyMap() {
		// Returns the live map, not a copy; callers see and can change the same entries.
		return svrLicenseKeyMap;
	}
}
