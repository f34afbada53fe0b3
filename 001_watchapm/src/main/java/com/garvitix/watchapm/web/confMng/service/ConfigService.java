/*
 * Declares one listing of ConfItemVO entries filtered by a condition map, with no checked
 * exceptions.
 */
package com.garvitix.watchapm.web.confMng.service;

import com.garvitix.watchapm.web.confMng.vo.ConfItemVO;

import java.util.List;
import java.util.Map;

public interface ConfigService
{
 public List<ConfItemVO> listConfItem(Map<String, Object> cond);
}
