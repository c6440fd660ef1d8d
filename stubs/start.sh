#!/usr/bin/env bash
# Starts the demo as a phone would show it: the stand-in server and MainActivity under Robolectric,
# driven by typed lines (see README). Stand-in for the phone; not part of the SDK.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test-classpath.txt
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.elsavia.stub.Launcher
