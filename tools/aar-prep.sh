#!/bin/bash
# Run by Maven (generate-sources) after dependency:copy-dependencies put every AAR in
# target/aars-main (compile/runtime scope) and target/aars-test (test scope).
#  1. explode each AAR; its classes.jar + libs/*.jar go into target/classes (main) or
#     target/test-classes (test), so javac, kotlinc and surefire all see them.
#  2. aapt: link app res + all main AAR res into target/resources.ap_, generate R.java for
#     the AAR packages only (the app keeps its hand-written R with fixed ids).
set -euo pipefail
T=target; GEN=$T/generated-sources/aapt
PLATFORM=${AAPT_PLATFORM:-/usr/share/android-framework-res/framework-res.apk}
explode() { # $1 = dir with *.aar, $2 = class output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qqo "$j" -d "$2"
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
explode "$T/aars-main" "$T/classes"
explode "$T/aars-test" "$T/test-classes"

rm -rf "$GEN"; mkdir -p "$GEN"
# aapt2-only syntax in AAR values -> aapt1 syntax
find "$T"/aars-main/*/res -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e '/<attr [^>]*name="android:lStar"/d' {} +
S=(); P=()
for d in "$T"/aars-main/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] || continue
  S+=(-S "${d}res")
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
EXTRA=$(printf '%s\n' "${P[@]}" | sort -u | paste -sd: -)
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I "$PLATFORM" -F "$T/resources.ap_" \
  -J "$GEN" --extra-packages "$EXTRA"

