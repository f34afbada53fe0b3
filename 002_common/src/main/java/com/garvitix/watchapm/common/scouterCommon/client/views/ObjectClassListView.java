package com.garvitix.watchapm.common.scouterCommon.client.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.ClassData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;

/**
 * 에이전트 JVM 에 로드된 클래스 목록 (페이지 단위, 이름 검색) 과 클래스 하나의 설명
 * OBJECT_CLASS_LIST 요청: objHash, page (1 부터), filter (이름에 포함, 빈 값 = 전체)
 *   / 응답 MapPack: totalPage, ListValue type, name, superClass, interfaces, resource (그 페이지의 클래스들)
 * OBJECT_CLASS_DESC 요청: objHash, class (클래스 이름) / 응답 MapPack: class (설명 text)
 */
public class ObjectClassListView {

	private static final Logger logger = LoggerFactory.getLogger(ObjectClassListView.class);

	/**
	 * 결과: ClassData (ArrayList<ClassData>), totalPage (Integer). 응답이 없으면 빈 Map
	 */
	public static Map<String, Object> load(int serverId, int objHash, String filter, int page) {
		Map<String, Object> result = new HashMap<String, Object>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			param.put("page", page);
			param.put("filter", filter);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.OBJECT_CLASS_LIST, param);
			if (out != null) {
				ListValue type = out.getList("type");
				ListValue name = out.getList("name");
				ListValue superClass = out.getList("superClass");
				ListValue interfaces = out.getList("interfaces");
				ListValue resource = out.getList("resource");
				ArrayList<ClassData> list = new ArrayList<ClassData>();
				for (int i = 0; i < name.size(); i++) {
					list.add(new ClassData(type.getString(i), name.getString(i), superClass.getString(i), interfaces.getString(i), resource.getString(i)));
				}
				result.put("ClassData", list);
				result.put("totalPage", out.getInt("totalPage"));
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("ObjectClassListView.load objHash : {}, {}", objHash, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return result;
	}

	public static String openDescription(int serverId, int objHash, String className) {
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			param.put("class", className);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.OBJECT_CLASS_DESC, param);
			if (out != null) {
				return out.getText("class");
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("ObjectClassListView.openDescription {} : {}", className, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return "";
	}
}
