#!/usr/bin/env bash
# Stops the agent and the manager stand-in that stubs/manager/start.sh started.
cd "$(dirname "$0")/../.."
for p in target/agent.pid target/manager.pid; do
  [ -f "$p" ] && kill "$(cat "$p")" 2>/dev/null; rm -f "$p"
done
