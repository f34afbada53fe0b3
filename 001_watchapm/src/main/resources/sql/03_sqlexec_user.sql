-- The account the SQL screen (SqlExecController) runs the user's statement with (appProp jdbc.sqlExec.*):
-- it may only read the watchapm tables, so no statement of that screen changes data or writes a file.
CREATE USER IF NOT EXISTS 'watchapm_ro'@'%' IDENTIFIED BY 'watchapm_ro';
GRANT SELECT ON watchapm.* TO 'watchapm_ro'@'%';
