#!/bin/bash
# Build step: a self-signed certificate for the HTTPS stand-in, trusted by the tests. Its SAN lists
# every host of stubs/hosts (so that HTTPS host checks pass); it is made again when that list changes.
set -e
out=$1; pass=$2
ks="$out/stubs.jks"
hosts="$(dirname "$0")/../stubs/hosts"
san="dns:localhost,ip:127.0.0.1"
for h in $(grep -v '^\s*#' "$hosts" | awk 'NF>=2 {for (i=2;i<=NF;i++) print $i}' | sort -u); do
  [ "$h" = localhost ] || san="$san,dns:$h"
done
mkdir -p "$out"
[ -f "$ks" ] && [ "$(cat "$ks.san" 2>/dev/null)" = "$san" ] && exit 0
rm -f "$ks"
keytool -genkeypair -keystore "$ks" -storepass "$pass" -keypass "$pass" -alias stubs \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=localhost" \
  -ext "SAN=$san" >/dev/null 2>&1 || { echo "keytool failed" >&2; exit 1; }
echo "$san" > "$ks.san"
