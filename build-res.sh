#!/usr/bin/env bash
# Build step run by Maven: unpacks the AAR dependencies (classes into the class folders, resources to aapt),
# makes R for the app and each AAR package with resources, and the resource apk that Robolectric reads.
set -e
T=target
rm -rf $T/aarx
mkdir -p $T/aarx $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pk=()
for a in $T/aar/*/*.aar; do
  d=$T/aarx/$(basename $a .aar); out=$T/classes
  [[ $a == $T/aar/test/* ]] && out=$T/test-classes
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    res+=(-S $d/res); pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pk[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=cn.eltalin.amj
P
