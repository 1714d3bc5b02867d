#!/usr/bin/env bash
# Stand-in for the content and registration servers: runs a command with the stub server up.
# Usage (from the repo root): stubs/with-server.sh <command> [args...]
stubs/server/start.sh || exit 1
"$@"
status=$?
stubs/server/stop.sh
exit $status
