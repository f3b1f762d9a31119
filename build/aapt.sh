#!/usr/bin/env bash
# Makes R (for the app and for every library package) and the resource apk with Debian's aapt.
# Usage: build/aapt.sh <unpacked aars folder> <R sources out> <resource apk out>
set -euo pipefail
aars=$1 r_out=$2 apk=$3
res_args=() packages=()
for d in "$aars"/*/; do
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$pkg")
  fi
done
rm -rf "$r_out" && mkdir -p "$r_out" "$(dirname "$apk")"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$r_out" --extra-packages "$extra" -F "$apk"
