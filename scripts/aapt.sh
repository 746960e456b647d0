#!/bin/bash
# Android's part of the build, which Maven lacks: unpacks the AARs that Maven copied to
# target/aar, puts their classes on the class path (target/classes), and has Debian's aapt make
# R.java for the app and every AAR package plus the compiled resources that Robolectric loads.
set -e
cd "$(dirname "$0")/../target"
mkdir -p classes/com/android/tools gen aar-x
res=() packages=com.melralio.mp3tubetomp4
for aar in aar/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" -J gen -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.melralio.mp3tomp4\n' \
  "$(cd ../src/main && pwd)/AndroidManifest.xml" "$PWD/resources.ap_" > classes/com/android/tools/test_config.properties
