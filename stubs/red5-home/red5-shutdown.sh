#!/bin/sh
# Stand-in for the stop script red5-shutdown.sh of a Red5 home (Red5Operator runs "/bin/sh <home>/red5-shutdown.sh" in
# the home): stops the RTMP server that red5-trs.sh started (nginx, pid in run/nginx.pid) and waits until it has ended.
run="$(cd "$(dirname "$0")" && pwd)/run"
pid=$(cat "$run/nginx.pid" 2>/dev/null) || exit 0
kill -TERM "$pid" 2>/dev/null || { rm -f "$run/nginx.pid"; exit 0; }
i=0
while kill -0 "$pid" 2>/dev/null && [ $i -lt 50 ]; do sleep 0.1; i=$((i + 1)); done
kill -KILL -- "-$pid" 2>/dev/null
rm -f "$run/nginx.pid"
exit 0
