/*
 * On a successful login, loads the user and their service-group memberships, writes a login
 * history row, optionally takes mobile, email and department from LDAP, and builds an
 * AuthenticationInfo that goes into the session. For each group membership the user's node rows
 * are grouped by host into serverList entries with host and agent counts, and every matching node
 * is also gathered into one master list. getAgentList links the live agents into a tree under
 * their servers, and getDataSourceNode uses that tree to attach child datasource agents to the
 * master-list nodes. A failure while reading the user, memberships or node rows becomes an
 * AuthException, and a success ends with a JSON reply.
 */
package com.garvitix.watchapm.context.security.handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentModelThread;
import com.garvitix.watchapm.common.scouterCommon.client.model.AgentObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.DummyObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.HierarchyObject;
import com.garvitix.watchapm.common.scouterCommon.client.model.ServerObject;
import com.garvitix.watchapm.common.scouterCommon.client.server.Server;
import com.garvitix.watchapm.common.scouterCommon.client.server.ServerManager;
import scouter.util.CastUtil;
import com.garvitix.watchapm.common.util.DateUtil;
import com.garvitix.watchapm.common.vo.NodeVO;
import com.garvitix.watchapm.context.exception.AuthException;
import com.garvitix.watchapm.context.security.util.KtLdapUtil;
import com.garvitix.watchapm.context.security.vo.AuthenticationInfo;
import com.garvitix.watchapm.context.security.vo.PrevAuthenticationInfo;
import com.garvitix.watchapm.web.common.consts.ModelKeyCd;
import com.garvitix.watchapm.web.common.consts.SuccessFailCd;
import com.garvitix.watchapm.web.common.service.CommonService;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.common.vo.LogHistVO;
import com.garvitix.watchapm.web.confMng.service.NodeGroupService;
import com.garvitix.watchapm.web.confMng.service.UserService;
import com.garvitix.watchapm.web.confMng.vo.NodeGroupVO;
import com.garvitix.watchapm.web.confMng.vo.UserSvcGroupMbrVO;
import com.garvitix.watchapm.web.confMng.vo.UserVO;
import com.garvitix.watchapm.web.dashBoard.vo.NodeInfoVO;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.SavedRequestAwareAuthenticationSuccessHandler;

/**
 * 인증 성공시 사용자 권한 설정과 사용자 정보를 인증정보객체(AuthenticationInfo)에 저장
 */
public class AuthSuccessHandler extends SavedRequestAwareAuthenticationSuccessHandler {
    // #################### Logger ####################
    // 로거
    private final Logger logger = LoggerFactory.getLogger(AuthSuccessHandler.class);

    // ldap 사용 여부
    @Value("#{appProp['ldap.mode']}")
    public boolean ldapMode;

    // userService
    @Autowired
    private UserService userService;

    // 서버그룹 Service Bean.
    @Autowired
    private NodeGroupService nodeGroupService;

    // 공통 Service Bean.
    @Autowired
    private CommonService commonService;

    // ldap 연동 Util
    @Autowired
    private KtLdapUtil ktLdapUtil;

