#!/usr/bin/env bash
# Starts WatchAPM: MariaDB (with the watchapm database, created on first start), the Scouter collector and
# the stand-in agent (bin/scouter-start.sh), then the war in Jetty on http://127.0.0.1:8080 (Ctrl-C stops Jetty).
set -euo pipefail
cd "$(dirname "$0")/.."
bin/mariadb-up.sh
mysql -uroot -h127.0.0.1 -e 'USE watchapm' 2>/dev/null || bin/db-init.sh
mvn -q -B install -DskipTests
bin/scouter-start.sh
exec mvn -B -pl 001_watchapm jetty:run
