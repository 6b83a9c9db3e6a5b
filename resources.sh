#!/bin/sh
# Run by Maven (initialize): unpacks the AARs that maven-dependency-plugin copied into target/aars,
# puts their classes into target/classes, and has aapt2 make R.java for the app and each library with
# resources, and the resource table that Robolectric reads (target/resources.ap_).
set -e
base=$(pwd)
out=${1:-$base/target}
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
libraries=""
packages=""
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for lib in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$lib" ] && (cd "$out/classes" && jar xf "$lib")
    done
    rm -rf "$out/classes/META-INF"
    if [ -d "$dir/res" ]; then
      # Debian's framework (API 29) has no android:lStar
      grep -rl 'android:lStar' "$dir/res" | xargs -r sed -i '/android:lStar/d'
    fi
  fi
  case "$name" in material-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    [ -f "$dir.flat.zip" ] || aapt2 compile --dir "$dir/res" -o "$dir.flat.zip"
    libraries="$libraries $dir.flat.zip"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages${packages:+:}$pkg"
  fi
done
rm -f "$out/app.flat.zip"
aapt2 compile --dir src/main/res -o "$out/app.flat.zip"
# The ids that src/main/java/com/plugin/common/R.java gives (its styleables are read by reflection) stay as given
awk '/static final class [a-z]+ \{/ { type = $5 } type != "styleable" && / = [0-9]+;/ {
  gsub(/;/, ""); printf "com.cynovia.merge:%s/%s = 0x%08x\n", type, $(NF - 2), $NF }' \
  src/main/java/com/plugin/common/R.java > "$out/stable-ids.txt"
# shellcheck disable=SC2086
aapt2 link -o "$out/resources.ap_" --manifest src/main/AndroidManifest.xml --warn-manifest-validation \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets --auto-add-overlay \
  --stable-ids "$out/stable-ids.txt" --java "$out/generated-sources/r" --extra-packages "$packages" \
  $libraries -R "$out/app.flat.zip"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.cynovia.merge
EOF