    /**
     * Expects a UsernamePasswordAuthenticationToken whose principal is the user ID string. The
     * steps depend on their order: memberships must be loaded before agentList is built, and
     * nodeListMaster must be filled by the grouping loop before getDataSourceNode adds datasources
     * to it.
     */
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws ServletException, IOException {
        // 로그인한 사용자 ID
        String userId = (String) ((UsernamePasswordAuthenticationToken) authentication).getPrincipal();

        // 사용자 정보를 담을 객체
        UserVO userInfo = new UserVO();

        // 사용자 그룹 정보를 담을 객체
        List<UserSvcGroupMbrVO> userSvcGroupMbrs = new ArrayList<UserSvcGroupMbrVO>();
        Map<String, Object> userParm = new HashMap<String, Object>();

        // 서버 리스트를 담을 객체
        List<Map<String, Object>> agentList = new ArrayList<Map<String, Object>>();

        // The same parameter map is passed to both user queries.
        userParm.put("userId", userId);
        userParm.put("useYn", "Y");

        LogHistVO logHistVO = new LogHistVO();

        // The history ID comes from CmmUtil.getDtId; the input date is set later, just before the
        // insert.
        String logId = CmmUtil.getDtId();

        logHistVO.setLogId(logId);
        logHistVO.setUserId(userId);
        // The client address is read from the request as seen by the servlet container.
        logHistVO.setUserIp(request.getRemoteAddr());
        logHistVO.setRequestUri(request.getRequestURI());
        logHistVO.setObjectName(AuthSuccessHandler.class.getName());
        logHistVO.setMethodName("onAuthenticationSuccess");
        logHistVO.setInptUid(userId);

        try {
            userInfo = userService.selectUser(userParm, true);
            userSvcGroupMbrs = userService.selectUserSvcGroupMbrByUserId(userParm);
            // The history row is written only after both user queries have returned, so a failed
            // lookup leaves no history entry.
            logHistVO.setInptDt(DateUtil.currentDate());
            commonService.insertLogHist(logHistVO);
        } catch (SQLException e) {
            // Both catch branches log the message and throw the same AuthException with empty
            // arguments, so the caller cannot tell a SQL error from any other failure.
            if(logger.isErrorEnabled()) logger.error(e.getMessage());

            //DB접속실패
            throw new AuthException("", "");
        } catch (Exception e) {
            if(logger.isErrorEnabled()) logger.error(e.getMessage());

            //DB접속실패
            throw new AuthException("", "");
        }

        // With LDAP mode on, the directory is queried on every login. Only auth code S000 replaces
        // the DB values for mobile, email and department; any other code keeps the DB values.
        if(ldapMode) {
            PrevAuthenticationInfo prevAuthenticationInfo = ktLdapUtil.getLdapUserInfo(userId);

            // 정상
            if(StringUtils.equals(prevAuthenticationInfo.getAuthCode(), "S000")) {
                // 사용자 정보 기존 DB정보 대체
                userInfo.setMobile(prevAuthenticationInfo.getTelNo());
                userInfo.setEmail(prevAuthenticationInfo.getEmail());
                userInfo.setDeptNm(prevAuthenticationInfo.getDeptNm());
            }
        }

        // 인증정보 객체
        AuthenticationInfo authenticationInfo = new AuthenticationInfo();
        // Profile fields are copied after the LDAP step, so the session holds the LDAP values
        // whenever they were applied.
        authenticationInfo.setUserId(userInfo.getUserId());
        authenticationInfo.setUserCd(userInfo.getUserCd());
        authenticationInfo.setUserNm(userInfo.getUserNm());
        authenticationInfo.setDeptNm(userInfo.getDeptNm());
        authenticationInfo.setMobile(userInfo.getMobile());
        authenticationInfo.setMobileAlertYn(userInfo.getMobileAlertYn());
        authenticationInfo.setPushAlertYn(userInfo.getPushAlertYn());
        authenticationInfo.setEmail(userInfo.getEmail());
        authenticationInfo.setEmailAlertYn(userInfo.getEmailAlertYn());
        authenticationInfo.setUserIp(userInfo.getUserIp());
        authenticationInfo.setUserTyp(userInfo.getUserTyp());

        // The admin user type gets all four permission flags set to Y whatever is stored for the
        // user; every other type keeps its own stored flags.
        if(StringUtils.equals(userInfo.getUserTyp(), "admin")) {
            authenticationInfo.setSqlParmAuthYn("Y");
            authenticationInfo.setSqlExecAuthYn("Y");
            authenticationInfo.setThreadActAuthYn("Y");
            authenticationInfo.setEventSetAuthYn("Y");
        } else {
            authenticationInfo.setSqlParmAuthYn(userInfo.getSqlParmAuthYn());
            authenticationInfo.setSqlExecAuthYn(userInfo.getSqlExecAuthYn());
            authenticationInfo.setThreadActAuthYn(userInfo.getThreadActAuthYn());
            authenticationInfo.setEventSetAuthYn(userInfo.getEventSetAuthYn());
        }

        authenticationInfo.setMbrs(userSvcGroupMbrs);

        // 세션 mbr 정보 설정
        for(UserSvcGroupMbrVO userSvcGroupMbrVO : userSvcGroupMbrs) {
            // One map per membership. The grouping loop below adds serverList, hostSize and
            // agentSize to it, and the whole list becomes the session agentList.
            Map<String, Object> value = new HashMap<String, Object>();

            value.put("nodeGroupId", userSvcGroupMbrVO.getNodeGroupId());
            value.put("nodeGroupNm", userSvcGroupMbrVO.getNodeGroupNm());
            value.put("nodeGroupDomain", userSvcGroupMbrVO.getNodeGroupDomain());

            agentList.add(value);
        }

        // 유저가 관리중인 서버 관련 정보.
        List<NodeInfoVO> nodeListMaster = new ArrayList<NodeInfoVO>();

        HashMap<String, Object> cond;
        List<NodeGroupVO> nodeGroupList = null;

        // 유저가 관리중인 서버그룹의 정보를 조회.
        try {
            cond = new HashMap<String,Object>();
            cond.put("userId", userInfo.getUserId());
            // Returns node rows for the user; each row carries group, host and node fields, and
            // one host can appear in many rows.
            nodeGroupList = nodeGroupService.selectNodeGroupDtls(cond);
        } catch (SQLException e) {
            //DB접속실패
            throw new AuthException("", "");
        } catch (Exception e) {
            //DB접속실패
            throw new AuthException("", "");
        }

        // 해당 Agent의 객체를 가져온다.
        ArrayList<AgentObject> allAgentList = null;

        // A failure here is only logged, which leaves allAgentList null; getDataSourceNode then
        // returns the nodes without datasources and the login still succeeds.
        try {
            if(logger.isDebugEnabled()) logger.debug("getAgentList Select Start");
            allAgentList = getAgentList();
            if(logger.isDebugEnabled()) logger.debug("getAgentList Select End");
        } catch (Exception e) {
            if (logger.isErrorEnabled()) logger.error(e.getMessage());
        }

        for(Map<String, Object> value : agentList) {
            List<Map<String, Object>> serverList;
            List<NodeInfoVO> nodeList;
            Map<String, Object> serverMap;
            NodeInfoVO vo;

            String nodeGroupId = CastUtil.cString(value.get("nodeGroupId"));

            // The LinkedHashMap keeps hosts in first-seen order and holds each host ID once.
            // Example: group G has rows (host 1, n1), (host 2, n2), (host 1, n3); this gives keys
            // 1 then 2, host 1 listing n1 and n3, host 2 listing n2, hostSize 2 and agentSize 3.
            LinkedHashMap<String, Object> tempMap = new LinkedHashMap<String, Object>();

            // 서버그룹에 대한 ID, NM을 TEMP 객체로 저장.
            for(NodeGroupVO nodeGroup : nodeGroupList) {
                if(StringUtils.equals(nodeGroupId, nodeGroup.getNodeGroupId())) {
                    // Appending through StringBuffer turns a null host name into the text "null",
                    // so the toString call for serverNm below never meets a null value.
                    tempMap.put(CastUtil.cString(nodeGroup.getHostId()), new StringBuffer().append(nodeGroup.getHostNm()).toString());
                }
            }

            Iterator<String> itr = tempMap.keySet().iterator();

            serverList = new ArrayList<Map<String, Object>>();

            // Both counters are per membership. hostSize counts distinct hosts and agentSize
            // counts matching node rows across all of them.
            int hostSize = 0;
            int agentSize = 0;

            // tempMap에 저장된 값을 가지고 해당 서버리스트에 해당하는 agent의 정보를 가져온다.
            while(itr.hasNext()) {
                hostSize += 1;
                nodeList = new ArrayList<NodeInfoVO>();
                serverMap = new HashMap<String, Object>();

                // 서버 도메인 ID
                String key = itr.next();
                serverMap.put("serverId", key);
                serverMap.put("serverNm", tempMap.get(key).toString());

                // All node rows are rescanned for each host, so the work grows with hosts times
                // rows. A row matches only when its group ID and its host ID, as strings, both
                // equal the current ones.
                for(NodeGroupVO node : nodeGroupList) {
                    if(StringUtils.equals(nodeGroupId, node.getNodeGroupId())) {
                        String hostId = CastUtil.cString(node.getHostId());

                        if(StringUtils.equals(key, hostId)) {
                            agentSize += 1;
                            vo = new NodeInfoVO();

                            vo.setSvrId(node.getSvrId());
                            vo.setHostId(node.getHostId());
                            vo.setHostNm(node.getHostNm());
                            vo.setNodeNm(node.getNodeNm());
                            vo.setNodeId(node.getNodeId());
                            vo.setSvrNm(node.getSvrNm());
                            // Two fields are renamed on the way: expireDt becomes expirationDt and
                            // alertYn becomes noticeYn.
                            vo.setExpirationDt(node.getExpireDt());
                            vo.setNoticeYn(node.getAlertYn());
                            vo.setNodeStts(node.getNodeStts());
                            vo.setNodeGroupId(node.getNodeGroupId());
                            vo.setNodeGroupNm(node.getNodeGroupNm());
                            vo.setJavaVer(node.getJavaVer());

                            // The same NodeInfoVO object goes into both the master list and this
                            // host's nodeList.
                            nodeListMaster.add(vo);
                            nodeList.add(vo);
                        }
                    }
                }

                serverMap.put("nodeList", nodeList);
                serverList.add(serverMap);
            }

            value.put("serverList", serverList);
            value.put("hostSize", hostSize);
            value.put("agentSize", agentSize);
        }

        // DB여부 세팅
        if(logger.isDebugEnabled()) logger.debug("getDataSourceNode Select Start");
        // Runs after the grouping loop and sets datasource on the same objects already held in the
        // per-host nodeList entries, so both views show it.
        nodeListMaster = getDataSourceNode(allAgentList, nodeListMaster);
        if(logger.isDebugEnabled()) logger.debug("getDataSourceNode Select Start");

        authenticationInfo.setNodeList(nodeListMaster);
        authenticationInfo.setAgentList(agentList);

        // The session attribute is overwritten on each successful login.
        request.getSession().setAttribute("authenticationInfo", authenticationInfo);

        logger.info("AuthenticationInfo SetData End");

        response.setContentType("application/json");
        response.setCharacterEncoding("utf-8");

        Map<String, Object> result = new HashMap<String, Object>();
        // The reply carries only the success code; the user details stay in the session.
        result.put(ModelKeyCd.RESULT_CODE.getCode(), SuccessFailCd.SUCCESS.getCode());

        Gson gson = new GsonBuilder().create();
        String jsonData = gson.toJson(result);

        PrintWriter out = response.getWriter();
        out.print(jsonData);

        out.flush();
        out.close();
    }

