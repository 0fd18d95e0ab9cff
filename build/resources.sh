#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1/aar, puts their classes into $1/classes, and runs Debian's aapt over
# src/main/res and every AAR's res: R classes go to $1/generated-sources/r, the resource table to $1/resources.apk.
# It also writes the file through which Robolectric finds that table and the manifest.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # androidx/cardview/R.java is one of the project's own sources: no second copy
  [ -n "$p" ] && [ "$p" != androidx.cardview ] && pkgs+=("$p")
done
# android-observablescrollview, Fresco 1.13 and the Facebook SDK 5.15.3 are built on the old support library: rename
# their support classes to androidx (build/Jetify.java)
[ -f "$T/classes/.jetified3" ] || { java "$B/build/Jetify.java" "$T/classes/com/github/ksoichiro" "$T/classes/com/facebook" && touch "$T/classes/.jetified3"; }
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.apk" \
  --extra-packages "$extra"
# the project holds its own Manifest class
rm -f "$T/generated-sources/r/com/brametro/dalvetor/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.brametro.dalvetor
PROPS
