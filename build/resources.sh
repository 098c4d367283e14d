#!/bin/bash
# Unpacks the AAR dependencies onto the class path and links their res/ with the app's into
# R classes and a resource APK for Robolectric (Debian's aapt2, framework-res API 29).
set -e
BASE="$1"; T="$2"
FW=/usr/share/android-framework-res/framework-res.apk
X="$T/aar-x"; mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/flat"
rm -rf "$T/flat"/*
FLATS=(); PKGS=()
for scope in main test; do
  [ -d "$T/aars/$scope" ] || continue
  if [ $scope = main ]; then OUT="$T/classes"; else OUT="$T/test-classes"; fi
  for aar in "$T/aars/$scope"/*.aar; do
    n=$(basename "$aar" .aar); d="$X/$n"
    if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$OUT" -x 'META-INF/*' 2>/dev/null || true
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      aapt2 compile --dir "$d/res" -o "$T/flat/$n.flata"
      FLATS+=(-R "$T/flat/$n.flata")
    fi
    if [ -s "$d/R.txt" ]; then
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
aapt2 compile --dir "$BASE/src/main/res" -o "$T/flat/app.flata"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt2 link -I "$FW" --manifest "$BASE/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${FLATS[@]}" -R "$T/flat/app.flata" $([ -d "$BASE/src/main/assets" ] && echo -A "$BASE/src/main/assets") \
  --java "$T/generated-sources/r" ${EXTRA:+--extra-packages "$EXTRA"} -o "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=org.qtproject.example.navamessenger
P
