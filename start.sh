#!/usr/bin/env bash
# Starts the app in its host, Robolectric: bash start.sh video_id=1 [--user=ID:TOKEN] [--wifi] [--catalog=FILE]
# (or offline=true video_id=1 zuid=0 jiid=0), then reads commands from standard input (see README).
set -e
cd "$(dirname "$0")"
mvn -q test-compile </dev/null
[ target/cp.txt -nt pom.xml ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -DexcludeTypes=aar </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -Damj.args="$*" \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore cn.eltalin.amj.Launcher
