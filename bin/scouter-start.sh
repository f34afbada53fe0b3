#!/usr/bin/env bash
# Starts the Scouter collector on 127.0.0.1:6100 (when nothing listens there) and the stand-in agent
# (stubs/ module: com.garvitix.watchapm.stubs.ScouterStubs) in the background. bin/scouter-stop.sh stops them.
# The collector keeps its files in /tmp/watchapm-scouter-6100 (database, logs, collector.out).
set -euo pipefail
here=$(cd "$(dirname "$0")/.." && pwd)
run=/tmp/watchapm-scouter-6100
mkdir -p "$run"
if [ -f "$run/stubs.pid" ] && kill -0 "$(cat "$run/stubs.pid")" 2>/dev/null; then
    echo "stand-in agent already running, pid $(cat "$run/stubs.pid")"
    exit 0
fi
classes="$here/stubs/target/classes"
[ -f "$classes/collector.classpath" ] || mvn -q -B -f "$here/pom.xml" -pl stubs compile
nohup java -Djava.io.tmpdir=/tmp -cp "$classes:$(cat "$classes/collector.classpath")" \
    com.garvitix.watchapm.stubs.ScouterStubs > "$run/stubs.out" 2>&1 &
echo $! > "$run/stubs.pid"
for i in $(seq 1 60); do
    grep -q "running" "$run/stubs.out" 2>/dev/null && { cat "$run/stubs.out"; exit 0; }
    kill -0 "$(cat "$run/stubs.pid")" 2>/dev/null || break
    sleep 1
done
cat "$run/stubs.out"
exit 1
