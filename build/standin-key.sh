#!/usr/bin/env bash
# Makes the stand-in server's self-signed key (its SAN lists every host in stubs/hosts.san) and a trust store
# holding its certificate, for the app's JVM. Usage: build/standin-key.sh <target dir> <password>
set -euo pipefail
target=$1
pw=$2
cd "$(dirname "$0")/.."
[ -f "$target/standin-trust.p12" ] && [ "$target/standin-trust.p12" -nt stubs/hosts.san ] && exit 0
mkdir -p "$target"
rm -f "$target/standin.p12" "$target/standin-trust.p12" "$target/standin.crt"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext "$(cat stubs/hosts.san)" -storetype PKCS12 -keystore "$target/standin.p12" -storepass "$pw" -keypass "$pw"
keytool -exportcert -alias standin -keystore "$target/standin.p12" -storepass "$pw" -rfc -file "$target/standin.crt"
keytool -importcert -noprompt -alias standin -file "$target/standin.crt" -storetype PKCS12 \
  -keystore "$target/standin-trust.p12" -storepass "$pw"
