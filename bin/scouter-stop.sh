#!/usr/bin/env bash
# Stops what bin/scouter-start.sh started: the stand-in agent and the collector it launched.
set -euo pipefail
pidfile=/tmp/watchapm-scouter-6100/stubs.pid
if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
    pid=$(cat "$pidfile")
    kill "$pid"
    while kill -0 "$pid" 2>/dev/null; do sleep 1; done
fi
rm -f "$pidfile"
