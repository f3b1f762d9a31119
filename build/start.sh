#!/usr/bin/env bash
# Starts the server stand-in on 127.0.0.1 (PORT, default 8080) and the app's launcher in Robolectric against it
# (src/test/java/no/evralia/chargeo/Start.java); PHONE=<number> signs that number in first. Prints the screen reached.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -pl build/app -am verify -DskipTests=false -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.port="${PORT:-8080}" ${PHONE:+-Dstart.phone="$PHONE"} "$@"
