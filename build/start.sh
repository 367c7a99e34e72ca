#!/usr/bin/env bash
# The start command: builds the app, starts it under Robolectric (Application from the manifest, then the
# launcher activity) with the stand-in servers of stubs/servers, and prints the screen after the start and after
# each step. Usage: build/start.sh ["step;step;..."] [deep-link-uri]   (steps: see README)
set -uo pipefail
cd "$(dirname "$0")/.."
mkdir -p target; rm -f target/app-screen.txt
mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="${1:-}" -Ddeeplink="${2:-}" > target/app-start.log 2>&1
rc=$?
# What the app wrote and the stand-in's lines (one per server call), kept by surefire apart from the build's log.
cat target/surefire-reports/com.dalmefen.cloudpc.AppStart-output.txt >> target/app-start.log 2>/dev/null
if [ -f target/app-screen.txt ]; then cat target/app-screen.txt; fi
if [ $rc -ne 0 ]; then
  echo "--- the start failed (exit $rc); end of target/app-start.log:"
  grep -E "ERROR|Exception|error:" target/app-start.log | head -40
fi
exit $rc
