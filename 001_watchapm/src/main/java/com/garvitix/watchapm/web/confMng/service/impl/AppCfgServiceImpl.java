/*
 * Passes application configuration operations through to the injected AppCfgDao and returns its
 * results unchanged. Lists come back as row maps rather than value objects, and a single
 * configuration value can be looked up as a string by its id. The batch delete is the only method
 * with its own logic: it calls the single-key delete once per id.
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.web.confMng.dao.AppCfgDao;
import com.garvitix.watchapm.web.confMng.service.AppCfgService;
import com.garvitix.watchapm.web.confMng.vo.AppCfgVO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * App기동정보서비스구현
 *
 */
@Repository( "appCfgService" )
public class AppCfgServiceImpl implements AppCfgService {
    @Resource( name = "appCfgDao" )
    private AppCfgDao appCfgDao;

    @Override
    public int selectCountAppCfg (Map<String, Object> cond) throws Exception {
        return appCfgDao.selectCountAppCfg( cond );
    }

    @Override
    public List<Map<String, Object>> selectAppCfgs(Map<String, Object> cond) throws Exception {
        return appCfgDao.selectAppCfgs( cond );
    }

    @Override
    public AppCfgVO selectAppCfg(String appCfgId) throws Exception {
        return appCfgDao.selectAppCfg( appCfgId );
    }

    @Override
    public String selectAppCfgVal(String cfgId) throws Exception {
        // Returns only the value for the given configuration id, exactly as the DAO yields it.
        return appCfgDao.selectAppCfgVal( cfgId );
    }

    @Override
    public int insertAppCfg(AppCfgVO appCfgVO) throws Exception {
        return appCfgDao.insertAppCfg( appCfgVO );
    }

    @Override
    public int updateAppCfgByPk(String appCfgId, Map<String, Object> vmap) throws Exception {
        return appCfgDao.updateAppCfgByPk( appCfgId, vmap );
    }

    @Override
    public int updateAppCfgByCond(Map<String, Object> cond, Map<String,Object> vmap) throws Exception {
        return appCfgDao.updateAppCfgByCond( cond, vmap );
    }

    @Override
    public int deleteAppCfgByPk(String appCfgId) throws Exception {
        return appCfgDao.deleteAppCfgByPk( appCfgId );
    }

	@Override
	public int deleteAppCfgByPks(String[] appCfgIds) throws Exception {
		// Sums the rows that each single-key delete reports. An empty array returns 0 without
		// calling the DAO, and a null array throws NullPointerException at the length check. For
		// example, two ids that delete 1 and 0 rows give 1.
		int rsInt = 0;
		for(int i=0;i<appCfgIds.length;i++){
			rsInt += appCfgDao.deleteAppCfgByPk(appCfgIds[i]);
		}
		return rsInt;
		
	}
}
