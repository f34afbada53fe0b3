package com.garvitix.watchapm.common.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <b>실행 중인 Spring 컨텍스트 보관</b>
 * <p>
 * 빈으로 등록되면 Spring 이 컨텍스트를 넣어 주고, 빈이 아닌 클래스(배치 Job, 예외)는
 * getApplicationContext() 로 꺼내 쓴다.
 * </p>
 */
public class ApplicationContextUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static ApplicationContext getApplicationContext() {
		return context;
	}
}
