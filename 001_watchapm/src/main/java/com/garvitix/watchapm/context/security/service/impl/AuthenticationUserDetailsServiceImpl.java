/*
 * Authenticates a login by checking the user id and password, either against LDAP or against the
 * password stored for the user, then applying account rules from the user table. Every failure
 * throws an AuthException that carries one PrevAuthenticationInfo, whose auth code is set just
 * before the throw. Failed password checks raise the stored failure count and lock the account
 * once it reaches the configured maximum. A success resets the count and records the client IP and
 * login time. The returned User holds the entered password and roles derived from the user type.
 */
package com.garvitix.watchapm.context.security.service.impl;

import com.garvitix.watchapm.context.exception.AuthException;
import com.garvitix.watchapm.context.security.service.AuthenticationUserDetailsService;
import com.garvitix.watchapm.context.security.util.KtLdapUtil;
import com.garvitix.watchapm.context.security.vo.PrevAuthenticationInfo;
import com.garvitix.watchapm.web.common.util.CmmUtil;
import com.garvitix.watchapm.web.confMng.service.UserService;
import com.garvitix.watchapm.web.confMng.vo.UserVO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Needs both autowired collaborators and the appProp properties bean wired before
 * loadUserByUsername is called.
 */
public class AuthenticationUserDetailsServiceImpl implements AuthenticationUserDetailsService {
	private static Logger logger = LoggerFactory.getLogger(AuthenticationUserDetailsServiceImpl.class);

	@Autowired
	private KtLdapUtil ktLdapUtil;

	@Autowired
	private UserService userService;

	/**
	 * Read only when LDAP mode is off; one value switches to a fixed profile instead of a
	 * directory lookup.
	 */
	@Value("#{appProp['connect.mode']}")
	public String connectMode;

	/**
	 * Number of days a password stays valid after its change date; used only on the non-LDAP path.
	 */
	@Value("#{appProp['default.pwdExpiryDate']}")
	private int pwdExpiryDate;

	/**
	 * Failure count at which the account is locked; the check is >=, so with 5 the fifth failure
	 * locks.
	 */
	@Value("#{appProp['default.maxLoginFailCnt']}")
	private int maxLoginFailCnt;

	/**
	 * Compared with the stored password after it is brought to SHA-256 form, so it must hold a
	 * hashed value to ever match.
	 */
	@Value("#{appProp['default.password']}")
	private String defaultPasswd;

	/**
	 * Selects LDAP verification; when false, the password is compared with the one in the user
	 * table.
	 */
	@Value("#{appProp['ldap.mode']}")
	public boolean ldapMode;

	/**
	 * Runs the checks in a fixed order: LDAP or fixed profile, user lookup, lock and approval
	 * state, password and expiry, then the success update. An empty id or password skips all of
	 * them and fails with code 0101.
	 */
	@Override
	public User loadUserByUsername(String userId, String password) throws UsernameNotFoundException {
		logger.info("AuthenticationUserDetailsServiceImpl Start");

		// This single object collects profile data and the result code, and is the payload of
		// every AuthException thrown below.
		PrevAuthenticationInfo prevAuthenticationInfo = new PrevAuthenticationInfo();
		// Lookup key for selectUser; it holds only the user id.
		Map<String, Object> userParm = new HashMap<>();
		userParm.put("userId", userId);

		if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(password)) {

			if (ldapMode) {
				// ldap 사용자 검증
				prevAuthenticationInfo = ktLdapUtil.checkAuth(userId, password);
				// Codes other than S000 and LDAPE2 fail at once; LDAPE2 is let through so it can
				// be counted as a failed login against the local account further down.
				if (!StringUtils.equals(prevAuthenticationInfo.getAuthCode(), "S000")
						&& !StringUtils.equals(prevAuthenticationInfo.getAuthCode(), "LDAPE2")) {
					// 검증에 실패한 경우
					throw new AuthException(prevAuthenticationInfo);
				} else {
					// ldap 프로필 정보 일부 가져오기
					String authCode = prevAuthenticationInfo.getAuthCode();
					// The result of getLdapUserInfo replaces the object, so the checkAuth code is
					// saved first and put back, keeping LDAPE2 for the check further down.
					prevAuthenticationInfo = ktLdapUtil.getLdapUserInfo(userId);
					if (!StringUtils.equals(prevAuthenticationInfo.getAuthCode(), "S000")) {
						// 검증에 실패한 경우
						throw new AuthException(prevAuthenticationInfo);
					} else {
						prevAuthenticationInfo.setAuthCode(authCode);
					}
				}
			}

			// Without LDAP and with this connect mode, the profile is filled with fixed values and
			// code S000; the password is still checked in the non-LDAP branch below.
			if (!ldapMode && StringUtils.equals(connectMode, "kt")) {
				prevAuthenticationInfo.setUserId(userId);
				prevAuthenticationInfo.setUserNm("홍길동");
				prevAuthenticationInfo.setTelNo("00000000000");
				prevAuthenticationInfo.setEmail("00000000@company.example");
				prevAuthenticationInfo.setDeptNm("소속 팀 명");
				prevAuthenticationInfo.setCmpnNm("회사명");
				prevAuthenticationInfo.setAgencyNm("소속 본부 명");
				prevAuthenticationInfo.setAuthCode("S000");
			}

			// 사용자 정보를 가져옴
			UserVO userInfo = new UserVO();
			try {
				userInfo = userService.selectUser(userParm, true);
			} catch (SQLException e) {
				if (logger.isErrorEnabled()) {
					logger.error(e.getMessage());
				}
				// DBERR0 marks an SQLException and DBERR1 any other exception; the same pair is
				// used for every database call in this method.
				prevAuthenticationInfo.setAuthCode("DBERR0");
				throw new AuthException(prevAuthenticationInfo);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error(e.getMessage());
				}
				prevAuthenticationInfo.setAuthCode("DBERR1");
				throw new AuthException(prevAuthenticationInfo);
			}

