#!/usr/bin/env bash
# Starts the local MariaDB (root, empty password, 127.0.0.1:3306) when it is not running, and waits for it.
set -euo pipefail
mysqladmin -uroot -h127.0.0.1 ping >/dev/null 2>&1 && exit 0
start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
for i in $(seq 1 60); do
    mysqladmin -uroot -h127.0.0.1 ping >/dev/null 2>&1 && exit 0
    sleep 1
done
echo "MariaDB did not start" >&2
exit 1
