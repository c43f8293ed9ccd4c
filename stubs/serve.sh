#!/usr/bin/env bash
# Runs a command with the stand-in servers (stubs/StubServer.java) up: starts them unless something
# already listens on 127.0.0.1:80, waits for their listening line, runs the command, stops the
# servers if it started them, and exits with the command's status.
# Usage: bash stubs/serve.sh <command...>
root=$(cd "$(dirname "$0")/.." && pwd)
log=$root/target/stub-server.log
pid=
trap '[ -n "$pid" ] && kill "$pid" 2>/dev/null && wait "$pid"' EXIT
if ! (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
  mkdir -p "$root/target"
  (cd "$root" && exec java stubs/StubServer.java) >"$log" 2>&1 &
  pid=$!
  for _ in $(seq 300); do
    grep -q 'listening' "$log" && break
    kill -0 "$pid" 2>/dev/null || break
    sleep 0.1
  done
  if ! grep -q 'listening' "$log"; then
    echo "serve.sh: stub servers did not start (exited, or no listening line in 30 s); $log:" >&2
    cat "$log" >&2
    exit 1
  fi
fi
"$@"
