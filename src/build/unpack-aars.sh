#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path
# (androidx.test ones on the test class path) and runs aapt once over the app's and the AARs'
# resources: it writes every R class and the resources apk that Robolectric loads.
set -euo pipefail
base="$1"; target="$2"; framework="$3"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" \
         "$target/generated-sources/r" "$target/aapt"
res_args=(); packages=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  fi
  out="$target/classes"
  case "$name" in androidx.test*) out="$target/test-classes";; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$pkg" ] && [ "$pkg" != "co.ralvenor.mobile" ]; then packages+=("$pkg"); fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/aapt/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/aapt/resources.ap_
android_custom_package=co.ralvenor.mobile
PROPS
