#!/bin/bash
# Build step: a self-signed certificate for the HTTPS stand-in, trusted by the tests.
set -e
out=$1; pass=$2
ks="$out/stubs.jks"
mkdir -p "$out"
[ -f "$ks" ] && exit 0
keytool -genkeypair -keystore "$ks" -storepass "$pass" -keypass "$pass" -alias stubs \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
  -ext "SAN=dns:localhost,ip:127.0.0.1" >/dev/null 2>&1
