#!/usr/bin/env bash
# Starts the quiz server stand-in on a free loopback port, launches the app under Robolectric
# pointed at it (LaunchApp), and stops the server again.
set -eu
cd "$(dirname "$0")"
log=$(mktemp)
java stubs/server/QuizServer.java 0 > "$log" 2>&1 &
server=$!
trap 'kill $server; cat "$log"; rm -f "$log"' EXIT
until url=$(grep -o 'http://[^ ]*' "$log"); do kill -0 $server; sleep 0.2; done
mvn -B -q test -Dtest=LaunchApp -Dapi.baseUrl="$url"