    /**
     * method name : getAgentList
     * method Desc : Agent 리스트에 대한 정보를 가져온다.
     *
     * @return
     */
    private ArrayList<AgentObject> getAgentList() {
        // #################### Local Variables ####################
        // 서버 루트맵
        Map<String, ServerObject> tempRootMap = new TreeMap<String, ServerObject>();

        // 서버 목록
        Enumeration<Integer> sIds = ServerManager.getInstance().getAllServerList();

        // 인풋 value값 관련 변수
        Server server;
        int serverId;
        ServerObject serverObj;

        // #################### Logic ####################
        // 서버 목록만큼 loop
        while(sIds.hasMoreElements()) {
            // 서버 Id
            serverId = sIds.nextElement();

            // 서버 model객체
            server = ServerManager.getInstance().getServer(serverId);
            // 서버 object객체
            serverObj = new ServerObject(serverId, server.getName());

            // Memory figures are filled only for open servers; a closed server still gets a root
            // node with its name.
            if(server.isOpen()) {
                serverObj.setTotalMemory(server.getTotalMemory());
                serverObj.setUsedMemory(server.getUsedMemory());
            }

            // Roots are keyed by server name in a TreeMap, so when two servers share a name only
            // the last one is kept, and agents find their root through that name.
            tempRootMap.put(server.getName(), serverObj);
        }

        AgentModelThread agentThread = AgentModelThread.getInstance();

        AgentObject[] agentList = agentThread.getObjectList();

        // The array is copied into a new list, so the returned list is separate from the array the
        // model thread hands out.
        ArrayList<AgentObject> objectList = new ArrayList<AgentObject>(Arrays.asList(agentList));

        // Agent object 정의
        int inx;
        Object o;
        HierarchyObject child;
        String childName;
        HierarchyObject beforeDummyObj;

        // #################### Logic ####################
        // Agent list 길이만큼 loop
        for(AgentObject agent : objectList) {
            serverId = agent.getServerId();
            server = ServerManager.getInstance().getServer(serverId);

            // An agent whose server is unknown, or whose server has no root, is skipped and gets
            // no parent, but it stays in the returned list.
            if(server == null) {
                continue;
            }

            serverObj = tempRootMap.get(server.getName());

            if(serverObj == null) {
                continue;
            }

            String objName = agent.getObjName();
            o = serverObj;

            // Visits every slash after the first character of objName and creates or reuses each
            // prefix node. For /a/b/c the slashes at 2 and 4 give /a and then /a/b; a missing
            // prefix becomes a DummyObject placeholder, and the agent is then put under /a/b with
            // the key /a/b/c.
            for(inx = objName.indexOf("/", 1); inx != -1; inx = objName.indexOf("/", inx + 1)) {
                childName = objName.substring(0, inx);
                child = ((HierarchyObject) o).getChild(childName);

                if(child == null) {
                    child = new DummyObject(childName);
                    child.setParent((HierarchyObject) o);
                    ((HierarchyObject) o).putChild(childName, child);
                }
                o = child;
            }
            // putChild returns whatever was stored under that name before. If that was a
            // placeholder made for an earlier agent's deeper path, its children move to this
            // agent, so agents already attached below it stay in the tree.
            beforeDummyObj = ((HierarchyObject) o).putChild(objName, agent);

            if(beforeDummyObj != null) {
                if ((beforeDummyObj instanceof DummyObject)) {
                    agent.setChildMap(((DummyObject) beforeDummyObj).getChildMap());
                }
            }
            // The parent is the last prefix node, or the server root when objName has no slash
            // after its first character.
            agent.setParent((HierarchyObject) o);
        }
        // Returns every agent from the model thread, skipped ones included; the server roots are
        // not returned.
        return objectList;
    }

