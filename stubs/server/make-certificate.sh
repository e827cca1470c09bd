#!/usr/bin/env bash
# Makes stand-in.p12, the stand-in server's certificate for every host named in ./hosts (its key, and the
# same certificate as a trusted entry, so the file is both the server's key store and the tests' trust store).
set -euo pipefail
cd "$(dirname "$0")"
san=$(grep -v '^#' hosts | tr ' ' '\n' | grep -v -e '^127\.' -e '^localhost$' -e '^$' | sed 's/^/dns:/' | paste -sd, -)
rm -f stand-in.p12
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stand-in server" \
  -ext "SAN=$san" -storetype PKCS12 -keystore stand-in.p12 -storepass stand-in -keypass stand-in
keytool -exportcert -alias stand-in -keystore stand-in.p12 -storepass stand-in -rfc |
  keytool -importcert -noprompt -alias stand-in-trusted -storetype PKCS12 -keystore stand-in.p12 -storepass stand-in
