package com.garvitix.watchapm.context.sch;

import com.garvitix.watchapm.common.server.service.WatchSvrService;
import com.garvitix.watchapm.common.util.ApplicationContextUtil;

import org.apache.commons.lang3.StringUtils;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * 서버 클라이언트 Schedule Bean
 *
 */
public class ScouterClientSchJobBean extends QuartzJobBean {

    // #################### Logger ####################
    // 로거
    private static final Logger LOGGER = LoggerFactory.getLogger(ScouterClientSchJobBean.class);

    // #################### General Variables ####################
    // Bean Name
    private String batchJob;

    // #################### General Method ####################
    /**
     * method name : executeInternal
     * method Desc : Service 구현체를 통해 스케줄러 작업 수행
     *
     * @param context
     * @throws JobExecutionException
     */
    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        // #################### Local Variables ####################
        // 애플리케이션 컨텍스트
        ApplicationContext applicationContext = null;

        // #################### Logic ####################
        // watchSvrService 작업인 경우 서버 시작
        if(StringUtils.equals(this.batchJob, "watchSvrService")) {
            // Reached only when batchJob is exactly "watchSvrService"; any other value, null
            // included, makes the run do nothing.
            applicationContext = ApplicationContextUtil.getApplicationContext();
            // batchJob doubles as the bean name, so that bean must exist and be a WatchSvrService,
            // or getBean throws outside the try below.
            WatchSvrService watchSvrService = applicationContext.getBean(this.batchJob, WatchSvrService.class);

            try {
                watchSvrService.serverStart();
            } catch(Exception e) {
                // A failed serverStart is logged by message only and not rethrown, so Quartz
                // treats the run as finished normally.
                if (LOGGER.isErrorEnabled()) LOGGER.error("Job {} could not be executed : {}", this.batchJob, e.getMessage());
            }
        }
    }

    // #################### Getter, Setter ####################
    /**
     * method name : setBatchJob
     * method Desc : batchJob Setter
     *
     * @param batchJob
     */
    public void setBatchJob(String batchJob) {
        // QuartzJobBean fills this from the job data entry named "batchJob" before each run.
        this.batchJob = batchJob;
    }
}
