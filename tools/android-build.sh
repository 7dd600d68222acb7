#!/usr/bin/env bash
# Does the Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}, puts their
# classes on the class paths, links the app's resources with Debian's aapt into R.java and
# resources.ap_, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
framework_res="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/android"

res_args=(-S "$base/src/main/res")
packages=()

# unpack DIR AAR CLASSES: the AAR's classes.jar and libs/*.jar go into CLASSES
unpack() {
  local dir="$1" aar="$2" classes="$3"
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$classes" && jar xf "$j")
  done
  rm -rf "$classes/META-INF"
}

for aar in "$target"/aars/main/*.aar; do
  dir="$target/android/aar/$(basename "$aar" .aar)"
  unpack "$dir" "$aar" "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] && continue
  unpack "$target/android/aar/$(basename "$aar" .aar)" "$aar" "$target/test-classes"
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -I "$framework_res" \
  "${res_args[@]}" -A "$base/src/main/assets" --auto-add-overlay \
  --custom-package com.elrinix.track --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=com.elrinix.track
EOF
