#!/usr/bin/env bash
# Creates the watchapm database on the local MariaDB (root, empty password) and loads the
# schema and seed files that ship with 001_watchapm, in name order.
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
db=${WATCHAPM_DB:-watchapm}
mysql -uroot -h127.0.0.1 -e "DROP DATABASE IF EXISTS \`$db\`; CREATE DATABASE \`$db\` CHARACTER SET utf8mb4"
for f in "$here"/001_watchapm/src/main/resources/sql/*.sql; do
    [ -e "$f" ] || continue
    mysql -uroot -h127.0.0.1 "$db" < "$f"
done
