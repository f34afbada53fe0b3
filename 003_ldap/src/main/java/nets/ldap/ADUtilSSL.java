package nets.ldap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.Rdn;

public class ADUtilSSL {
	
	public static void main(String[] args) {
	}

	private static void testCallMethod()
	{
	}
	
	
	/**
	 * 서비스 계정 확인 후 사용자 기본 인증을 수행하는 메서드
	 * 
	 * @param host 인증 서버 IP
	 * @param port 인증 서버 Port
	 * @param baseDN 서버 계정
	 * @param loginID 사용자 ID
	 * @param pwd 비밀번호
	 * @param connID 접속계정
	 * @param connPWD 접속패스워드
	 * @return boolean 인증여부
	 */
	public static boolean auth_basic_try(String host,String port,String baseDN,String loginID,String pwd,String connID,String connPWD,boolean bSSL) throws Exception {
		boolean bFlag = false;
		
		try {
			// 서비스 계정 로그인 확인
			boolean blogin = checkServiceAccount(host,port,baseDN,connID,connPWD,bSSL);
			
			if (blogin) {
				auth_basic(host,port,baseDN,loginID,pwd,bSSL);
				bFlag = true;
			}

			return bFlag;
		} catch(Exception e1) {
			throw e1;
		}
	}
	/**
	 * SSO 인증에서 비밀변호 유효기간을 검증하기 위한 메서드
	 * 사용자 계정의 패스워드 만기일 속성을 가져와서 만기일이 오늘날자와 비교하여 과거 이면 AD인증을 통과하더라도
	 * 비밀번호 만기 입니다. 를 exception 처리하여 에러 메시지를 표시한다.
	 * 패스워드 만기일 속성이 없을 경우에는 정상적으로 로그인 되도록 true를 반환
	 * 
	 * @param host 인증 서버 IP
	 * @param port 인증 서버 Port
	 * @param baseDN 서버 계정
	 * @param loginID 사용자 ID
	 * @param pwd 비밀번호
	 * @param connID 접속계정
	 * @param connPWD 접속패스워드
	 * @return boolean true:인증성공, false:인증실패
	 */
	public static boolean auth_loginPeriod(String host, String port, String baseDN, String loginID, String pwd,String connID,String connPWD,boolean bSSL) throws Exception {
		boolean bFlag = false;

		try {
			// 서비스 계정 로그인 확인
			boolean blogin = checkServiceAccount(host,port,baseDN,connID,connPWD,bSSL);
			
			if (blogin) {
		        bFlag = auth_loginPeriod(host,port,baseDN,loginID,pwd,bSSL);
			}

			return bFlag;
		} catch(Exception e1) {
			throw e1;
		}
	}	
	public static String getPwdExpiredDate(String host,String port,String baseDN,String loginID,String connID,String connPWD,boolean bSSL) throws Exception {
        LdapContext ldapContext = null;
        String expiredDate = "";
		
		// The text after the first comma becomes the connection base, for example
		// "OU=Users,DC=corp,DC=local" gives "DC=corp,DC=local". With no comma, indexOf gives -1,
		// so the whole string is kept.
		String connBaseDN = baseDN.substring(baseDN.indexOf(",") + 1,baseDN.length());

		try {
			// 서비스 계정 로그인 확인
			boolean blogin = checkServiceAccount(host,port,baseDN,connID,connPWD,bSSL);
			
	        if(blogin) {
	        	// 지정한 계정으로 설정한 이름을 갖는 Context 생성
	        	ldapContext= getADContext(host,port,connBaseDN,connID,connPWD,bSSL);
	        	Map userInfo = getUserProperties(ldapContext, baseDN, loginID);
	        	
	        	// An empty map means no listed attribute was found or the search failed inside
	        	// getUserProperties, and both are reported as a missing user.
	        	if (userInfo.size() <= 0) throw new Exception("CredentialException: [comment: 존재하지 않는 사용자 계정입니다., data 0001]");
	        	
	        	// pwdChangeDate is always present in a non-empty map, defaulting to "", so these
	        	// equals calls never see null. Both "" and "0" are returned as "".
	        	if (!userInfo.get("pwdChangeDate").equals("") && !userInfo.get("pwdChangeDate").equals("0")) {
	        		expiredDate = (String) userInfo.get("pwdChangeDate");
	        	} else {
	        		expiredDate = "";
	        	}
	        }
		} catch(Exception e) {
			throw e;
		} finally {
			try {
			    if(ldapContext != null) {
			      ldapContext.close();
			      ldapContext = null;
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			} 	
		}
		
		return expiredDate;
	}
	/*
	 * 사용자의 oldcn 속성을 검색하는 메서드
	 */
	public static String query_oldcn(String host,String port,String baseDN,String loginID,String connID,String connPWD,boolean bSSL) throws Exception {
        LdapContext ldapContext = null;
        String oldCn = "";
		// Same base derivation as in getPwdExpiredDate: the part after the first comma, or the
		// whole string if there is none.
		String connBaseDN = baseDN.substring(baseDN.indexOf(",") + 1,baseDN.length());
		try {
			boolean blogin = checkServiceAccount(host,port,baseDN,connID,connPWD,bSSL);
	        if(blogin) {
	        	// 지정한 계정으로 설정한 이름을 갖는 Context 생성
	        	ldapContext= getADContext(host,port,connBaseDN,connID,connPWD,bSSL);
	        	String filter = "(&(objectclass=user)(samAccountName=" + escapeFilterValue(loginID) + "))";
	        	Properties prop = searchUserProperties(ldapContext,baseDN,filter);
	            // Returns "" when the user has no oldcn attribute or no entry matched, and only
	            // the first value when there are several.
	            oldCn = getPropertyValue(prop, "oldcn");
	        }
		} catch(Exception e) {
			throw e;
		} finally {
			try {
			    if(ldapContext != null) {
			      ldapContext.close();
			      ldapContext = null;
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			} 	
		}
		
		return oldCn;
	}	
	/**
	 * binding 후 사용자 정보를 가져옴
	 * 
	 * @param host 인증 서버 IP
	 * @param port 인증 서버 Port
	 * @param baseDN 서버 계정
	 * @param loginID 사용자 ID
	 * @param connID 접속계정
	 * @param connPWD 접속패스워드
	 * @return Map 사용자 정보Map
	 */	
	public static Map query_userinfo(String host,String port,String baseDN,String loginID,String connID,String connPWD,boolean bSSL) throws Exception {
        LdapContext ldapContext = null;
        Map map = null;
		String connBaseDN = baseDN.substring(baseDN.indexOf(",") + 1,baseDN.length());
		try {
			boolean blogin = checkServiceAccount(host,port,baseDN,connID,connPWD,bSSL);
	        if(blogin) {
	        	// 지정한 계정으로 설정한 이름을 갖는 Context 생성
	        	ldapContext= getADContext(host,port,connBaseDN,connID,connPWD,bSSL);
	        	map = getUserProperties(ldapContext, baseDN, loginID);
	        	// An empty map here means no user was found or the search failed, because
	        	// getUserProperties swallows exceptions.
	        	if(map.size() < 1) throw new Exception("CredentialException: [comment: 존재하지 않는 사용자 계정입니다., data 0001]");
	        }
		} catch(Exception e1) {
			throw e1;
		} finally {
			try {
			    if(ldapContext != null) {
			      ldapContext.close();
			      ldapContext = null;
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			} 
		}
		
		return map;
	}	
	
	/**
	 * binding 후 사용자 조직 정보를 가져옴
	 * 
	 * @param host 인증 서버 IP
	 * @param port 인증 서버 Port
	 * @param baseDN 서버 계정
	 * @param loginID 사용자 ID
	 * @param connID 접속계정
	 * @param connPWD 접속패스워드
	 * @return Map 사용자 조직 정보Map
	 */	
	public static Map query_userorg(String host,String port,String baseDN,String loginID,String connID,String connPWD,boolean bSSL) throws Exception {
        LdapContext ldapContext = null;
        Map map = null;
		String connBaseDN = baseDN.substring(baseDN.indexOf(",") + 1,baseDN.length());
		try {
			boolean blogin = checkServiceAccount(host,port,baseDN,connID,connPWD,bSSL);
	        if(blogin) {
	        	// 지정한 계정으로 설정한 이름을 갖는 Context 생성
	        	ldapContext= getADContext(host,port,connBaseDN,connID,connPWD,bSSL);
	        	map = getUserOrgProperties(ldapContext, baseDN, loginID);
	        	// Same rule as query_userinfo: an empty map becomes the missing-user error.
	        	if(map.size() < 1) throw new Exception("CredentialException: [comment: 존재하지 않는 사용자 계정입니다., data 0001]");
	        }
		} catch(Exception e1) {
			throw e1;
		} finally {
			try {
			    if(ldapContext != null) {
			      ldapContext.close();
			      ldapContext = null;
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			} 
		}
		
		return map;
	}	
	
	// 서비스 계정 로그인 확인
	private static boolean checkServiceAccount(String host,String port,String baseDN,String connID,String connPWD,boolean bSSL) throws Exception {
		boolean bLogin = false;
        LdapContext ldapContext = null;
		String connBaseDN = baseDN.substring(baseDN.indexOf(",") + 1,baseDN.length());
	
		try {
			// 지정한 계정으로 설정한 이름을 갖는 Context 생성
			ldapContext= getADContext(host,port,connBaseDN,connID,connPWD,bSSL);
			bLogin = true;
		} catch(Exception ex) {
			// The bind error message is searched for server codes and mapped to this class's own
			// messages. indexOf > 0 only matches text that starts after the first character. Any
			// other failure is rethrown unchanged.
			if(ex.getMessage().indexOf("data 701")> 0) {
				throw new Exception("AccountExpiredException: [comment: 서비스계정이 만료되었습니다., data 0006]");
			} else if(ex.getMessage().indexOf("data 52e")> 0) {
				throw new Exception("AuthenticationException: [comment: 서비스 계정이 잘못되었습니다., data 0003]");
			} else if(ex.getMessage().indexOf("data 525")> 0) {
				throw new Exception("AuthenticationException: [comment: 존재하지 않는 서비스계정입니다., data 0001]");
			} else {
				throw ex ;
			}
		} finally {
			// Close errors are only printed, so they never replace the result or the exception
			// already in flight.
			try {
			    if(ldapContext != null) {
			      ldapContext.close();
			      ldapContext = null;
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			} 	
		}
		
		return bLogin;		
	}
	
    // ldapContext를 생성하는 메소드
    private static LdapContext getADContext(String host,String port,String baseDN,String loginID, String pwd,boolean bSSL) throws Exception
    {
        // [1]. 예외 처리
        // 1.1. Login DN이 없거나 설정되지 않은 경우
        if((loginID == null) || (loginID.trim().equals("")))
            // 1.1.1. Exception처리한다.
            throw new Exception("NullDNException");

        // 1.2. Login 비밀번호가 없거나 설정되지 않은 경우	
        if((pwd == null) || (pwd.trim().equals("")))
            // 1.2.1. Exception처리한다.
            throw new Exception("NullPasswordException");

        try
        {
            // [2].LDAP연결에 필요한 설정정보를 가져온다.
            Hashtable env = getADConnConfig(host,port,baseDN,loginID, pwd,bSSL);
            // [3].LdapContext객체를 생성한다.
            return new InitialLdapContext(env, null);
        } catch(Exception e) {
            throw e;
        }
    }

	
    // LDAP접속에 필요한 설정정보를 맵에 담는 메소드
    // 설정정보를 담은 맵은 LDAP초기화에 사용된다.
    /**
    * 
    * @param host 접속호스트
    * @param port 접속포트
    * @param baseDN 접속 권한 인증 사용자 DN
    * @param loginDN 접속 계정 ID
    * @param loginPwd 접속 계정 비밀번호
    * @param bSSL SSL접속
    * @return Hashtable 설정정보 Map
    */        
    private static Hashtable getADConnConfig(String host,String port,String baseDN,String loginDN,String loginPwd,boolean bSSL) 
    {
        // The baseDN parameter is not put into this environment, and only host, port and the
        // credentials shape the connection.
        Hashtable env = new Hashtable();

        // SUN제품에서 LDAP초기화를 담당하는 환경설정용 Factory 클래스를 설정한다.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // 인증을 위한 계정과 Password를 설정한다.
        env.put(Context.SECURITY_PRINCIPAL,loginDN); 
        env.put(Context.SECURITY_CREDENTIALS,loginPwd);
        // Active Directory LDAP 서버의 경로를 설정한다.
        if(bSSL) 
        	{
        		env.put(Context.PROVIDER_URL, "ldap://"+host+":"+port); 
        		env.put(Context.SECURITY_PROTOCOL, "ssl");
        	}
        else 
        	{
        		env.put(Context.PROVIDER_URL, "ldap://"+host+":"+port); 
        	}        

        return env;
    }	

	// LDAP 검색 필터 값의 특수문자를 이스케이프 처리
	private static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * LDAP에서 사용자의 속성 정보를 가져오는 메서드
	 * 
	 * @param ldapContext LdapContext 컨텍스트
	 * @param baseDN 서버 계정
	 * @param filter 검색 필터
	 * @return Properties 사용자 속성 정보
	 */	
	// LDAP에서 사용자의 속성들을 가져와서 리스트에 저장
	private static Properties searchUserProperties(LdapContext ldapContext, String baseDN, String filter) throws Exception {
		
		// 사용자 정보를 담을 Properties 객체 생성.
		Properties prop = new Properties();
		
		// SearchControls 설정
		SearchControls sc = new SearchControls();

		// 서브트리 까지 검색 할수 있도록 설정
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
		
		// 계정 검색
		NamingEnumeration results = ldapContext.search(baseDN, filter, sc);

		// 사용자의 속성들을 담기 위한 Attribute 객체 생성.
		Attributes attrs;

		// Properties객체에 리스트 객체로 저장할 리스트 객체 생성.
		List list;
		
		// Every matching entry is merged into one Properties object, so a later entry's attribute
		// replaces an earlier one with the same key.
		while (results != null && results.hasMore()) {
			SearchResult sResult = (SearchResult) results.next();

			attrs = sResult.getAttributes();
			NamingEnumeration attrEnum = attrs.getAll();

			while (attrEnum.hasMore()) {
				Attribute attr = (Attribute) attrEnum.next();

				if ("userPassword".compareToIgnoreCase(attr.getID()) == 0) {
					// userPassword holds bytes rather than a String, so only its first value is
					// read and decoded as UTF-8.
					byte[] pwdBytes = (byte[]) attr.get();
					// 리스트 인스턴스 생성
					list = new ArrayList();
					
					// 현재 값을 리스트에 추가
					list.add(new String(pwdBytes, "UTF8"));
					
					// 패스워드(key) : 값(리스트)을 Properties 에 추가
					prop.put("userPassword", list);
				}  
				else if("oldcn".compareToIgnoreCase(attr.getID()) == 0) 
				{
					list = new ArrayList();
		             
					NamingEnumeration ne = attr.getAll() ;
					
					String str = "";
					
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);

					}

					prop.put("oldcn", list);
				}				
				else if ("sn".compareToIgnoreCase(attr.getID()) == 0) {
		             
					list = new ArrayList();
		             
					NamingEnumeration ne = attr.getAll() ;
					
					String str = "";
					
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);

					}

					prop.put("sn", list);
				}
				else if ("ssoUsOrgId".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("ssoUsOrgId", list);
				} else if ("epdeptn".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("epdeptn", list);
				}else if ("epagenc".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("epagenc", list);
				}else if ("epagenn".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("epagenn", list);
				}else if ("eppositionc".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("eppositionc", list);
				}else if ("eppositionn".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("eppositionn", list);
				}else if ("epcomc".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("epcomc", list);
				}else if ("epcomn".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("epcomn", list);
				}else if ("pwdChangeDate".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("pwdChangeDate", list);
				}else if ("epmail".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("epmail", list);
				}else if ("distinguishedName".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("distinguishedName", list);
				}else if ("epmobile".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("epmobile", list);
				}else if ("epmodid".compareToIgnoreCase(attr.getID()) == 0) {
					list = new ArrayList();   
					NamingEnumeration ne = attr.getAll() ;
					String str = "";
					while (ne.hasMore()) {
						str = (String) ne.next();
						list.add(str);
					}
					prop.put("epmodid", list);
				}
			}
		}

		return prop;
	}

	// Properties에서 지정 한 프로퍼티 값을 추출
	private static String getPropertyValue(Properties prop, String key) {

		String strRet = "";
		List list = (List) prop.get(key);

		if (list != null) {
			strRet = (String) list.get(0);
		}

		return strRet;
	}
	
	/**
	 * 사용자의 속성 정보를 맵에 담는 메서드
	 * 
	 * @param ldapContext LdapContext 컨텍스트
	 * @param baseDN 서버 계정
	 * @param loginID 사용자 ID
	 * @return Map 사용자 속성 정보
	 */
	private static Map getUserProperties(LdapContext ldapContext, String baseDN, String loginID) {

		// The map stays empty when the search throws or finds none of the listed attributes.
		// Otherwise every key is filled, with "" for each missing attribute.
		Map map = new HashMap();

		String filter = "(&(objectclass=user)(samAccountName=" + escapeFilterValue(loginID) + "))";
		
		try {

			Properties prop = searchUserProperties(ldapContext, baseDN, filter);

			if (prop.size() > 0) {

				String pwdChangeDate = getPropertyValue(prop, "pwdChangeDate");
				String sn = getPropertyValue(prop, "sn");
	            String ssoUsOrgId = getPropertyValue(prop, "ssoUsOrgId");
	            
	            
	            String epdeptn    = getPropertyValue(prop, "epdeptn");
	            
	            String epagenc    = getPropertyValue(prop, "epagenc");
	            String epagenn    = getPropertyValue(prop, "epagenn");
	            String eppositionc = getPropertyValue(prop, "eppositionc");
	            String eppositionn = getPropertyValue(prop, "eppositionn");
	            String epcomc     = getPropertyValue(prop, "epcomc");
	            String epcomn     = getPropertyValue(prop, "epcomn");
				
				String mail =  getPropertyValue(prop, "epmail");
	            String epmobile = getPropertyValue(prop, "epmobile");                
	            String epmodid = getPropertyValue(prop, "epmodid");                
                
				// The map keys below are the names callers read, and each is fed from the
				// attribute named in the matching variable.
				map.put("binding", "T");
				map.put("userName", sn);
				map.put("deptCD", ssoUsOrgId);
				map.put("deptName", epdeptn);
				map.put("agencyCD", epagenc);
				map.put("agencyName", epagenn);
				map.put("positionCD", eppositionc);
				map.put("positionName", eppositionn);
				map.put("companyCD", epcomc);
				map.put("companyName", epcomn);
				map.put("email", mail);
				map.put("mobile", epmobile);
				map.put("epmodid", epmodid);
				map.put("pwdChangeDate", pwdChangeDate);
				map.put("errorMsg", "NO-ERROR");
			}

		} catch (Exception ex) {
			// The exception is printed and not rethrown, so callers see only an empty map.
			ex.printStackTrace();
		}

		return map;
	}
	
	/**
	 * 사용자의 조직 정보를 맵에 담는 메서드
	 * 
	 * @param ldapContext LdapContext 컨텍스트
	 * @param baseDN 서버 계정
	 * @param loginID 사용자 ID
	 * @return Map 사용자 조직 정보
	 */
	private static Map getUserOrgProperties(LdapContext ldapContext, String baseDN, String loginID) {

		// Same as getUserProperties but without pwdChangeDate, email, mobile and epmodid. It is
		// empty on failure or when no attribute is found.
		Map map = new HashMap();

		String filter = "(&(objectclass=user)(samAccountName=" + escapeFilterValue(loginID) + "))";
		
		try {

			Properties prop = searchUserProperties(ldapContext, baseDN, filter);

			if (prop.size() > 0) {

	            String sn = getPropertyValue(prop, "sn");
	            String ssoUsOrgId = getPropertyValue(prop, "ssoUsOrgId");
	            
	            
	            String epdeptn    = getPropertyValue(prop, "epdeptn");
	            
	            String epagenc    = getPropertyValue(prop, "epagenc");
	            String epagenn    = getPropertyValue(prop, "epagenn");
	            String eppositionc = getPropertyValue(prop, "eppositionc");
	            String eppositionn = getPropertyValue(prop, "eppositionn");
	            String epcomc     = getPropertyValue(prop, "epcomc");
	            String epcomn     = getPropertyValue(prop, "epcomn");
				
                
				map.put("binding", "T");
				map.put("userName", sn);
				map.put("deptCD", ssoUsOrgId);
				map.put("deptName", epdeptn);
				map.put("agencyCD", epagenc);
				map.put("agencyName", epagenn);
				map.put("positionCD", eppositionc);
				map.put("positionName", eppositionn);
				map.put("companyCD", epcomc);
				map.put("companyName", epcomn);
				map.put("errorMsg", "NO-ERROR");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return map;
	}
	
	/*
	 *사용자 계정 인증 체크함수 SSO에서 인증 서버에 접속해서 binding을 거쳐서 사용자 인증 여부를 판별하는 메서드
	 * 
	 * @param host 인증 서버 IP
	 * @param loginID 사용자 ID
	 * @param pwd 비밀번호
	 * @return boolean  true : 인증 성공 , false : 인증 실패
	 */	

    private static boolean auth_basic( String host,String port,String baseDN, String loginID,String pwd,boolean bSSL ) throws Exception {

		boolean bLogin = false;		
        LdapContext ldapContext = null;
        
        try {
        	// The user is bound as CN=<id>,<baseDN>. Rdn.escapeValue keeps commas and similar
        	// characters in the ID inside the CN, for example "a,b" becomes "CN=a\,b,...".
        	String userDN = "CN=" + Rdn.escapeValue(loginID) + "," + baseDN ;
        	// 지정한 계정으로 설정한 이름을 갖는 Context 생성            
        	ldapContext= getADContext(host,port,baseDN,userDN,pwd,bSSL);

            bLogin = true;
        } catch(Exception e) {
            // Every bind failure, including network errors, becomes this one message and the cause
            // is dropped. The method returns true or throws.
            throw new Exception("AuthenticationException: [comment: 인증에 실패했습니다., data 0005]");
        } finally {
        	try {
			    if(ldapContext != null) {
			      ldapContext.close();
			      ldapContext = null;
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			} 
        }
	    
	    return bLogin;
    }
    /*
    *사용자 패스워드 유효기간 검증 함수
    * @param host 인증 서버 IP
    * @param loginID 사용자 ID
    * @param pwd 비밀번호
    * @return boolean  true : 유효기간 통과 , false : 만료
    */	
    
    private static boolean auth_loginPeriod( String host, String port, String baseDN, String loginID, String pwd,boolean bSSL ) throws Exception 
    {
        boolean bLogin = false;
        LdapContext ldapContext = null;
        
        try {        	
        	// UserID를 이용한 Ldap Query 생성
        	String filter = "(&(objectclass=user)(samAccountName=" + escapeFilterValue(loginID) + "))";
        	
        	String userDN = "CN=" + Rdn.escapeValue(loginID) + "," + baseDN ;
        	
        	try {
        		// 아이디와 패스워드를 확인한다.
                ldapContext = getADContext(host, port, baseDN, userDN, pwd, bSSL);
        	} catch(Exception ex) {
        		// Any bind failure is reported as data 0005, just as in auth_basic.
        		throw new Exception("AuthenticationException: [comment: 인증에 실패했습니다., data 0005]");
        	}
			try {
                Date nowdate    = new Date();
                
            	// 사용자의 패스워드 변경 일자를 가져온다.
        		Properties prop = searchUserProperties(ldapContext, baseDN, filter);
        		// 사용자의 패스워드 변경 일자를 가져오는 메서드
        		String pwdChangeDate = getPropertyValue(prop, "pwdChangeDate");
        	
    			// A missing attribute or the value "0" skips the date check and lets the login
    			// pass.
    			if(pwdChangeDate.equals("") || pwdChangeDate.equals("0")) 
    			{
	    			bLogin = true;	
    			}
	            else
    			{
    				// 사용자의 패스워드 변경 일자를 SimpleDateFormat 틀에 변경함.
					DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					// The value must start with the form yyyy-MM-dd. The parse gives local
					// midnight of that day, and a value that does not parse throws ParseException
					// unmapped.
					Date pwdDate = formatter.parse(pwdChangeDate);
					    				
    				// 오늘날과 사용자의 패스워드 변경 일자의 날자를 비교함.
    				int compare = pwdDate.compareTo(nowdate);
    				// compare < 1 means the stored date is not after the current moment. Because
    				// the parse gives midnight, a date equal to today already counts as expired.
    				if ( compare < 1) 
    				{
    					throw new Exception("ExpiredPwdChangePeriodException: [comment: 비밀번호가 만료되었습니다., data 0004]");
    				}
    				else
    				{
    					bLogin = true;
    				}
    			}
			} catch(Exception ex) {
				throw ex;
			}
        } catch(Exception e) {
        	throw e;
        } finally {
        	try {
			    if(ldapContext != null) {
			      ldapContext.close();
			      ldapContext = null;
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			} 
        }
	    return bLogin;
    }	
}
