#!/usr/bin/env bash
# The start: builds if needed, then runs the game under Robolectric (the device's stand-in) with the
# server stand-in, reading the game's and the player's commands from standard input.
# Options: --account NAME:PASSWORD (an account on the server stand-in; may repeat),
#          --version STATE VERSION (the server offers a newer version: state 1, 2 or 3),
#          --no-permissions (a first start: the permissions are not granted yet).
set -euo pipefail
cd "$(dirname "$0")/.."
accounts=""; version=""; permissions=true
while [ $# -gt 0 ]; do
    case "$1" in
        --account) accounts="$accounts,$2"; shift 2 ;;
        --version) version="$2 $3"; shift 3 ;;
        --no-permissions) permissions=false; shift ;;
        *) echo "unknown option $1" >&2; exit 2 ;;
    esac
done
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Dstart.accounts="$accounts" -Dstart.version="$version" -Dstart.permissions=$permissions \
    -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt):target/aar/monitor-1.8.0/classes.jar:target/aar/espresso-idling-resource-3.7.0/classes.jar" \
    org.junit.runner.JUnitCore com.solsavio.stub.start.GameStart
