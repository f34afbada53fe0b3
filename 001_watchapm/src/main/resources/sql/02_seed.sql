-- WatchAPM seed rows: the administrator and the common codes.

-- administrator: id "admin", password "Admin1234!" (SHA-256, user.pwdType sha256), approved, not locked.
-- The password change date is the load time, so the password is valid for default.pwdExpiryDate days.
INSERT INTO tb_user (user_id, user_cd, user_nm, dept_nm, email, email_alert_yn, mobile_alert_yn,
                     pwd, pwd_typ, pwd_chng_dt, locked_yn, approval_stts,
                     sql_parm_auth_yn, sql_exec_auth_yn, thread_act_auth_yn, event_set_auth_yn,
                     user_typ, login_fail_cnt, inpt_uid, inpt_unm, inpt_dt)
VALUES ('admin', 'admin', '관리자', 'WatchAPM', 'watchapm-admin@localhost', 'N', 'N',
        '5ce41ada64f1e8ffb0acfaafa622b141438f3a5777785e7f0b830fb73e40d3d6', 'sha256', NOW(), 'N', 'Y',
        'Y', 'Y', 'Y', 'Y',
        'admin', 0, 'admin', '관리자', NOW());

-- common codes (comCd.selectCode by cd_group_id)
INSERT INTO tb_com_cd (cd_group_id, cd_id, cd_nm, seq) VALUES
    ('USER_TYP',      'admin',      '관리자',       1),
    ('USER_TYP',      'super_user', '슈퍼 사용자',   2),
    ('USER_TYP',      'user',       '사용자',       3),
    ('APPROVAL_STTS', 'P',          '승인대기',      1),
    ('APPROVAL_STTS', 'Y',          '승인',         2),
    ('APPROVAL_STTS', 'N',          '반려',         3),
    ('NODE_TYP',      'javaee',     'Java 에이전트', 1),
    ('NODE_TYP',      'host',       '호스트',       2),
    ('NODE_TYP',      'reqproc',    '요청 처리',     3),
    ('NODE_TYP',      'datasource', '데이터소스',    4),
    ('NODE_TYP',      'collector',  '수집서버',      5),
    ('STTS_LVL',      'critical',   'Critical',    1),
    ('STTS_LVL',      'warn',       'Warning',     2),
    ('STTS_LVL',      'normal',     'Normal',      3),
    ('YN',            'Y',          '예',          1),
    ('YN',            'N',          '아니오',       2);
