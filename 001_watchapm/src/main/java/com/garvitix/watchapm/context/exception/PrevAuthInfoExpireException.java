/*
 * Unchecked exception raised when earlier authentication info has expired, with message and
 * optional cause.
 */
package com.garvitix.watchapm.context.exception;

public class PrevAuthInfoExpireException extends RuntimeException
{
    private static final long serialVersionUID = 1357970664083016761L;

    public PrevAuthInfoExpireException(String message)
    {
        super(message);
    }

    public PrevAuthInfoExpireException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
