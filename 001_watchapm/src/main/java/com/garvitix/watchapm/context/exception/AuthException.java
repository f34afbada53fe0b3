/*
 * Spring Security authentication failure that can carry an application code and the
 * PrevAuthenticationInfo it was built from, for handlers that need more than the message.
 */
package com.garvitix.watchapm.context.exception;

import com.garvitix.watchapm.context.security.vo.PrevAuthenticationInfo;

import org.springframework.security.core.AuthenticationException;

public class AuthException extends AuthenticationException
{
    private static final long serialVersionUID = -7982503097237170270L;
    private String code;
    private PrevAuthenticationInfo prevAuthenticationInfo;

    /**
     * Uses the info's auth code as both message and code; a null argument fails at once.
     */
    public AuthException(PrevAuthenticationInfo prevAuthenticationInfo)
    {
        super(prevAuthenticationInfo.getAuthCode());
        this.code = prevAuthenticationInfo.getAuthCode();
        this.prevAuthenticationInfo = prevAuthenticationInfo;
    }
    
    public AuthException(String msg)
    {
        super(msg);
    }

    /**
     * The code is kept apart from the message so callers can branch on it.
     */
    public AuthException(String code, String msg)
    {
        super(msg);
        this.code = code;
    }

    public AuthException(String msg, Throwable t)
    {
        super(msg, t);
    }

    public AuthException(String code, String msg, Throwable t)
    {
        super(msg, t);
        this.code = code;
    }


    /**
     * Null when built through a constructor that takes no code.
     */
    public String getCode()
    {
        return code;
    }

    public PrevAuthenticationInfo getPrevAuthenticationInfo() {
        return prevAuthenticationInfo;
    }

    public void setPrevAuthenticationInfo(PrevAuthenticationInfo prevAuthenticationInfo) {
        this.prevAuthenticationInfo = prevAuthenticationInfo;
    }
}
