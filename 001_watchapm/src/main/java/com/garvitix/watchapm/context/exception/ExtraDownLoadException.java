/*
 * Checked exception for download failures, optionally tagged with a code readable through
 * getCode().
 */
package com.garvitix.watchapm.context.exception;

public class ExtraDownLoadException extends Exception
{
    /**
     * Stays null unless a code-taking constructor set it.
     */
    private String code;
    private static final long serialVersionUID = -7982503097237170271L;

    public ExtraDownLoadException(String msg)
    {
        super(msg);
    }

    public ExtraDownLoadException(String code, String msg)
    {
        super(msg);
        this.code = code;
    }

    public ExtraDownLoadException(String msg, Throwable t)
    {
        super(msg, t);
    }

    public ExtraDownLoadException(String code, String msg, Throwable t)
    {
        super(msg, t);
        this.code = code;
    }


    public String getCode()
    {
        return code;
    }

}