			// WatchAPM 가입되지 않은 사용자인 경우
			if (userInfo == null) {
				// No user row for this id fails with 0102, even if LDAP accepted the credentials.
				prevAuthenticationInfo.setAuthCode("0102");
				throw new AuthException(prevAuthenticationInfo);
			}

			// Lock and approval checks run before the password result, so a locked or pending user
			// gets 0104 or 0111 even with a correct password.
			if (ldapMode) {
				// 사용자 상태 검증
				if (StringUtils.equals(userInfo.getLockedYn(), "Y")) {
					// 계정이 LOCK 되었음
					logger.info("userId : {}, LockedYn : {}, ApprovalStts : {}", userInfo.getUserId(),
							userInfo.getLockedYn(), userInfo.getApprovalStts());
					prevAuthenticationInfo.setAuthCode("0104");
					throw new AuthException(prevAuthenticationInfo);
				}

				if (StringUtils.equals(userInfo.getApprovalStts(), "P")) {
					// 가입승인을 대기중인 사용자인 경우
					logger.info("userId : {}, LockedYn : {}, ApprovalStts : {}", userInfo.getUserId(),
							userInfo.getLockedYn(), userInfo.getApprovalStts());
					prevAuthenticationInfo.setAuthCode("0111");
					throw new AuthException(prevAuthenticationInfo);
				}

				// LDAPE2 here is the checkAuth code put back above; the failure count is raised
				// and stored, and the exception keeps code LDAPE2 with a message showing the new
				// count.
				if (StringUtils.equals(prevAuthenticationInfo.getAuthCode(), "LDAPE2")) {
					int loginFailCnt = userInfo.getLoginFailCnt();
					loginFailCnt++;
					Map<String, Object> userM = new HashMap<>();
					// Example: stored count 4 and maximum 5 gives 5, so lockedYn Y is written
					// along with the count.
					if (loginFailCnt >= maxLoginFailCnt) {
						// 최대 로그인 실패 횟수를 초과한 경우
						userM.put("lockedYn", "Y");
					}
					userM.put("loginFailCnt", loginFailCnt);
					try {
						userService.updateUserByPk(userInfo.getUserId(), userM);
					} catch (SQLException e) {
						if (logger.isErrorEnabled()) {
							logger.error(e.getMessage());
						}
						prevAuthenticationInfo.setAuthCode("DBERR0");
						throw new AuthException(prevAuthenticationInfo);
					} catch (Exception e) {
						if (logger.isErrorEnabled()) {
							logger.error(e.getMessage());
						}
						prevAuthenticationInfo.setAuthCode("DBERR1");
						throw new AuthException(prevAuthenticationInfo);
					}

					prevAuthenticationInfo.setAuthMsg(new StringBuffer().append("실패횟수: ").append(loginFailCnt)
							.append("회 <br> 로그인 10회 실패 시 계정을 사용할 수 없습니다. <br> 주의하여 주시기 바랍니다.").toString());
					throw new AuthException(prevAuthenticationInfo);

				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("비밀번호 체크 성공 후");
					}
				}

			} else {
				// 사용자 상태 검증
				if (StringUtils.equals(userInfo.getLockedYn(), "Y")) {
					// 계정이 LOCK 되었음
					logger.info("userId : {}, LockedYn : {}, ApprovalStts : {}", userInfo.getUserId(),
							userInfo.getLockedYn(), userInfo.getApprovalStts());
					prevAuthenticationInfo.setAuthCode("0104");
					throw new AuthException(prevAuthenticationInfo);
				}

				if (StringUtils.equals(userInfo.getApprovalStts(), "P")) {
					// 가입승인을 대기중인 사용자인 경우
					logger.info("userId : {}, LockedYn : {}, ApprovalStts : {}", userInfo.getUserId(),
							userInfo.getLockedYn(), userInfo.getApprovalStts());
					prevAuthenticationInfo.setAuthCode("0111");
					throw new AuthException(prevAuthenticationInfo);
				}

				// DB에 저장된 비밀번호
				String dbPwd = userInfo.getPwd();

				// DB에 저장된 비밀번호가 암호화되었는지 확인
				if (!StringUtils.equals(userInfo.getPwdTyp(), "sha256")) {
					// 암호화되어 있지 않다면 암호화
					dbPwd = CmmUtil.makeSHA256(dbPwd);
				}

				// dbPwd is in SHA-256 form by now, so the default-password test works for both
				// stored types. A correct password with the default value or with no change date
				// fails with 0120 instead of logging in.
				if ((StringUtils.equals(dbPwd, defaultPasswd) || (userInfo.getPwdChngDt() == null)) && comparePasswd(password, userInfo)) {
					// 기본 비밀번호와 같은 경우이거나, 비밀번호 변경 일시가 없는 경우
					if (logger.isDebugEnabled()) {
						logger.debug("기본 비밀번호 사용으로 변경 필요");
					}
					prevAuthenticationInfo.setAuthCode("0120");
					throw new AuthException(prevAuthenticationInfo);

				} else if (!comparePasswd(password, userInfo)) {
					// 비밀번호가 불일치 할 경우
					if (logger.isDebugEnabled()) {
						logger.debug("비밀번호 체크 오류");
					}

					// Reached only when the password does not match; the count is stored before
					// deciding which error to throw.
					int loginFailCnt = userInfo.getLoginFailCnt();
					loginFailCnt++;
					Map<String, Object> userM = new HashMap<>();
					if (loginFailCnt >= maxLoginFailCnt) {
						// 최대 로그인 실패 횟수를 초과한 경우
						userM.put("lockedYn", "Y");
					}
					userM.put("loginFailCnt", loginFailCnt);
					try {
						userService.updateUserByPk(userInfo.getUserId(), userM);
					} catch (SQLException e) {
						if (logger.isErrorEnabled()) {
							logger.error(e.getMessage());
						}
						prevAuthenticationInfo.setAuthCode("DBERR0");
						throw new AuthException(prevAuthenticationInfo);
					} catch (Exception e) {
						if (logger.isErrorEnabled()) {
							logger.error(e.getMessage());
						}
						prevAuthenticationInfo.setAuthCode("DBERR1");
						throw new AuthException(prevAuthenticationInfo);
					}

					// When this failure reaches the maximum the caller gets 0104 instead of 0106,
					// the same code the next attempt would get from the lock check.
					if (loginFailCnt >= maxLoginFailCnt) {
						// 계정이 LOCK 되었음
						prevAuthenticationInfo.setAuthCode("0104");
						throw new AuthException(prevAuthenticationInfo);
					}

					prevAuthenticationInfo.setAuthMsg(new StringBuffer().append("실패횟수: ").append(loginFailCnt)
							.append("회 <br> 로그인 10회 실패 시 계정을 사용할 수 없습니다. <br> 주의하여 주시기 바랍니다.").toString());
					// 0106 carries the message with the running failure count.
					prevAuthenticationInfo.setAuthCode("0106");
					throw new AuthException(prevAuthenticationInfo);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("비밀번호 체크 성공 후");
					}

					// The cutoff is now minus pwdExpiryDate days; with 90 and a change date 100
					// days ago, the date is before the cutoff and the login fails with 0121.
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DAY_OF_MONTH, -pwdExpiryDate);

					// getPwdChngDt is non-null here, since a null date with a matching password
					// already threw 0120 above.
					if (userInfo.getPwdChngDt().before(cal.getTime())) {
						// 비밀번호 변경일이 만료 기준일보다 이전인 경우 ==> 만료된 비밀번호
						if (logger.isDebugEnabled()) {
							logger.debug("비밀번호 만료 사용자");
						}
						prevAuthenticationInfo.setAuthCode("0121");
						throw new AuthException(prevAuthenticationInfo);
					}
				}
			}

			// ========= 사용자 로그인 접속 IP, 로그인 실패횟수 0 초기화, 마지막 접속 시간 기록
			HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes())
					.getRequest();
			// The request comes from the thread-bound RequestContextHolder, so this method must
			// run inside a servlet request.
			String ip = request.getRemoteAddr();
			// A successful login clears the failure count and stamps IP and time in one update.
			Map<String, Object> userM = new HashMap<>();
			userM.put("userIp", ip);
			userM.put("loginFailCnt", "0");
			userM.put("lastLoginDt", new Date());
			try {
				userService.updateUserByPk(userInfo.getUserId(), userM);
			} catch (SQLException e) {
				if (logger.isErrorEnabled()) {
					logger.error(e.getMessage());
				}
				prevAuthenticationInfo.setAuthCode("DBERR0");
				throw new AuthException(prevAuthenticationInfo);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error(e.getMessage());
				}
				prevAuthenticationInfo.setAuthCode("DBERR1");
				throw new AuthException(prevAuthenticationInfo);
			}

			logger.info("AuthenticationUserDetailsServiceImpl End");

			List<GrantedAuthority> authorities = new ArrayList<>();

			// 사용자 타입 저장
			if (StringUtils.equals(StringUtils.upperCase(userInfo.getUserTyp()), "ADMIN")) {
				authorities.add(new SimpleGrantedAuthority("ROLE_ADMIN"));
				authorities.add(new SimpleGrantedAuthority("ROLE_USER"));
			} else if (StringUtils.equals(StringUtils.upperCase(userInfo.getUserTyp()), "SUPER_USER")) {
				authorities.add(new SimpleGrantedAuthority("ROLE_SUPER_USER"));
				authorities.add(new SimpleGrantedAuthority("ROLE_ADMIN"));
				authorities.add(new SimpleGrantedAuthority("ROLE_USER"));
			} else {
				authorities.add(new SimpleGrantedAuthority("ROLE_USER"));
			}

			// The entered password, not the stored one, goes into the User, with all four account
			// status flags set to true.
			User user = new User(userId, password, true, true, true, true, authorities);

			return user;
		}
		// Reached only when the id or password is null or empty.
		prevAuthenticationInfo.setAuthCode("0101");
		throw new AuthException(prevAuthenticationInfo);
	}

	/**
	 * 입력한 비밀번호와 일치하는지 비교
	 *
	 * @param passwd
	 *            사용자 입력 비밀번호
	 * @param user
	 *            유저 정보
	 *
	 * @return 비밀번호 일치 여부
	 */
	private boolean comparePasswd(String passwd, UserVO user) {
		// Uses the stored type and password of the row read by selectUser.
		return comparePasswd(passwd, user.getPwdTyp(), user.getPwd());
	}

	/**
	 * 입력한 비밀번호와 일치하는지 비교
	 *
	 * @param passwd
	 *            사용자 입력 비밀번호
	 * @param pwdType
	 *            DB 저장된 암호화 알고리즘 정보
	 * @param dbPasswd
	 *            DB 저장된 비밀번호
	 *
	 * @return 비밀번호 일치 여부
	 */
	private boolean comparePasswd(String passwd, String pwdType, String dbPasswd) {
		// The type must equal sha256 exactly; any other value, including null, means the stored
		// password is compared as entered.
		if (StringUtils.equals(pwdType, "sha256")) {
			return CmmUtil.makeSHA256(passwd).equals(dbPasswd);
		} else {
			// passwd is non-null here because loadUserByUsername rejects empty input first; a null
			// dbPasswd gives false.
			return passwd.equals(dbPasswd);
		}
	}

}
