#!/usr/bin/env bash
# Builds the native-lib stand-in (native-lib.c) for this machine (Arm or x86) with gcc, the JDK's JNI headers and
# OpenSSL's libcrypto (Debian: libssl-dev). Run by Maven in the compile phase: build.sh <java.home> <output dir>.
set -euo pipefail
src="$(dirname "$0")/native-lib.c"
out="$2/libnative-lib.so"
mkdir -p "$2"
[ "$out" -nt "$src" ] && exit 0
gcc -shared -fPIC -O2 -Wall -I"$1/include" -I"$1/include/linux" -o "$out" "$src" -lcrypto
