/*
 * Authenticates users against an LDAP directory and reads their directory attributes, turning each
 * outcome into a short auth code string on a new PrevAuthenticationInfo. Both methods use the same
 * injected host, port, base DN and connection id and password. Both turn on SSL only when the port
 * is "636". checkAuth maps the boolean login result and exception messages to codes.
 * getLdapUserInfo copies the returned attribute map into the value object.
 */
package com.garvitix.watchapm.context.security.util;

import com.garvitix.watchapm.context.security.vo.PrevAuthenticationInfo;

import java.util.HashMap;
import java.util.Map;

import javax.naming.CommunicationException;

import nets.ldap.ADUtilSSL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class KtLdapUtil {

	private static Logger logger =  LoggerFactory.getLogger(KtLdapUtil.class);

	/**
	 * Spring evaluates each expression against a bean named appProp; the connection id and
	 * password are passed to every ADUtilSSL call alongside the user's own id.
	 */
	@Value("#{appProp['ldap.conn_id']}")
	public String ldapConnId;

	@Value("#{appProp['ldap.conn_pwd']}")
	public String ldapConnPwd;

	@Value("#{appProp['ldap.host']}")
	public String ldapHost;

	@Value("#{appProp['ldap.port']}")
	public String ldapPort;

	@Value("#{appProp['ldap.base_dn']}")
    public String ldapBaseDn;

    /**
     * Returns a new object whose auth code is the only field set: "S000" on success, "LDAPE2" on a
     * refused login, and other LDAPE codes chosen from the exception type or message.
     */
    public PrevAuthenticationInfo checkAuth(String loginID, String loginpwd) {
    	PrevAuthenticationInfo prevAuthenticationInfo = new PrevAuthenticationInfo();

		boolean bLogin = false;
		boolean bSSL = false;

		// Only the exact string "636" enables SSL; any other port value, including null, leaves it
		// off.
		if ("636".equals(ldapPort)) {
			bSSL = true;
		}

		if ( logger.isInfoEnabled() ) {
			// The login password is left out of this log line, while the login id is included.
			logger.info("LDAP Host : {}, Port : {}, BaseDn : {}, ID : {}, ConnId : {}, SSL : {}",
					ldapHost, ldapPort, ldapBaseDn, loginID, ldapConnId, bSSL);
		}
		try {

			bLogin = ADUtilSSL.auth_basic_try(
					ldapHost
					, ldapPort
					, ldapBaseDn
					, loginID
					, loginpwd
					, ldapConnId
					, ldapConnPwd
					, bSSL
					);
			if ( !bLogin ) {
				prevAuthenticationInfo.setAuthCode("LDAPE2");
			}
			else {
				prevAuthenticationInfo.setAuthCode("S000");
			}
		}
		catch(CommunicationException e1) {
			// This handler must stay ahead of the general Exception one, since Java rejects a
			// subclass catch placed after its superclass.
			if ( logger.isErrorEnabled()) {
				logger.error("{}", e1.getMessage());
			}
			prevAuthenticationInfo.setAuthCode("LDAPE3");
		}
		catch(Exception e2) {
			// String.valueOf turns a null message into "null", so the contains checks never throw;
			// for example a message containing "data 0004" yields "LDAPE6", and an unmatched one
			// falls back to "LDAPE2".
			String message = String.valueOf(e2.getMessage());
			if ( logger.isErrorEnabled()) {
				logger.error("{}", message);
			}

			if ( message.contains("data 0003") ) {
				prevAuthenticationInfo.setAuthCode("LDAPE4");
			}
			else if ( message.contains("data 0004") ) {
				prevAuthenticationInfo.setAuthCode("LDAPE6");
			}
			else if ( message.contains("data 0005") ) {
				prevAuthenticationInfo.setAuthCode("LDAPE2");
			}
			else if ( message.contains("data 0006") ) {
				prevAuthenticationInfo.setAuthCode("LDAPE5");
			}
			else {
				prevAuthenticationInfo.setAuthCode("LDAPE2");
			}
		}

	    return prevAuthenticationInfo;
    }

    public PrevAuthenticationInfo getLdapUserInfo(String loginID)
    {
    	PrevAuthenticationInfo prevAuthenticationInfo = new PrevAuthenticationInfo();

		boolean bSSL = false;

		if ("636".equals(ldapPort)) {
			bSSL = true;
		}

		// Starts empty so that if the query throws with an unmatched message, the size check below
		// fails and the object comes back with no auth code and no user fields.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map = ADUtilSSL.query_userinfo(
						ldapHost
						, ldapPort
						, ldapBaseDn
						, loginID
						, ldapConnId
						, ldapConnPwd
						, bSSL
						);
			map.put("userId", loginID);
		}
		catch(Exception e) {

			if ( logger.isErrorEnabled()) {
				logger.error(e.getMessage());
			}

			String message = String.valueOf(e.getMessage());

			// indexOf > 0 needs the marker to appear after the first character of the message; a
			// match returns early with only the auth code set.
			if ( message.indexOf("data 0001") > 0 ) {
				prevAuthenticationInfo.setAuthCode("LDAPE0");
				return prevAuthenticationInfo;
			}
			else if ( message.indexOf("data 0003") > 0 ) {
				prevAuthenticationInfo.setAuthCode("LDAPE1");
				return prevAuthenticationInfo;
			}
		}

		// After a successful query, putting userId makes the map non-empty, so this branch runs;
		// each value is cast to String and a missing key leaves that field null.
		if ( map.size() > 0 ) {
			String userId = (String)map.get("userId");
			String userName = (String)map.get("userName");
			String deptName = (String)map.get("deptName");
			String agencyName = (String)map.get("agencyName");
			String companyName = (String)map.get("companyName");
			String mobile = (String)map.get("mobile");
			String email = (String)map.get("email");

			prevAuthenticationInfo.setUserId(userId);
			prevAuthenticationInfo.setUserNm(userName);
			prevAuthenticationInfo.setCmpnNm(companyName) ;
			prevAuthenticationInfo.setAgencyNm(agencyName);
			prevAuthenticationInfo.setDeptNm(deptName);
			prevAuthenticationInfo.setTelNo(mobile);
			prevAuthenticationInfo.setEmail(email);
			prevAuthenticationInfo.setAuthCode("S000");
		}

	    return prevAuthenticationInfo;
    }
}
