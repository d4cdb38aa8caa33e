#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aar,
# makes R for the app and every library with Debian's aapt, and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")"
T=target; A=$T/aar; AP=$T/resources.ap_
mkdir -p $T/classes $T/test-classes/com/android/tools
for f in $A/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] && continue
  unzip -qo "$f" -d "$d"
  # aapt v1 rejects three forms in these libraries' resources; rewrite them.
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -mindepth 2 -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
done
if [ ! -f $AP ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $A -newer $AP -print -quit)" ]; then
  S=(); P=""
  for d in $A/*/; do
    [ -d "$d/res" ] || continue
    S+=(-S "$d/res")
    P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  done
  rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $AP \
    -A src/main/assets -S src/main/res "${S[@]}" --extra-packages "${P#:}"
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$AP
android_custom_package=com.bramerel.electionsupport
PROPS
