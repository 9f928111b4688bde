#!/usr/bin/env bash
# Builds the agent, then starts the manager stand-in (manager.ManagerStandIn) and the agent
# (unnamed.EgMainAgent -manager 127.0.0.1 -port <port> -dir <install folder>) against it.
# Both work on fresh copies made under target/ at each start: target/manager (the stand-in's files;
# what the agent sends is appended to target/manager/received.log) and target/install (the install folder).
# The agent then starts (time, nick; its discovery thread starts and fetches its files) and stops at the
# licence check within seconds: the stand-in refuses the licence validation, so the agent exits there
# ("Incompatible product version! Please check your Product License..." in target/install/agent/logs/error_log).
# The tests (EgMainAgentTests) begin behind that check.
# Output: target/manager.out, target/agent.out. Stop both: stubs/manager/stop.sh
# Usage: stubs/manager/start.sh [port]   (default 8090)
set -euo pipefail
cd "$(dirname "$0")/../.."
PORT=${1:-8090}
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
rm -rf target/manager target/install
cp -r stubs/manager/config target/manager
cp -r install target/install
rm -f target/manager.out
java -cp "$CP" manager.ManagerStandIn -port "$PORT" -dir target/manager > target/manager.out 2>&1 &
echo $! > target/manager.pid
until grep -q listening target/manager.out 2>/dev/null; do
  kill -0 "$(cat target/manager.pid)" 2>/dev/null || { cat target/manager.out; exit 1; }; sleep 0.2
done
java -cp "$CP" unnamed.EgMainAgent -manager 127.0.0.1 -port "$PORT" -dir "$PWD/target/install" > target/agent.out 2>&1 &
echo $! > target/agent.pid
echo "stand-in on 127.0.0.1:$PORT (pid $(cat target/manager.pid)), agent pid $(cat target/agent.pid)"
echo "what the agent sends: target/manager/received.log; stop: stubs/manager/stop.sh"
