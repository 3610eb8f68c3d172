#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by the pom in generate-sources.
# $1: the build directory (target). The AARs are already copied under $1/aars.
# - puts each AAR's classes on the class path (unzipped into classes/, test-only ones into test-classes/)
# - makes assets/BelsaNex.db from src/main/sql/*.sql
# - aapt: R.java for the app and every AAR (final constants) and the resources apk that Robolectric loads
set -euo pipefail
out=$1
aars=$out/aars
mkdir -p "$out/classes" "$out/test-classes" "$out/assets" "$out/generated-sources/r"

for aar in $(find "$aars" -name '*.aar'); do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done

packages=()
resdirs=()
for manifest in $(find "$aars" -name AndroidManifest.xml | sort); do
  dir=$(dirname "$manifest")
  dest=$out/classes
  case "$dir" in "$aars"/androidx/test/*) dest=$out/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  [ "$dest" = "$out/classes" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$pkg")
  fi
done

db=$out/assets/BelsaNex.db
rm -f "$db"
cat $(ls src/main/sql/*.sql | LC_ALL=C sort) | sqlite3 "$db"

extra=$(IFS=:; echo "${packages[*]}")
rm -f "$out/resources.ap_"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${resdirs[@]}" \
  -A "$out/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_"

# Robolectric reads its resources, manifest and assets from here
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_custom_package=com.belsanex.engola
PROPS
