#!/usr/bin/env bash
# Makes, before the app compiles, R for every package that reads one, with Debian's aapt from
# src/main/res, stubs/res and the unpacked AARs' res/, linked against Debian's framework-res.apk;
# and the resource package (target/resources.ap_) that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"

res=(-S ../src/main/res)
[ -d ../stubs/res ] && res+=(-S ../stubs/res)
for d in ../android-libs/target/aar/*/res; do
  [ -n "$(ls -A "$d" 2>/dev/null)" ] && res+=(-S "$d")
done
[ -d ../src/main/assets ] && res+=(-A ../src/main/assets)
packages=$(tr '\n' ':' < r-packages.txt | sed 's/:$//')
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I "$FRAMEWORK" --extra-packages "$packages" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
