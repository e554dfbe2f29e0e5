#!/bin/bash
# Unpacks the AARs and the apklib that Maven copied, puts their classes on the class path and links
# src/main/res with each library's res through Debian's aapt: R sources for the app and each library
# package, and the resources .ap_ that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
gen=target/generated-sources/r; mkdir -p $gen target/classes
for f in target/deps/*.aar target/deps/*.apklib; do
  d=target/aar/$(basename "${f%.*}"); [ -d "$d" ] && continue
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
done
args=(); pkgs=()
for d in target/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ] && args+=(-S "$d/res") && \
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen -F target/resources.ap_ ${extra:+--extra-packages $extra}
rm -f $gen/com/solvetra/Manifest.java  # the first commit holds com.solvetra.Manifest
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solvetra
P
