#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks each AAR that copy-dependencies put in
# target/aars, puts its classes on the class path (target/classes) and makes R and the resource
# apk (target/resources.ap_) with Debian's aapt from the app's resources, assets and the AARs' resources.
set -eu
cd "$(dirname "$0")"
mkdir -p target/generated-sources/r target/classes
res=()
for aar in target/aars/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir" && (cd "$dir" && jar xf "../$(basename "$aar")")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d target/classes
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.transition:de.hdodenhof.circleimageview
