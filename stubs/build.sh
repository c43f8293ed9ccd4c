#!/usr/bin/env bash
# Build step run by Maven (antrun) before compiling: unpacks the AARs that Maven copied to
# target/aar, makes R and the resource apk with Debian's aapt, points Robolectric at them, and
# builds the JNI stand-in of the native library microphoneapp.
# Arguments: target directory, framework-res.apk, java.home.
set -euo pipefail
target=$1 framework=$2 jhome=$3
root=$(pwd)
mkdir -p "$target/aar-x" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/native"
for aar in $(find "$target/aar" -name '*.aar'); do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name-$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  out="$target/classes"
  case $name in monitor-*|espresso-*) out="$target/test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
done
res=(-S "$root/src/main/res")
for lib in appcompat-v7 coordinatorlayout support-compat; do
  res+=(-S "$(ls -d "$target"/aar-x/$lib-*/res | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.coordinatorlayout:android.support.compat \
  -I "$framework" -M "$root/src/main/AndroidManifest.xml" "${res[@]}" -A "$root/src/main/assets" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=sing.karaoke.pro
PROPS
gcc -shared -fPIC -O2 -I"$jhome/include" -I"$jhome/include/linux" \
  "$root/stubs/native/microphoneapp.c" -o "$target/native/libmicrophoneapp.so"
