#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, their res/
# folders and manifest packages go to Debian's aapt, which writes com.norrefen.bluetooth.app.nag.R
# (and one R a library package) and the resource package that Robolectric reads. Test-only AARs
# (target/aar-test) give their classes to target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -q -o "$d/classes.jar" -d "$T/classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ] # 11: no META-INF
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
done
mkdir -p "$T/test-classes"
for aar in "$T"/aar-test/*.aar; do # test-only AARs: classes for Robolectric
  [ -f "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$T/aar-x/test.jar"
  unzip -q -o "$T/aar-x/test.jar" -d "$T/test-classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$T/resources.ap_"
