#!/bin/bash
# Builds the Android resources: unpacks the AARs that Maven lists into target/classes, compiles
# their res/ and the app's with aapt2, links them into R.java and resources.ap_, and writes
# Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")"
T=target; A=$T/aar; R=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $A $R && mkdir -p $A $R $T/classes $T/test-classes/com/android/tools $T/flat
LINKS=(); PKGS=()
for aar in $(cat $T/aars.txt 2>/dev/null | tr ':' '\n' | sort -u); do
  name=$(basename "$aar" .aar); d=$A/$name
  mkdir -p $d && unzip -qo "$aar" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*'
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
done
for aar in $(tac <(tr ':' '\n' < $T/aars.txt)); do
  d=$A/$(basename "$aar" .aar)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    aapt2 compile --dir $d/res -o $T/flat/$(basename $d).zip
    LINKS+=(-R $T/flat/$(basename $d).zip)
  fi
  if [ -s $d/R.txt ]; then
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
EXTRA=$(printf '%s:' "${PKGS[@]}"); EXTRA=${EXTRA%:}
aapt2 link --auto-add-overlay --non-final-ids -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  "${LINKS[@]}" -R $T/flat/app.zip -A src/main/assets --java $R ${EXTRA:+--extra-packages $EXTRA} \
  -o $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=jp.co.brisarix.st4001a
PROPS
