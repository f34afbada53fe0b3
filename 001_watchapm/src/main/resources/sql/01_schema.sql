-- WatchAPM schema (MariaDB). Loaded by bin/db-init.sh into the database `watchapm`.
-- Column names are the VO properties in snake_case (MyBatis maps them with mapUnderscoreToCamelCase).

-- ===== users =====
CREATE TABLE tb_user (
    user_id             VARCHAR(50)   NOT NULL,
    user_cd             VARCHAR(50),
    user_nm             VARCHAR(100)  NOT NULL,
    dept_nm             VARCHAR(100),
    mobile              VARCHAR(20),
    mobile_alert_yn     CHAR(1)       NOT NULL DEFAULT 'N',
    email               VARCHAR(100),
    email_alert_yn      CHAR(1)       NOT NULL DEFAULT 'N',
    push_alert_yn       CHAR(1)       NOT NULL DEFAULT 'N',
    user_ip             VARCHAR(500),
    pwd                 VARCHAR(256),
    pwd_chng_dt         DATETIME,
    pwd_typ             VARCHAR(20),
    locked_yn           CHAR(1)       NOT NULL DEFAULT 'N',
    approval_stts       CHAR(1)       NOT NULL DEFAULT 'P',          -- P: waiting, Y: approved, N: refused
    sql_parm_auth_yn    CHAR(1)       NOT NULL DEFAULT 'N',
    sql_exec_auth_yn    CHAR(1)       NOT NULL DEFAULT 'N',
    thread_act_auth_yn  CHAR(1)       NOT NULL DEFAULT 'N',
    event_set_auth_yn   CHAR(1)       NOT NULL DEFAULT 'N',
    user_typ            VARCHAR(20)   NOT NULL DEFAULT 'user',        -- admin, super_user, user
    seq                 INT           NOT NULL DEFAULT 0,
    login_fail_cnt      INT           NOT NULL DEFAULT 0,
    last_login_dt       DATETIME,
    inpt_uid            VARCHAR(50),
    inpt_unm            VARCHAR(100),
    inpt_dt             DATETIME,
    PRIMARY KEY (user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- node groups (services) a user may watch
CREATE TABLE tb_user_svc_group_mbr (
    user_id             VARCHAR(50)   NOT NULL,
    node_group_id       VARCHAR(50)   NOT NULL,
    PRIMARY KEY (user_id, node_group_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_user_group (
    user_group_id       VARCHAR(50)   NOT NULL,
    user_group_nm       VARCHAR(100)  NOT NULL,
    seq                 INT           NOT NULL DEFAULT 0,
    inpt_uid            VARCHAR(50),
    inpt_unm            VARCHAR(100),
    inpt_dt             DATETIME,
    PRIMARY KEY (user_group_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_user_group_mbr (
    user_group_id       VARCHAR(50)   NOT NULL,
    user_id             VARCHAR(50)   NOT NULL,
    seq                 INT           NOT NULL DEFAULT 0,
    inpt_uid            VARCHAR(50),
    inpt_unm            VARCHAR(100),
    inpt_dt             DATETIME,
    PRIMARY KEY (user_group_id, user_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ===== collectors, nodes, node groups =====
-- svr_id: HashUtil.hash(addr + port), pwd: AES-256 (aes256.key)
CREATE TABLE tb_server (
    svr_id              VARCHAR(20)   NOT NULL,
    svr_nm              VARCHAR(100)  NOT NULL,
    addr                VARCHAR(100)  NOT NULL,
    port                VARCHAR(10)   NOT NULL,
    ver                 VARCHAR(20),
    user                VARCHAR(50),
    pwd                 VARCHAR(256),
    use_yn              CHAR(1)       NOT NULL DEFAULT 'Y',
    inpt_uid            VARCHAR(50),
    inpt_unm            VARCHAR(100),
    inpt_dt             DATETIME,
    PRIMARY KEY (svr_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- node_id: the agent object's objHash; par_id: the host object's objHash
CREATE TABLE tb_node (
    node_id             INT           NOT NULL,
    svr_id              INT           NOT NULL,
    node_nm             VARCHAR(200)  NOT NULL,
    node_alias_nm       VARCHAR(200),
    node_ip             VARCHAR(50),
    par_id              INT,
    par_nm              VARCHAR(200),
    license             VARCHAR(1000),
    expire_dt           VARCHAR(10),
    node_typ            VARCHAR(50),                                  -- javaee, host, ...
    sub_typ             VARCHAR(50),
    alert_yn            CHAR(1)       NOT NULL DEFAULT 'Y',
    seq                 INT           NOT NULL DEFAULT 0,
    node_stts           CHAR(1)       NOT NULL DEFAULT 'N',           -- Y: licensed
    java_ver            VARCHAR(50),
    inpt_uid            VARCHAR(50),
    inpt_unm            VARCHAR(100),
    inpt_dt             DATETIME,
    PRIMARY KEY (node_id),
    KEY ix_node_svr (svr_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_node_group (
    node_group_id       VARCHAR(50)   NOT NULL,
    node_group_nm       VARCHAR(100)  NOT NULL,
    group_typ           VARCHAR(20),
    node_group_code     VARCHAR(50),
    node_group_domain   VARCHAR(200),
    order_seq           INT           NOT NULL DEFAULT 0,
    seq                 INT           NOT NULL DEFAULT 0,
    inpt_uid            VARCHAR(50),
    inpt_unm            VARCHAR(100),
    inpt_dt             DATETIME,
    PRIMARY KEY (node_group_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_node_group_mbr (
    node_group_id       VARCHAR(50)   NOT NULL,
    node_id             INT           NOT NULL,
    svr_id              INT,
    seq                 INT           NOT NULL DEFAULT 0,
    PRIMARY KEY (node_group_id, node_id),
    KEY ix_node_group_mbr_node (node_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- agent configuration items shown per node type (configMapper.listConfItem)
CREATE TABLE tb_conf_item (
    node_typ            VARCHAR(50)   NOT NULL,
    item_id             VARCHAR(100)  NOT NULL,
    item_nm             VARCHAR(200),
    grp_nm              VARCHAR(100),
    data_typ            VARCHAR(20),
    def_val             VARCHAR(1000),
    is_show             CHAR(1)       NOT NULL DEFAULT 'Y',
    is_edit             CHAR(1)       NOT NULL DEFAULT 'Y',
    seq                 BIGINT        NOT NULL DEFAULT 0,
    PRIMARY KEY (node_typ, item_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ===== metrics, alarms, events =====
CREATE TABLE tb_metric (
    metric_id           VARCHAR(50)   NOT NULL,
    node_typ            VARCHAR(50),
    metric_nm           VARCHAR(100)  NOT NULL,
    data_typ            VARCHAR(20),
    seq                 INT           NOT NULL DEFAULT 0,
    metric_key          VARCHAR(100),
    lvl                 VARCHAR(20),
    param_nm0           VARCHAR(100),
    param_fmt0          VARCHAR(100),
    param_var0          VARCHAR(100),
    param_nm1           VARCHAR(100),
    param_fmt1          VARCHAR(100),
    param_var1          VARCHAR(100),
    param_nm2           VARCHAR(100),
    param_fmt2          VARCHAR(100),
    param_var2          VARCHAR(100),
    param_nm3           VARCHAR(100),
    param_fmt3          VARCHAR(100),
    param_var3          VARCHAR(100),
    def_alert_yn        CHAR(1)       NOT NULL DEFAULT 'Y',
    def_period          INT           NOT NULL DEFAULT 0,
    def_max_retry       INT           NOT NULL DEFAULT 0,
    inpt_uid            VARCHAR(50),
    inpt_unm            VARCHAR(100),
    inpt_dt             DATETIME,
    PRIMARY KEY (metric_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_node_metric (
    metric_id           VARCHAR(50)   NOT NULL,
    node_id             INT           NOT NULL,
    svr_id              INT,
    alert_yn            CHAR(1)       NOT NULL DEFAULT 'Y',
    alert_typ           VARCHAR(20),
    period              INT           NOT NULL DEFAULT 0,
    max_retry           INT           NOT NULL DEFAULT 0,
    param_var0          VARCHAR(100),
    param_var1          VARCHAR(100),
    param_var2          VARCHAR(100),
    param_var3          VARCHAR(100),
    param_var4          VARCHAR(100),
    PRIMARY KEY (metric_id, node_id),
    KEY ix_node_metric_node (node_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- current state of each node metric
CREATE TABLE tb_metric_stts (
    metric_id           VARCHAR(50)   NOT NULL,
    node_id             INT           NOT NULL,
    chk_val             DOUBLE,
    retry_cnt           INT           NOT NULL DEFAULT 0,
    stts_lvl            VARCHAR(20),                                  -- critical, warn, normal
    occur_dt            DATETIME,
    last_dt             DATETIME,
    next_dt             DATETIME,
    event_hist_id       VARCHAR(50),
    treat_uid           VARCHAR(50),
    treat_unm           VARCHAR(100),
    treat_dt            DATETIME,
    treat_desc          VARCHAR(1000),
    PRIMARY KEY (metric_id, node_id),
    KEY ix_metric_stts_node (node_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_event_hist (
    event_id            VARCHAR(50)   NOT NULL,
    event_dt            DATETIME      NOT NULL,
    node_id             INT           NOT NULL,
    node_nm             VARCHAR(200),
    metric_id           VARCHAR(50),
    metric_nm           VARCHAR(100),
    chk_val             DOUBLE,
    retry_cnt           INT           NOT NULL DEFAULT 0,
    stts_lvl            VARCHAR(20),                                  -- critical, warn, normal
    event_msg           VARCHAR(4000),
    send_flag           CHAR(1)       NOT NULL DEFAULT 'N',
    treat_uid           VARCHAR(50),                                  -- user who checked the event
    treat_dt            DATETIME,
    PRIMARY KEY (event_id),
    KEY ix_event_hist_dt (event_dt),
    KEY ix_event_hist_node (node_id, event_dt)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_alarm_met (
    alarm_met_id        VARCHAR(50)   NOT NULL,
    alarm_met_nm        VARCHAR(100)  NOT NULL,
    seq                 INT           NOT NULL DEFAULT 0,
    use_yn              CHAR(1)       NOT NULL DEFAULT 'Y',
    run_cmd             VARCHAR(1000),
    inpt_uid            VARCHAR(50),
    inpt_unm            VARCHAR(100),
    inpt_dt             DATETIME,
    PRIMARY KEY (alarm_met_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ===== application settings, codes, notices, logs =====
CREATE TABLE tb_app_cfg (
    cfg_id              VARCHAR(50)   NOT NULL,
    data_typ            VARCHAR(20),
    seq                 INT           NOT NULL DEFAULT 0,
    val                 VARCHAR(4000),
    extra               VARCHAR(4000),
    config_desc         VARCHAR(1000),
    inpt_uid            VARCHAR(50),
    inpt_unm            VARCHAR(100),
    inpt_dt             DATETIME,
    PRIMARY KEY (cfg_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_com_cd (
    cd_group_id         VARCHAR(50)   NOT NULL,
    cd_id               VARCHAR(50)   NOT NULL,
    cd_nm               VARCHAR(200)  NOT NULL,
    seq                 INT           NOT NULL DEFAULT 0,
    use_yn              CHAR(1)       NOT NULL DEFAULT 'Y',
    PRIMARY KEY (cd_group_id, cd_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_notice (
    seq                 INT           NOT NULL AUTO_INCREMENT,
    title               VARCHAR(200)  NOT NULL,
    contents            TEXT,
    notice_yn           CHAR(1)       NOT NULL DEFAULT 'Y',
    inpt_uid            VARCHAR(50),
    inpt_unm            VARCHAR(100),
    inpt_dt             DATETIME,
    PRIMARY KEY (seq)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_log_hist (
    log_id              VARCHAR(30)   NOT NULL,
    user_id             VARCHAR(50),
    user_ip             VARCHAR(50),
    request_uri         VARCHAR(500),
    object_name         VARCHAR(200),
    method_name         VARCHAR(100),
    inpt_uid            VARCHAR(50),
    inpt_dt             DATETIME,
    PRIMARY KEY (log_id),
    KEY ix_log_hist_dt (inpt_dt)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- holidays (yyyymmdd)
CREATE TABLE tb_hday (
    hday_dt             CHAR(8)       NOT NULL,
    hday_nm             VARCHAR(100),
    holi_yn             CHAR(1)       NOT NULL DEFAULT 'Y',
    PRIMARY KEY (hday_dt)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ===== SMS agent send table (an SMS gateway reads and sends the rows) =====
-- dest_info: "name^number"
CREATE TABLE tb_sms_agent_send (
    msg_id              BIGINT        NOT NULL AUTO_INCREMENT,
    subject             VARCHAR(200),
    sms_msg             VARCHAR(2000) NOT NULL,
    dest_info           VARCHAR(2000) NOT NULL,
    now_date            DATETIME      NOT NULL DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (msg_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ===== statistics (summaries read from the collector per node; *_tid: text hashes, see tb_stats_text) =====
CREATE TABLE tb_stats_svc (
    node_id             INT           NOT NULL,
    stats_dt            DATETIME      NOT NULL,
    svc_tid             INT           NOT NULL,
    cnt                 INT           NOT NULL DEFAULT 0,
    error               INT           NOT NULL DEFAULT 0,
    elapsed             BIGINT        NOT NULL DEFAULT 0,
    min_elap            INT           NOT NULL DEFAULT 0,
    max_elap            INT           NOT NULL DEFAULT 0,
    cpu                 BIGINT        NOT NULL DEFAULT 0,
    mem                 BIGINT        NOT NULL DEFAULT 0,
    PRIMARY KEY (node_id, stats_dt, svc_tid),
    KEY ix_stats_svc_dt (stats_dt)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_stats_sql (
    node_id             INT           NOT NULL,
    stats_dt            DATETIME      NOT NULL,
    svc_tid             INT           NOT NULL,
    sql_tid             INT           NOT NULL,
    sql_hash            INT,
    cnt                 INT           NOT NULL DEFAULT 0,
    error               INT           NOT NULL DEFAULT 0,
    elapsed             BIGINT        NOT NULL DEFAULT 0,
    min_elap            INT           NOT NULL DEFAULT 0,
    max_elap            INT           NOT NULL DEFAULT 0,
    PRIMARY KEY (node_id, stats_dt, svc_tid, sql_tid),
    KEY ix_stats_sql_dt (stats_dt)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_stats_api_call (
    node_id             INT           NOT NULL,
    stats_dt            DATETIME      NOT NULL,
    svc_tid             INT           NOT NULL,
    api_tid             INT           NOT NULL,
    cnt                 INT           NOT NULL DEFAULT 0,
    error               INT           NOT NULL DEFAULT 0,
    elapsed             BIGINT        NOT NULL DEFAULT 0,
    min_elap            INT           NOT NULL DEFAULT 0,
    max_elap            INT           NOT NULL DEFAULT 0,
    PRIMARY KEY (node_id, stats_dt, svc_tid, api_tid),
    KEY ix_stats_api_call_dt (stats_dt)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE tb_stats_error (
    node_id             INT           NOT NULL,
    stats_dt            DATETIME      NOT NULL,
    error_tid           INT           NOT NULL,
    svc_tid             INT           NOT NULL,
    msg_tid             INT,
    sql_tid             INT,
    api_tid             INT,
    full_stack_tid      INT,
    txid                BIGINT,
    cnt                 INT           NOT NULL DEFAULT 0,
    KEY ix_stats_error (node_id, stats_dt, error_tid, svc_tid),
    KEY ix_stats_error_dt (stats_dt)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- service / SQL / API-call figures together (LOAD_*_SUMMARY of the collector)
CREATE TABLE tb_stats_glob (
    node_id             INT           NOT NULL,
    stats_dt            DATETIME      NOT NULL,
    svc_tid             INT,
    sql_tid             INT,
    api_tid             INT,
    sql_hash            INT,
    cnt                 INT           NOT NULL DEFAULT 0,
    error               INT           NOT NULL DEFAULT 0,
    elapsed             BIGINT        NOT NULL DEFAULT 0,
    min_elap            INT           NOT NULL DEFAULT 0,
    max_elap            INT           NOT NULL DEFAULT 0,
    cpu                 BIGINT        NOT NULL DEFAULT 0,
    mem                 BIGINT        NOT NULL DEFAULT 0,
    KEY ix_stats_glob (node_id, stats_dt),
    KEY ix_stats_glob_dt (stats_dt)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- last summarised time per node and summary type
CREATE TABLE tb_stats_last (
    node_id             INT           NOT NULL,
    typ                 VARCHAR(20)   NOT NULL,
    stats_dt            DATETIME      NOT NULL,
    PRIMARY KEY (node_id, typ)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- texts of the hashes (service, SQL, API, error, message, full stack) per collector and day
CREATE TABLE tb_stats_text (
    svr_id              INT           NOT NULL,
    tdt                 CHAR(8)       NOT NULL,
    tid                 INT           NOT NULL,
    typ                 VARCHAR(20),
    txt                 TEXT,
    PRIMARY KEY (svr_id, tdt, tid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 5-minute counter values per metric (counter name) and node
CREATE TABLE tb_stats_trend (
    metric_id           VARCHAR(50)   NOT NULL,
    node_id             INT           NOT NULL,
    trend_dt            DATETIME      NOT NULL,
    avg_val             DOUBLE        NOT NULL DEFAULT 0,
    sum_val             DOUBLE        NOT NULL DEFAULT 0,
    PRIMARY KEY (metric_id, node_id, trend_dt),
    KEY ix_stats_trend_dt (trend_dt)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- disk usage per node and device
CREATE TABLE tb_stats_disk (
    node_id             INT           NOT NULL,
    stats_dt            DATETIME      NOT NULL,
    device              VARCHAR(200)  NOT NULL,
    mount               VARCHAR(200),
    total               BIGINT        NOT NULL DEFAULT 0,
    used                BIGINT        NOT NULL DEFAULT 0,
    free                BIGINT        NOT NULL DEFAULT 0,
    percent             DOUBLE        NOT NULL DEFAULT 0,
    PRIMARY KEY (node_id, stats_dt, device)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
