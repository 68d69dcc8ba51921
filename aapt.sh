#!/bin/bash
# aapt.sh AARS TEST_AARS EXTRA_PACKAGES [BUILD_DIR]   (colon-separated lists; called by exec-maven-plugin)
# Unpacks AARs (jars -> target/classes, or target/test-classes for test-scope AARs), runs aapt on
# src/main/res + the AARs' res/ (R.java for the app, each AAR package and EXTRA_PACKAGES, plus the
# resource apk) and writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=${4:-$PWD/target}
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
res=(-S src/main/res) pkgs=${3:-} n=0
unpack() { # AAR DIR: unzip AAR into $d, then its classes.jar and libs/*.jar into DIR
  d=$T/aar/$((++n))
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi; done
}
IFS=: read -ra aars <<< "$2"
for aar in "${aars[@]}"; do unpack "$aar" "$T/test-classes"; done
IFS=: read -ra aars <<< "$1"
for aar in "${aars[@]}"; do
  unpack "$aar" "$T/classes"
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" --extra-packages "${pkgs#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
EOT
