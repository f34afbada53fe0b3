package com.garvitix.watchapm.web.common.util;

import com.google.gson.Gson;
import com.garvitix.watchapm.common.scouterCommon.client.model.SimpleXLogData;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;
import scouter.lang.value.ListValue;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.web.confMng.service.NodeGroupService;
import com.garvitix.watchapm.web.confMng.service.NodeService;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;
import com.garvitix.watchapm.web.dashBoard.vo.NodeInfoVO;

import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * CmmUtil (Common Util)
 * </p>
 */
public class CmmUtil {

	/*
	 * Logger 객체 선언
	 */
	static Logger logger = LoggerFactory.getLogger(CmmUtil.class);

	/**
	 * getDtId 호출 순번
	 */
	static int cnt = 0;

	/**
	 * yyyyMM 형식 날짜 포맷
	 */
	static SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMM");
	
	/*
	* <p>
	* 현재 시각과 난수를 이용해 String 타입의 유니크한 ID 생성
	* </p>
	*/
	public static String getId(){
		// Millis times 100 plus a random 0..99 keeps time order while separating calls within one
		// millisecond. For example 1000 ms with random 5 gives 100005.
		long nowTm = System.currentTimeMillis() * 100 + (long)(Math.random()*100);
		// Zero-padded to at least 13 hex digits, so 100005 becomes "00000000186a5".
		return String.format("%013x", nowTm);
	}
	

   /**
    * <p>
    * 날짜 포맷 및 Random 값, 순번으로 구성된 ID 생성
    * </p>
    */
	public static synchronized String getDtId(){
		java.util.Date date = new java.util.Date();
	    java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
	    String s = formatter.format(date);
	    // A 14-digit timestamp, three random digits (000-999) and the call counter modulo 100 give
	    // 19 characters. synchronized keeps cnt++ from losing increments.
	    return String.format("%s%03d%02d", s, (long)(Math.random()*1000) , cnt++%100);
	}
		   
   /*
   * <p>
   *  yyyyMM 형식의 날짜 포맷 제공
   * </p>
   */
	public static synchronized String yyyyMM(Date date) {
	    // The shared static SimpleDateFormat is not thread-safe, which is why this method is
	    // synchronized.
	    return formatter.format (date);
	}
	
