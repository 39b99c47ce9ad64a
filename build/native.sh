#!/bin/bash
# Build step: compiles the app's own native libraries (src/main/jni/*.c) into lib<name>.so.
set -e
src=$1; out=$2; jh=$3
mkdir -p "$out"
for c in "$src"/*.c; do
  name=$(basename "$c" .c)
  so="$out/lib$name.so"
  if [ ! -f "$so" ] || [ "$c" -nt "$so" ]; then
    gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$so" "$c"
  fi
done
