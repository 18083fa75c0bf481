#!/usr/bin/env bash
# Unpacks the support library's AARs onto the class path and makes every R class and the resource apk
# in one aapt run, so that their ids agree. Called by the pom in generate-sources: res.sh <build dir> <framework-res.apk>
set -euo pipefail
shopt -s nullglob
out=$1
framework=$2
root=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
res=() packages=com.lanrilor.core:com.lanrilor.credentialext
for aar in "$out"/aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
# AARs that only the tests use (Robolectric's androidx.test) go onto the test class path.
for aar in "$out"/aar-test/*.aar; do
    if [ ! -f "$out/aar/$(basename "$aar")" ]; then
        unzip -qo "$aar" classes.jar -d "${aar%.aar}"
        unzip -qo "${aar%.aar}/classes.jar" -d "$out/test-classes"
    fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    "${assets[@]}" --extra-packages "$packages" -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.lanrilor.email
PROPS
