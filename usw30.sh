#!/usr/bin/env bash
# Starts the program (de.zalbenex.usw30.application.USW30Application) in the run directory run/.
#
# Usage: ./usw30.sh [-DEBUG] [-TEST] [-NOUDP] [-MONITORFILE=<file>] [-MONITORPARAMS=<a,b,...>]
#
# - Builds first (mvn -B -q -DskipTests install) when a module's JAR is missing or older than its sources.
# - Lays out run/: plugins/*.jar (every built plugin JAR and 001's "units" JAR), the files of
#   001_usw30/src/main/dist (config/*.xsl, satellites/, data/cni.xml, help/, build.number).
# - On the first start writes the settings to $HOME/.zalbenex/.usw30/run/usw30_config.xml (the program's
#   settings directory for the working directory run/): the serial port is the stand-in's link
#   run/ttyUSW0 (see standin.sh), the Ethernet host is 127.0.0.1; everything else has the program's defaults.
set -euo pipefail

REPO="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$REPO/run"

# The JAR a module builds (no classifier); empty if there is none
module_jar() {
    ls "$REPO/$1"/target/*.jar 2>/dev/null | grep -v -e '-tests\.jar$' -e '-sources\.jar$' -e '-units\.jar$' | head -n 1 || true
}

# Build if needed: every JAR-building module of the reactor has a JAR newer than its sources
needs_build() {
    local module jar
    for module in $(sed -n 's:.*<module>\(.*\)</module>.*:\1:p' "$REPO/pom.xml"); do
        grep -q '<packaging>pom</packaging>' "$REPO/$module/pom.xml" && continue
        jar="$(module_jar "$module")"
        [[ -z "$jar" ]] && return 0
        [[ -n "$(find "$REPO/$module/src" "$REPO/$module/pom.xml" -newer "$jar" -print -quit 2>/dev/null)" ]] && return 0
    done
    return 1
}
if needs_build; then
    (cd "$REPO" && mvn -B -q -DskipTests install)
fi

# The run directory: plugins and the program's files
mkdir -p "$RUN/plugins"
rm -f "$RUN"/plugins/*.jar
for jar in "$REPO"/[0-9][0-9][0-9]_units/target/units-[0-9][0-9][0-9]-*.jar "$REPO"/001_usw30/target/usw30-*-units.jar; do
    [[ -f "$jar" && "$jar" != *-tests.jar && "$jar" != *-sources.jar ]] && cp "$jar" "$RUN/plugins/"
done
cp -R "$REPO/001_usw30/src/main/dist/." "$RUN/"

# The outside libraries of the program, resolved once (the project's own modules come from their target/)
CP_FILE="$RUN/usw30.classpath"
if [[ ! -s "$CP_FILE" || "$REPO/pom.xml" -nt "$CP_FILE" || "$REPO/001_usw30/pom.xml" -nt "$CP_FILE" ]]; then
    (cd "$REPO/001_usw30" && mvn -B -q dependency:build-classpath -DincludeScope=runtime \
        -DexcludeGroupIds=de.zalbenex.usw30 -Dmdep.outputFile="$CP_FILE")
fi
CLASSPATH="$(module_jar 001_usw30):$(module_jar common):$(module_jar stubs):$(cat "$CP_FILE")"

# The settings on the first start (same layout as the program's UswConfigFileHandler writes; the
# language is left out, so the program takes the system's language as on any first start)
SETTINGS_DIR="$HOME/.zalbenex/.usw30/$(basename "$RUN")"
if [[ ! -f "$SETTINGS_DIR/usw30_config.xml" ]]; then
    mkdir -p "$SETTINGS_DIR"
    cat > "$SETTINGS_DIR/usw30_config.xml" <<EOF
<?xml version="1.0" ?>
<properties>
  <category name="SERIAL">
    <property name="currentPortName" value="$RUN/ttyUSW0"/>
    <property name="handheld" value="false"/>
    <property name="phoneNumber" value=""/>
    <property name="portEnabled" value="true"/>
    <property name="portNames" value="$RUN/ttyUSW0"/>
  </category>
  <category name="general">
    <property name="connectionType" value="COM"/>
    <property name="fileHistory" value=""/>
    <property name="frameLocation" value="0,0"/>
    <property name="frameSize" value="1026,610"/>
    <property name="freqConflictWarningSwitch" value="true"/>
    <property name="legacyFileFormatWarning" value="true"/>
    <property name="remoteDevice" value="UFX312"/>
    <property name="transcoderCache" value=""/>
    <property name="verboseNavigationTree" value="true"/>
  </category>
  <category name="FREQ">
    <property name="diseqcChangeableAuto" value="true"/>
    <property name="hiFreq" value="10600"/>
    <property name="loFreq" value="9750"/>
    <property name="switchFreq" value="11701"/>
  </category>
  <category name="ETHERNET">
    <property name="addCommunicationTimeout" value="0"/>
    <property name="automaticTimeSync" value="true"/>
    <property name="hostNames" value="127.0.0.1"/>
    <property name="netmask" value="255.255.0.0"/>
    <property name="portNumbers" value="9312"/>
    <property name="serialNumber" value="0000000000"/>
    <property name="serviceScanDuration" value="30000"/>
    <property name="timeZoneSync" value="LOC"/>
  </category>
</properties>
EOF
fi

# user.home as $HOME, so the program finds the settings written above
cd "$RUN"
exec java -Duser.home="$HOME" -cp "$CLASSPATH" de.zalbenex.usw30.application.USW30Application "$@"
