#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the support AARs' classes on the class path, runs Debian's aapt
# over src/main/res and the AARs' res/ to make R (the app's and the libraries') and the resource APK, and writes the
# test_config.properties through which Robolectric reads that APK and the manifest.
set -euo pipefail
T=$(cd "$1" && pwd)
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/test-lib" "$T/generated-sources/r"
res_args=() pkgs=()
for a in "$T"/aar/*.aar; do
  name=$(basename "$a" .aar) d="$T/aar/$(basename "$a" .aar)"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    case "$name" in
      *.monitor|*.espresso-idling-resource) cp "$d/classes.jar" "$T/test-lib/$name.jar" ;;
      *) unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? = 11 ] ;;
    esac
  fi
  case "$name" in *.monitor|*.espresso-idling-resource) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$extra" \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.welvatro.cjzx
PROPS
