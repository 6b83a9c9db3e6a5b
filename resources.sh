#!/bin/sh
# Run by Maven (initialize): unpacks the AARs that maven-dependency-plugin copied into target/aars,
# puts their classes into target/classes, and has aapt make R.java for the app and each library with
# resources, and the resource table that Robolectric reads (target/resources.ap_).
set -e
base=$(pwd)
out=${1:-$base/target}
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res_dirs=""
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
      # aapt 1 reads neither <id name=""/>, a format on an android: attribute inside a styleable, nor android:lStar
      find "$dir/res" -name '*.xml' -path '*values*' | while read -r f; do
        sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
          -e 's|\(<attr[^>]*name="android:[^"]*"[^>]*\) format="[^"]*"|\1|g' \
          -e 's|\(<attr[^>]*\) format="[^"]*"\([^>]*name="android:[^"]*"\)|\1\2|g' \
          -e '/android:lStar/d' "$f"
      done
    fi
  fi
  case "$name" in material-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    res_dirs="$res_dirs -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages${packages:+:}$pkg"
  fi
done
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $res_dirs -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "com.plugin.common:$packages" -J "$out/generated-sources/r" -F "$out/resources.ap_"
# com.plugin.common.R is compiled here, from aapt's copy, in place of src/main/java's (README, "Left out of the build")
mkdir -p "$out/common-r"
mv "$out/generated-sources/r/com/plugin/common/R.java" "$out/common-r/R.java"
javac -nowarn -d "$out/classes" "$out/common-r/R.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.cynovia.merge
EOF
