#!/bin/bash
# Starts the stand-in XMPP server (Debian's prosody) for the udesk chat with stubs/prosody/prosody.cfg.lua
# and registers the accounts the tests use. Safe to run again: a running server is stopped first.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
CFG="$DIR/prosody.cfg.lua"
RUN=/tmp/udesk-prosody
mkdir -p "$RUN/data"
if [ -f "$RUN/server.pid" ] && kill -0 "$(cat "$RUN/server.pid")" 2>/dev/null; then
    kill "$(cat "$RUN/server.pid")"
    sleep 1
fi
# The customer the udesk stand-in API hands out (im.json) and the agent a test answers as.
prosodyctl --config "$CFG" register udesk_customer localhost customer-pass
prosodyctl --config "$CFG" register udesk_agent localhost agent-pass
nohup prosody --config "$CFG" > "$RUN/stdout.log" 2>&1 &
echo $! > "$RUN/server.pid"
for i in $(seq 1 50); do
    if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
        echo "prosody listening on 127.0.0.1:5222"
        exit 0
    fi
    sleep 0.2
done
echo "prosody did not start; see $RUN" >&2
exit 1
