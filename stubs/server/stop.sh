#!/usr/bin/env bash
# Stand-in for the content and registration servers: stops the server started by stubs/server/start.sh.
# Run from the repo root.
pidfile=target/stub/server.pid
if [ -f "$pidfile" ]; then
    pid=$(cat "$pidfile")
    if kill -0 "$pid" 2>/dev/null; then
        kill "$pid"
        for _ in $(seq 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
        echo "stub server stopped (pid $pid)"
    fi
    rm -f "$pidfile"
fi
exit 0
