#!/usr/bin/env bash
# Starts the device stand-in (stand-in for the demultiplexer/channel-unit hardware, module stubs/)
# on 127.0.0.1 and links the pseudo-terminal run/ttyUSW0 to it with socat, so that the serial path
# and the TCP path reach the same device. Ctrl+C stops both.
#
# Usage: ./standin.sh [port] [stand-in arguments ...]
#   port       TCP port, default 9312
#   arguments  handed on, e.g. --unit 1:1=95@V1.50 --booting 1:1=3 --carriers 2 --config my.conf
#              --stream "1:1=1,0x2114;101,1,Das Erste,0x100,0x101,deu,eng" (the transport stream the unit
#              receives: IDs, then per service its ID, type, name, PIDs and audio languages)
#              (see de.zalbenex.usw30.standin.DeviceStandIn); without --plugins or --config the
#              plugin JARs in run/plugins are read if that directory exists.
set -euo pipefail

REPO="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$REPO/run"
PORT=9312
if [[ $# -gt 0 && $1 =~ ^[0-9]+$ ]]; then
    PORT="$1"
    shift
fi
ARGS=("$@")
if [[ " ${ARGS[*]} " != *" --plugins "* && " ${ARGS[*]} " != *" --config "* && -d "$RUN/plugins" ]]; then
    ARGS+=(--plugins "$RUN/plugins")
fi
mkdir -p "$RUN"

find_jar() {
    ls "$REPO/$1"/target/"$1"-*.jar 2>/dev/null | grep -v -e '-sources' -e '-tests' | head -n 1 || true
}

# Build if needed
STUBS_JAR="$(find_jar stubs)"
COMMON_JAR="$(find_jar common)"
if [[ -z "$STUBS_JAR" || -z "$COMMON_JAR" ]]; then
    (cd "$REPO" && mvn -B -q -DskipTests install)
    STUBS_JAR="$(find_jar stubs)"
    COMMON_JAR="$(find_jar common)"
fi

# The outside libraries the library module needs (log4j ...), resolved once
CP_FILE="$RUN/standin.classpath"
if [[ ! -s "$CP_FILE" || "$REPO/common/pom.xml" -nt "$CP_FILE" ]]; then
    (cd "$REPO/common" && mvn -B -q dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile="$CP_FILE")
fi
CLASSPATH="$STUBS_JAR:$COMMON_JAR:$(cat "$CP_FILE")"

JAVA_PID=""
SOCAT_PID=""
# Ctrl+C ends with 0, a failed start with the status it left
cleanup() {
    local status=$?
    trap - INT TERM EXIT
    [[ -n "$SOCAT_PID" ]] && kill "$SOCAT_PID" 2>/dev/null || true
    [[ -n "$JAVA_PID" ]] && kill "$JAVA_PID" 2>/dev/null || true
    wait 2>/dev/null || true
    rm -f "$RUN/ttyUSW0"
    exit "${1:-$status}"
}
trap 'cleanup 0' INT TERM
trap cleanup EXIT

java -cp "$CLASSPATH" de.zalbenex.usw30.standin.DeviceStandIn --port "$PORT" "${ARGS[@]}" &
JAVA_PID=$!

# Wait until it listens
for _ in $(seq 1 100); do
    if ! kill -0 "$JAVA_PID" 2>/dev/null; then
        echo "The stand-in did not start." >&2
        exit 1
    fi
    if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
        break
    fi
    sleep 0.1
done

# One socat per serial session: it connects when a program opens the pty and ends when it closes it
echo "Serial link: $RUN/ttyUSW0 -> 127.0.0.1:$PORT (Ctrl+C stops)"
while kill -0 "$JAVA_PID" 2>/dev/null; do
    socat pty,raw,echo=0,wait-slave,link="$RUN/ttyUSW0" "tcp:127.0.0.1:$PORT" &
    SOCAT_PID=$!
    wait "$SOCAT_PID" || true
    SOCAT_PID=""
    sleep 0.2
done
