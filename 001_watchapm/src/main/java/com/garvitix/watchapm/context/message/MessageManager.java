/*
 * Spring bean that resolves localized messages from the injected MessageSource. Every getMessage
 * overload forwards to one of two full-argument variants, which fall back to the current request's
 * locale when none is given; that locale comes from RequestContextUtils applied to the request
 * held in RequestContextHolder. getSystemLocale prefers the configured default.language property
 * but is not used by getMessage.
 */
package com.garvitix.watchapm.context.message;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

@Component( "messageManager" )
public class MessageManager
	implements
		MessageSourceAware
{

    @Autowired
    protected MessageSource messageSource;

	/** 기본 언어. */
	@Value("#{appProp['default.language']}")
	private String defaultLanguage;

    public MessageManager() {

    }

    public void setMessageSource(MessageSource messageSource) {
    	this.messageSource = messageSource;
    }


    public String getMessage(String code)
    {
    	return getMessage(code, null, null, null);
    }

    public String getMessage(String code, Locale locale)
    {
    	return getMessage(code, null, null, locale);
    }

    public String getMessage(String code, Object[] args)
    {
    	return getMessage(code, args, null, null);
    }

    public String getMessage(String code, Object[] args, Locale locale)
    {
    	return getMessage(code, args, null, locale);
    }

    public String getMessage(String code, String defaultMessage)
    {
    	return getMessage(code, null, defaultMessage, null);
    }

    public String getMessage(String code, String defaultMessage, Locale locale)
    {
    	return getMessage(code, null, defaultMessage, locale);
    }

    public String getMessage(String code, Object[] args, String defaultMessage)
    {
    	return getMessage(code, args, defaultMessage, null);
    }

    public String getMessage(MessageSourceResolvable resolvable)
    {
    	return getMessage(resolvable, null);
    }

    public String getMessage(String code, Object[] args, String defaultMessage, Locale locale)
    {
    	Locale localLocale = locale;
    	// A null locale makes the lookup depend on an active request; called from a thread without
    	// one, getRequest throws IllegalStateException.
    	if(localLocale == null) {
    		localLocale = this.getCurrentLocale();
    	}
    	return messageSource.getMessage(code, args, defaultMessage, localLocale );
    }

    public String getMessage(MessageSourceResolvable resolvable, Locale locale)
    {
    	Locale localLocale = locale;
    	if(localLocale == null) {
    		localLocale = this.getCurrentLocale();
    	}
    	return messageSource.getMessage(resolvable, localLocale);
    }



    public HttpServletRequest getRequest() {
    	RequestAttributes requestAttributes = RequestContextHolder.currentRequestAttributes();
        // currentRequestAttributes already throws IllegalStateException when no request is bound
        // to the thread; this check additionally rejects request attributes that are not
        // servlet-based.
        if( !(requestAttributes instanceof ServletRequestAttributes)) {
            throw new IllegalStateException("Current request is not a servlet request");
        }
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes)requestAttributes;
        return servletRequestAttributes.getRequest();
    }

    public Locale getSystemLocale() {
    	// The property holds only a language, so e.g. "ko" gives a Locale with language ko and no
    	// country; an empty or missing value falls back to the request locale.
    	if(StringUtils.isNotEmpty(defaultLanguage)) {
    		return new Locale(defaultLanguage);
    	}else {
    		return getCurrentLocale();
    	}
    }


	public Locale getCurrentLocale() {
		return RequestContextUtils.getLocale( getRequest());
	}
}