	/**
	 * <p>
	 * HttpServletRequest의 파라미터를 Map으로 복제
	 * </p>
	 * 
	 * @param request
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> cloneRequestMap(HttpServletRequest request) {

	 Map<String, Object> outMap = new HashMap<String, Object>();
	  Map<String, Object> map = request.getParameterMap();
	  for (Object key : map.keySet()) {
	      String keyStr = ((String)key);

	      // getParameter yields only the first value, so a repeated parameter collapses to one
	      // String.
	      outMap.put((String)key, request.getParameter(keyStr));
	  }
	  return outMap;
	}
	
	
	/**
	 * <p>
	 * 문자열에 대한 SHA256 해시
	 * </p>
	 * 
	 * @param str - 해시할 문자열
	 * @return str - 해시된 문자열(16진수)
	 */
	public static String makeSHA256(String str){
	
		String sha = "";
	
		try{
			MessageDigest sh = MessageDigest.getInstance("SHA-256");
			sh.update(str.getBytes());
			byte byteData[] = sh.digest();
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<byteData.length; i++){
				// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
				// byte 0x0a becomes "0a" and the digest is 64 characters.
				sb.append(Integer.toString((byteData[i]&0xff)+0x100, 16).substring(1));
			}
			sha = sb.toString();
	
		}catch(NoSuchAlgorithmException e){
			if(logger.isErrorEnabled()){
				logger.error(e.getMessage());
			}
			// Callers get null, not an empty string, when SHA-256 is unavailable.
			sha = null;
		}
		return sha;
	}
		
	/**
	 * <p>
	 * 7자리 난수 생성
	 * </p>
	 * 
	 * @return str -
	 */
	public static String getOtpNum() {
	
		StringBuffer str = new StringBuffer();
		
		int loopcount = 7;
		int d = 0;
	
		// Produces exactly seven digit characters.
		for (int i = 1; i <= loopcount; i++) {
			SecureRandom r = new SecureRandom();
			d = r.nextInt(9);
			str.append(Integer.toString(d));

		}
	
		return str.toString();
	}

	/**
	 * setting.properties파일 parsing
	 * 
	 * @param propName
	 * @return
	 */	
	public static String getProperties(String propName) {
	
		String propVal = "";
	    try {
	    	
			Properties       props  = new Properties();          
			// The path is relative to the process working directory, and the file is reread on
			// every call.
			try (FileReader reader = new FileReader(new File("./config/setting.properties"))) {
				props.load(reader);
			}
			// A missing key yields null, while any read failure leaves the empty string.
			propVal = (String)props.get(propName);            

        } catch (Exception e) {

        	if(logger.isDebugEnabled()){
        		logger.debug("CmmUtil.getProperties : " + e.getMessage() );
        	}
        }
	    return propVal;
	}	
	
	/**
	 * 
	 * n1과 n2를 이용하여 Srvid_objHash문자열을 생성한다.
	 * 
	 * @param n1
	 * @param n2
	 * @return
	 */
	public static String cId(int n1, int n2) {
		// For example cId(3, 42) returns "3_42", the form the oid parsers split on "_".
		return String.valueOf(n1) + "_" + n2;
	}
	
	
	/**
	 * <p>
	 *  요청 파라메터(instAll, gid, oid)를 가져와 작업대상 서버의 노드정보를 구성한다.
	 * </p>
	 * 
	 * @param req
	 * @return
	 * @throws Exception
	 */
	public static List<NodeVO> parseSelList(HttpServletRequest req, 
			NodeService nodeService, NodeGroupService nodeGroupService) throws Exception {
		List<NodeVO> nodeList = new LinkedList<NodeVO>();
		
		String instAll = req.getParameter("instAll");
		// "all" selects every javaee-family node and ignores gid and oid.
		if ("all".equals(instAll)) {
			
			List<NodeVO> objs = nodeService.selectNodeByFamilys("javaee");
			nodeList.addAll(objs);

		} else {
			
			/* =======================================================
			 * -가. step: 서버 그룹에 속한 모든 서버노드 추가
			 * ======================================================= */			
			String[] gids = req.getParameterValues("gid");

			// The null check lets a request with no gid skip this step.
			for (int i = 0; gids != null && i < gids.length; i++) {

				NodeGroupVO nodeGroup = nodeGroupService.selectNodeGroup(gids[i]);
				
				for (NodeGroupMbrVO mbr : nodeGroup.getMbrs()) {
					
					NodeVO node = nodeService.selectNode(mbr.getNodeId());
					
					if (node != null) {
						// Members whose node no longer exists are skipped. Nodes from groups and
						// oids are not deduplicated.
						nodeList.add(node);
					}
					
				} // for: mbrs
				
			} // for: gids
			
			/* =======================================================
			 * -나. step: "OID" 서버노드를 추가
			 * ======================================================= */
			String[] oids = req.getParameterValues("oid");
			
			for (int i = 0; oids != null && i < oids.length; i++) {
				
				String[] arr = oids[i].split("_");
				// Only the part after the first "_" is used. A non-numeric hash becomes -1, and an
				// entry without "_" throws ArrayIndexOutOfBoundsException.
				int objHash = NumberUtils.toInt(arr[1], -1);
				
				NodeVO node = nodeService.selectNode(objHash);
				if (node != null) {
					nodeList.add(node);
				}
			}
			
		}
		
		return nodeList;
	}
	
	
	/**
	 * <p>
	 * 콤마로 구분된 "oid" 파라메터(Svrid_ObjHash)로 서버 노드 목록을 구성한다.
	 * </p>
	 * 
	 * @param req
	 * @return
	 * @throws Exception
	 */	
	public static List<NodeVO> parseOidList(HttpServletRequest req, 
			NodeService nodeService, NodeGroupService nodeGroupService) throws Exception {

		List<NodeVO> nodeList = new LinkedList<NodeVO>();
		
		String oid = req.getParameter("oid");
		// Only an empty string short-circuits to an empty list.
		if ("".equals(oid)) {

			return nodeList;
			
		} else {
			
			String[] oids = oid.split(",");
			
			for (int i = 0; oids != null && i < oids.length; i++) {
				
				String[] arr = oids[i].split("_");
				int objHash = NumberUtils.toInt(arr[1], -1);
				
				NodeVO node = nodeService.selectNode(objHash);
				if (node != null) {
					nodeList.add(node);
				}
			}
		}
		
		return nodeList;
	}
	
	
	/**
	 * <p>
	 * key에 해당하는 파라메터 값을 콤마로 분리하여 List<String> 형태로 반환한다.
	 * </p>
	 * 
	 * @param req
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static List<String> parseList(HttpServletRequest req, String key) throws Exception {
		List<String> list = new LinkedList<String>();
		String item = req.getParameter(key);

		if ("".equals(item)) {

			return list;

		} else {

			// String.split drops trailing empty items, so "a,b," gives [a, b] while ",a" keeps a
			// leading "".
			String[] items = item.split(",");

			for (int i = 0; items != null && i < items.length; i++) {

				list.add(items[i]);
				
			}
		}
		return list;
	
	}

	/**
	 * <p>
	 * 콤마로 구분된 "oid" 파라메터(Svrid_ObjHash)를 세션의 인증정보에 있는 노드 목록에서 찾아 노드 목록을 구성한다.<br>
	 * 인증정보가 없으면 null을 반환한다.
	 * </p>
	 *
	 * @param req
	 * @return
	 * @throws Exception
	 */
	public static List<NodeVO> parseOidList(HttpServletRequest req) throws Exception {
		// getSession() creates a session when none exists, so the session itself is never null.
		AuthenticationInfo authenticationInfo = (AuthenticationInfo)req.getSession().getAttribute("authenticationInfo");
		// Null here means no authentication info, distinct from the empty list for a missing or
		// empty oid.
		if (authenticationInfo == null) return null;

		List<NodeVO> nodeList = new LinkedList<NodeVO>();
		String oid = req.getParameter("oid");
		if (StringUtils.isNotEmpty(oid)) {
			String[] oids = oid.split(",");

			for (int i = 0; oids != null && i < oids.length; i++) {
				String[] arr = oids[i].split("_");
				int objHash = NumberUtils.toInt(arr[1], -1);

				// Lookup uses only the nodes held in the session's authentication info.
				NodeVO nodeVO = getNodeInfo(authenticationInfo.getNodeList(), objHash);
				if (nodeVO != null) {
					nodeList.add(nodeVO);
				}
			}
		}

		return nodeList;
	}

	public static NodeVO getNodeInfo(List<NodeInfoVO> nodeList, int nodeId) {
		NodeVO nodeVO = null;

		// The first match wins, and the result is a new NodeVO with host name and id mapped onto
		// parNm and parId. Returns null when nothing matches.
		for (NodeInfoVO node : nodeList) {
			if (nodeId == node.getNodeId()) {
				nodeVO = new NodeVO();
				nodeVO.setSvrId(node.getSvrId());
				nodeVO.setNodeNm(node.getNodeNm());
				nodeVO.setNodeId(node.getNodeId());
				nodeVO.setParNm(node.getHostNm());
				nodeVO.setParId(node.getHostId());
				nodeVO.setSvrNm(node.getSvrNm());
				nodeVO.setNodeStts(node.getNodeStts());
				nodeVO.setJavaVer(node.getJavaVer());
				break;
			}
		}

		return nodeVO;
	}


	/**
	 * <p>
	 * "서버id/식별자" 문자열 목록을 서버ID 순서에 따른 식별자 ListValue 목록으로 변환한다.
	 * </p>
	 * 
	 * @param objHashs 서버식별자 목록<Svrid/ObjHash, Svrid/ObjHash...>
	 * @return
	 */
	public static List<ListValue> getParamServIdsNodeIds(List<String> objHashs) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("CommUtil.getParamServIdsNodeIds");
		}
		
		ListValue serverIds = new ListValue();
		ListValue objHashIds = new ListValue();
		List<ListValue> objHashIdsList = new ArrayList<ListValue>();
		
		// 서버ID 리스트에서 현재 서버에 접근하기 위한 인덱스 (서버가 바뀌면 objHashIds 를 새로 시작한다)
		int cnt = 0;
		
		// Input must be ordered by server id, because groups are built from runs of equal
		// consecutive ids. For example ["1/10","1/11","2/20"] gives [[10,11],[20]].
		String[] sArrays = objHashs.toArray(new String[objHashs.size()]);
		for (int i = 0; sArrays != null && i < sArrays.length; i++) {

			// arrTmp -->서버id, 식별자
			String[] arrTmp = sArrays[i].split("/");
			
			int serverIdTmp = NumberUtils.toInt(arrTmp[0], -1);
	    	int objHashTmp = NumberUtils.toInt(arrTmp[1],-1);
	    	
	    	// 첫번째 아이템 처리
    		if( serverIds.size() == 0 ){
    			serverIds.add(serverIdTmp);
    		// 서버가 변경됬을때
    		} else if( serverIds.getInt(cnt) != serverIdTmp ){
    			// A server id that reappears after another server starts a new group and is added
    			// again.
    			serverIds.add(serverIdTmp);
    		}
	    	
	    	// 첫번째 아이템 처리
    		if( objHashIds.size() == 0 ){
    			objHashIds.add(objHashTmp);
    		// 서버가 변경됬을때
    		} else if( serverIds.getInt(cnt) != serverIdTmp ){
    			// This runs after serverIds may already hold the new id, yet still compares at
    			// index cnt, the previous server. cnt advances only here, so the two blocks must
    			// keep this order.
    			objHashIdsList.add(objHashIds);
    			objHashIds = new ListValue();
    			objHashIds.add(objHashTmp);
    			
    			cnt++;
    		} else {
    			objHashIds.add(objHashTmp);
    		}
	    	
		} // end-for
		
		// The last group is always appended, so an empty input returns one empty ListValue.
		objHashIdsList.add(objHashIds);
		
		return  objHashIdsList;
		
	}

	/**
	 * <p>
	 * "서버id/식별자" 문자열 목록을 서버id별 식별자 목록 Map으로 변환한다.
	 * </p>
	 * 
	 * @param objHashs
	 * @return
	 */
	public static Map<Integer, List<Integer>> getParamServIdsNodeIds2(List<String> objHashs) {
		
		if (logger.isDebugEnabled()) {
			logger.debug("CommUtil.getParamServIdsNodeIds2");
		}
		
		Map<Integer, List<Integer>> resultMap = new HashMap<Integer, List<Integer>>();
		
		for (int n = 0; n < objHashs.size(); n++) {

			// arrTmp -->서버id, 식별자
			String[] arrTmp = objHashs.get(n).split("/");
			
			// A non-numeric server id or hash becomes -1.
			int sid = NumberUtils.toInt(arrTmp[0], -1);
	    	int oid = NumberUtils.toInt(arrTmp[1],-1);
	    	
	    	// The HashMap keeps no server order, but hashes keep input order and duplicates. For
	    	// example ["1/10","2/20","1/11"] gives {1=[10,11], 2=[20]}.
	    	List<Integer> oids = resultMap.get(sid);
	    	if (oids == null) {
	    		oids = new ArrayList<Integer>();
	    		resultMap.put(sid, oids);
	    	}
	    	
	    	oids.add(oid);

		} // end-for
		
		return resultMap;
	}
	

	/**
	 * <p>
	 *  연결되어 있는 서버 식별자(Svrid) 목록을 가져온다. 없으면 null을 반환한다.<br>
	 * </p>
	 * 
	 * @return
	 */
	public static Integer[] getOpenServerList() {
		
		if (logger.isDebugEnabled()) {
			logger.debug("CommUtil.resultToJson - 살아있는 서버 아이디 가져오기");
		}
		
		Integer[] serverIds = null;
		
		Set<Integer> serverIdSet = ServerManager.getInstance().getOpenServerList();
		
		// An empty set yields null rather than an empty array, so callers must null-check.
		if (serverIdSet.size() > 0) {
			serverIds = serverIdSet.toArray(new Integer[serverIdSet.size()]);
		}
		
		return serverIds;
	}
		
	/**
	 * <p>
	 *  SimpleXLogData 객체를 json 으로 변환한다. <br>
	 *  Gson의 toJson()함수를 이용함
	 * </p>
	 * 
	 * @param data
	 * @return
	 */
	public static String resultToJson(List<SimpleXLogData> data) {
		if (logger.isDebugEnabled()) {
			logger.debug("CommUtil.resultToJson");
		}
		
		Gson gson = new Gson();
		return gson.toJson(data);
	}
	
	/**
	 * <p>
	 *  인자로 받은 식별자 목록에서 중복을 제거한다. <br>	
	 * </p>
	 * 
	 * @param objHashIdsList
	 * @return result 식별자 목록에서 중복이 제거된 List<Interger> 형태의 데이터
	 */
	public static List<Integer> deDuplicate(List<Integer> objHashIdsList){
		
		List<Integer> result = new ArrayList<Integer>();
		HashSet<Integer> set = new HashSet<Integer>();

		// objHashIdsList 에서 중복 제거함		
		for (Integer item : objHashIdsList) {
			// Keeps the first occurrence in original order, so [3,1,3,2,1] gives [3,1,2].
			if (!set.contains(item)) {
				result.add(item);
				set.add(item);
			}
		}
		
		return result;
	}

}
