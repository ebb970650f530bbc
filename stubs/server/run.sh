#!/usr/bin/env bash
# Part of the backend replacement (stubs/server): builds the server if needed, makes its keystore and the
# trust store for the app (build/truststore.jks, password changeit), starts it on 127.0.0.1 port 80 and 443,
# runs the given command, stops the server and exits with the command's status.
#
# Usage: bash stubs/server/run.sh CMD [ARGS...]     e.g.  bash stubs/server/run.sh mvn -B test
# The server's log (one line per request) is stubs/server/build/server.log.
set -u
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
BUILD="$DIR/build"
PASS=changeit
NAMES="db.idolhub.example sec.idolhub.example db.uploads.example api.app-server.example db.versionhost.example db.sharelink.example applog.example img.photohub.example gdata.youtube.com v4.starboard.example localhost"

if [ $# -eq 0 ]; then
	echo "usage: bash stubs/server/run.sh CMD [ARGS...]" >&2
	exit 2
fi
mkdir -p "$BUILD/classes"

# build when a source is newer than the last build
if [ ! -f "$BUILD/classes/Server.class" ] || [ -n "$(find "$DIR" -maxdepth 1 -name '*.java' -newer "$BUILD/classes/Server.class")" ]; then
	javac -nowarn -encoding UTF-8 -d "$BUILD/classes" "$DIR"/*.java || { echo "backend replacement: build failed" >&2; exit 1; }
fi

# the server's key (self-signed, for all the names) and the app's trust store
if [ ! -f "$BUILD/keystore.p12" ] || [ ! -f "$BUILD/truststore.jks" ]; then
	rm -f "$BUILD/keystore.p12" "$BUILD/truststore.jks" "$BUILD/server.crt"
	SAN=$(for n in $NAMES; do printf 'dns:%s,' "$n"; done)ip:127.0.0.1
	keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend replacement" \
		-ext "SAN=$SAN" -keystore "$BUILD/keystore.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1 &&
	keytool -exportcert -rfc -noprompt -alias server -keystore "$BUILD/keystore.p12" -storepass "$PASS" -file "$BUILD/server.crt" >/dev/null 2>&1 &&
	keytool -importcert -noprompt -alias backend -file "$BUILD/server.crt" -keystore "$BUILD/truststore.jks" -storetype JKS \
		-storepass "$PASS" >/dev/null 2>&1 || { echo "backend replacement: keytool failed" >&2; exit 1; }
fi

port_busy() {
	(exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null
}
for port in 80 443; do
	if port_busy $port; then
		echo "backend replacement: port $port on 127.0.0.1 is already in use (another server running?); not starting" >&2
		exit 1
	fi
done

java -Djava.awt.headless=true -cp "$BUILD/classes" Server "$DIR/data.json" "$BUILD/keystore.p12" "$PASS" 80 443 >"$BUILD/server.log" 2>&1 &
PID=$!
stop() {
	if kill -0 "$PID" 2>/dev/null; then
		kill "$PID" 2>/dev/null
		wait "$PID" 2>/dev/null
	fi
}
trap stop EXIT
trap 'exit 130' INT TERM

# wait until it answers on both ports
for _ in $(seq 1 150); do
	if ! kill -0 "$PID" 2>/dev/null; then
		echo "backend replacement: the server did not start:" >&2
		cat "$BUILD/server.log" >&2
		exit 1
	fi
	if grep -q "ready" "$BUILD/server.log" && port_busy 80; then
		break
	fi
	sleep 0.2
done
if ! grep -q "ready" "$BUILD/server.log"; then
	echo "backend replacement: the server did not answer in 30 s" >&2
	exit 1
fi

"$@"
status=$?
stop
exit $status
