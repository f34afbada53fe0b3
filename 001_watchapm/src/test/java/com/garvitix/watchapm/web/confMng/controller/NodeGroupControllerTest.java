/*
 * Drives NodeGroupController's /confMng node group jobs through MockMvc: adding, searching,
 * exporting, filling with members, listing hosts in and out of a group, reordering, renaming and
 * deleting. It also checks that duplicate or missing names and a plain user's session are refused.
 * insertNodeGroup is given no id, so the tests create groups by name and read the id back with
 * groupId. Names start with a per-instance nanoTime prefix and the nodes use ids nodeId and nodeId
 * + 1, which lets deleteRows find every row after each test.
 */
package com.garvitix.watchapm.web.confMng.controller;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garvitix.watchapm.WebTestBase;
import com.garvitix.watchapm.web.common.util.CmmUtil;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** NodeGroupController's node group jobs, on node groups and nodes the tests insert. */
public class NodeGroupControllerTest extends WebTestBase {

	private final String prefix = "t8g-" + System.nanoTime();

	/**
	 * The cast keeps the low 32 bits of nanoTime. The second node is nodeId + 1.
	 */
	private final int nodeId = (int) System.nanoTime();

	/**
	 * Deletes members, then nodes, then groups. Groups are matched by name pattern because their
	 * ids are not held here; the pattern also catches the renamed -A2 and -B2.
	 */
	@After
	public void deleteRows() {
		jdbc.update("DELETE FROM tb_node_group_mbr WHERE node_id IN (?, ?)", nodeId, nodeId + 1);
		jdbc.update("DELETE FROM tb_node WHERE node_id IN (?, ?)", nodeId, nodeId + 1);
		jdbc.update("DELETE FROM tb_node_group WHERE node_group_nm LIKE ?", prefix + "%");
		jdbc.update("DELETE FROM tb_user WHERE user_id = ?", prefix);
	}

	/**
	 * Spring's queryForObject throws unless exactly one row matches, so a lookup fails if the name
	 * is missing or duplicated.
	 */
	private String groupId(String nodeGroupNm) {
		return jdbc.queryForObject("SELECT node_group_id FROM tb_node_group WHERE node_group_nm = ?", String.class, nodeGroupNm);
	}

	@Test
	public void nodeGroupsAreAddedListedFilledReorderedChangedAndDeleted() throws Exception {
		MockHttpSession admin = loginAdmin();
		// Inserted directly with svr_id 1 and type host, so they can be added as members and show
		// up in selectHosts.
		for (int i = 0; i < 2; i++) {
			jdbc.update("INSERT INTO tb_node (node_id, svr_id, node_nm, node_typ) VALUES (?, 1, ?, 'host')", nodeId + i, prefix + "-node" + i);
		}
		// Only A is given groupTyp svc; B is added without one.
		mvc.perform(post("/confMng/insertNodeGroup").session(admin).param("nodeGroupNm", prefix + "-A").param("groupTyp", "svc"))
			.andExpect(jsonPath("$.result").value("success"));
		mvc.perform(post("/confMng/insertNodeGroup").session(admin).param("nodeGroupNm", prefix + "-B"))
			.andExpect(jsonPath("$.result").value("success"));
		String a = groupId(prefix + "-A");
		String b = groupId(prefix + "-B");

		// The svc filter leaves only A out of the two prefix groups, and a new group's orderSeq is
		// 99999.
		mvc.perform(post("/confMng/listNodeGroup").session(admin).param("sch_nodeGroupNm", prefix).param("sch_groupTyp", "svc"))
			.andExpect(jsonPath("$.result").value("success"))
			.andExpect(jsonPath("$.totalCount").value(1))
			.andExpect(jsonPath("$.nodeGroups[0].nodeGroupId").value(a))
			.andExpect(jsonPath("$.nodeGroups[0].orderSeq").value(99999));
		// B, which has no groupTyp, is still among the groups listSvcGrp returns.
		mvc.perform(post("/confMng/listSvcGrp").session(admin))
			.andExpect(jsonPath("$[*].nodeGroupId", hasItem(b)));
		// The export goes to the NodeGroupExport view as a list of maps keyed by property name,
		// with A first.
		List<?> exported = (List<?>) mvc.perform(post("/confMng/exportNodeGroup").session(admin).param("sch_nodeGroupNm", prefix))
			.andExpect(forwardedUrl("/WEB-INF/views/org/NodeGroupExport.jsp"))
			.andReturn().getModelAndView().getModel().get("nodeGroups");
		assertEquals(2, exported.size());
		assertEquals(prefix + "-A", ((Map<?, ?>) exported.get(0)).get("nodeGroupNm"));

		// members: "svrId=====nodeId=====nodeNm", comma separated
		mvc.perform(post("/confMng/addNodeGroupMbr").session(admin).param("nodeGroupId", a)
				.param("oid", "1=====" + nodeId + "=====" + prefix + "-node0,1=====" + (nodeId + 1) + "=====" + prefix + "-node1"))
			.andExpect(jsonPath("$.result").value("success"));
		// Both members come back, node1 second.
		mvc.perform(post("/confMng/getNodeGroup").session(admin).param("nodeGroupId", a))
			.andExpect(jsonPath("$.nodeGroupNm").value(prefix + "-A"))
			.andExpect(jsonPath("$.mbrs.length()").value(2))
			.andExpect(jsonPath("$.mbrs[1].nodeNm").value(prefix + "-node1"));
		// div alloc lists hosts that are members of the group. div else lists those that are not,
		// so node0 appears for B but not for A.
		mvc.perform(post("/confMng/selectHosts").session(admin).param("nodeGroupId", a).param("div", "alloc"))
			.andExpect(jsonPath("$.hostList[*].nodeId", hasItem(nodeId + 1)));
		mvc.perform(post("/confMng/selectHosts").session(admin).param("nodeGroupId", b).param("div", "else"))
			.andExpect(jsonPath("$.hostList[*].nodeId", hasItem(nodeId)));
		mvc.perform(post("/confMng/selectHosts").session(admin).param("nodeGroupId", a).param("div", "else"))
			.andExpect(jsonPath("$.hostList[*].nodeId", not(hasItem(nodeId))));

		mvc.perform(post("/confMng/updateNodeGroup").session(admin).param("nodeGroupId", a).param("nodeGroupNm", prefix + "-A2")
				.param("nodeGroupCode", "WEB").param("nodeGroupDomain", "web.local").param("groupTyp", "svc"))
			.andExpect(jsonPath("$.result").value("success"));
		// oid pairs a group id and an orderSeq joined by =====, comma separated: B gets 1, A gets
		// 2. Sending no oid gives fail with 0901.
		mvc.perform(post("/confMng/updateNodeGroupOrderBy").session(admin).param("oid", b + "=====1," + a + "=====2"))
			.andExpect(jsonPath("$.result").value("success"));
		mvc.perform(post("/confMng/updateNodeGroupOrderBy").session(admin))
			.andExpect(jsonPath("$.result").value("fail")).andExpect(jsonPath("$.resultCode").value("0901"));
		mvc.perform(post("/confMng/updateNodeGroupByPk").session(admin).param("nodeGroupId", b).param("nodeGroupNm", prefix + "-B2"))
			.andExpect(jsonPath("$.result").value("success"));
		// A's new name and domain, and its order_seq of 2, are in the row. B's id now resolves
		// from its new name.
		Map<String, Object> rowA = jdbc.queryForMap("SELECT * FROM tb_node_group WHERE node_group_id = ?", a);
		assertEquals(prefix + "-A2", rowA.get("node_group_nm"));
		assertEquals("web.local", rowA.get("node_group_domain"));
		assertEquals(2, rowA.get("order_seq"));
		assertEquals(b, groupId(prefix + "-B2"));
		// With orderSeq 1, B lists first.
		mvc.perform(post("/confMng/listNodeGroup").session(admin).param("sch_nodeGroupNm", prefix))
			.andExpect(jsonPath("$.nodeGroups[0].nodeGroupId").value(b));

		// a group with members is not deleted alone; the list delete takes the members with it
		mvc.perform(post("/confMng/deleteNodeGroup").session(admin).param("nodeGroupId", a))
			.andExpect(jsonPath("$.resultCode").value("0108"));
		// B has no members and is deleted. deleteNodeGroupList then removes A together with its
		// two members.
		mvc.perform(post("/confMng/deleteNodeGroup").session(admin).param("nodeGroupId", b))
			.andExpect(jsonPath("$.result").value("success"));
		mvc.perform(post("/confMng/deleteNodeGroupList").session(admin).param("ids", a))
			.andExpect(jsonPath("$.result").value("success"));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_node_group WHERE node_group_id IN (?, ?)", Integer.class, a, b));
		assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_node_group_mbr WHERE node_group_id = ?", Integer.class, a));
	}