    /**
     * method name : getDataSourceNode
     * method Desc : agent가 db정보가 있는지 확인
     *
     * @param allAgentList
     * @param nodeInfoList
     * @return
     */
    private List<NodeInfoVO> getDataSourceNode(ArrayList<AgentObject> allAgentList, List<NodeInfoVO> nodeInfoList) {
        // 해당 Agent의 객체를 가져온다.
        if(allAgentList == null) {
            // Without an agent tree the node list is returned as it came in.
            return nodeInfoList;
        }

        try {
            for(NodeInfoVO nodeinfo : nodeInfoList) {
                AgentObject agentObject = null;

                for(AgentObject agent : allAgentList) {
                    // An agent matches a node when its object hash equals the node ID; the first
                    // match wins.
                    if(agent.getObjHash() == nodeinfo.getNodeId()) {
                        agentObject = agent;
                        break;
                    }
                }

                List<NodeVO> datasource = new ArrayList<NodeVO>();

                if(agentObject != null) {
                    // Only direct children of the matched agent are checked; deeper descendants
                    // are not searched.
                    Object[] child = agentObject.getSortedChildArray();

                    for(Object obj : child) {
                        if(obj instanceof AgentObject) {
                            // 자식의 Agent 정보
                            AgentObject agentObj = (AgentObject) obj;

                            // Children whose object type is datasource are kept, each recorded
                            // with its server ID, hash and name.
                            if(StringUtils.equals(agentObj.getObjType(), "datasource")) {
                                // DB여부
                                NodeVO nodeVo = new NodeVO();

                                nodeVo.setSvrId(agentObj.getServerId());
                                nodeVo.setNodeId(agentObj.getObjHash());
                                nodeVo.setNodeNm(agentObj.getObjName());

                                datasource.add(nodeVo);
                            }
                        }
                    }
                }

                // datasource is set only when at least one child matched, so a node with none
                // keeps whatever value it already had.
                if(datasource.size() > 0) {
                    nodeinfo.setDatasource(datasource);
                }
            }
            return nodeInfoList;
        } catch(Throwable t) {
            // Any Throwable, Errors included, is logged, and the list is returned holding whatever
            // datasources were set before the failure.
            if(logger.isErrorEnabled()) logger.error(t.toString());
        }
        return nodeInfoList;
    }
}
