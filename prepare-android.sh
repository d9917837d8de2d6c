#!/bin/bash
# Run by exec-maven-plugin at generate-sources, in the project directory.
# In : target/aars/<scope>/*.aar   (copied there by maven-dependency-plugin:copy-dependencies)
# Out: classes.jar of every AAR merged into target/classes (test-scope AARs: target/test-classes)
#      R.java for the app and for every AAR that has resources -> target/generated-sources/r
#      resource APK (binary manifest + resources.arsc + res/) -> target/resources.ap_
set -euo pipefail
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
res=() pkgs=()
for aar in target/aars/*/*.aar; do
  dir=target/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  case "$aar" in target/aars/test/*) out=target/test-classes ;; *) out=target/classes ;; esac
  unzip -qo "$dir/classes.jar" -d "$out"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  if [ "$out" = target/classes ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J target/generated-sources/r \
  -F target/resources.ap_