	/**
	 * Duplicate names give 0105, both on insert and when renaming -2 to the first group's name. A
	 * request with no nodeGroupNm gives 0101.
	 */
	@Test
	public void nameRulesAndTheAdminRuleRefuseChanges() throws Exception {
		MockHttpSession admin = loginAdmin();
		mvc.perform(post("/confMng/insertNodeGroup").session(admin).param("nodeGroupNm", prefix))
			.andExpect(jsonPath("$.result").value("success"));
		mvc.perform(post("/confMng/insertNodeGroup").session(admin).param("nodeGroupNm", prefix + "-2"))
			.andExpect(jsonPath("$.result").value("success"));
		mvc.perform(post("/confMng/insertNodeGroup").session(admin).param("nodeGroupNm", prefix))
			.andExpect(jsonPath("$.resultCode").value("0105"));
		mvc.perform(post("/confMng/insertNodeGroup").session(admin))
			.andExpect(jsonPath("$.resultCode").value("0101"));
		mvc.perform(post("/confMng/updateNodeGroup").session(admin).param("nodeGroupId", groupId(prefix + "-2")).param("nodeGroupNm", prefix))
			.andExpect(jsonPath("$.resultCode").value("0105"));
		mvc.perform(post("/confMng/updateNodeGroupByPk").session(admin).param("nodeGroupId", groupId(prefix)))
			.andExpect(jsonPath("$.resultCode").value("0101"));

		jdbc.update("INSERT INTO tb_user (user_id, user_nm, pwd, pwd_typ, pwd_chng_dt, approval_stts, user_typ)"
				+ " VALUES (?, '시험사용자', ?, 'sha256', NOW(), 'Y', 'user')", prefix, CmmUtil.makeSHA256("User1234!"));
		MockHttpSession user = login(prefix, "User1234!");
		// Every job gets the same parameters, and each must answer 0999 for the plain user.
		// Afterwards exactly the two admin-made groups remain.
		for (String job : new String[] { "listNodeGroup", "insertNodeGroup", "updateNodeGroupByPk", "deleteNodeGroup", "deleteNodeGroupList" }) {
			mvc.perform(post("/confMng/" + job).session(user).param("nodeGroupId", groupId(prefix)).param("ids", groupId(prefix))
					.param("nodeGroupNm", prefix + "-3"))
				.andExpect(jsonPath("$.resultCode").value("0999"));
		}
		assertEquals(2, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tb_node_group WHERE node_group_nm LIKE ?", Integer.class, prefix + "%"));
	}
}
