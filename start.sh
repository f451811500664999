#!/usr/bin/env bash
# Builds the plug-in and starts the stand-in server in server/ with the plug-in in server/plugins/;
# the server's console reads stdin.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package
mkdir -p server/plugins
cp mcguicontrol/target/MCGUIControlPlugin-1.0.jar server/plugins/
cd server
exec java -cp "../stubs/target/stubs-1.0.jar:../stubs/target/lib/*" standin.Console
