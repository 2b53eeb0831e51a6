#!/bin/bash
# Unzips each AAR's classes (for kotlinc, javac and surefire) and makes R for the app, its modules and every AAR package.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/aar-classes target/classes target/generated-sources/r
S=(); P=(com.android.baselibrary com.android.controllibrary com.android.educationlibrary com.android.homelibrary com.android.issuelibrary com.android.loginlibrary com.android.samescreenlibrary)
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/aar-classes && unzip -qo "$d/classes.jar" -d target/classes
  case "$d" in */androidx.*) continue;; esac
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P+=("$p")
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$extra" -F target/resources.ap_
