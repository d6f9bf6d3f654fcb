#!/bin/bash
# Unpacks the AAR dependencies and links the app's resources with theirs (Debian's aapt).
set -e
cd "$(dirname "$0")"
T=target; mkdir -p $T/classes $T/generated-sources/r
S=(); P=(com.happly.link com.calneren.android.swipeback.lib com.sina.weibo com.chad.library)
for aar in $T/aar/*.aar; do
  d=$T/aar/$(basename $aar .aar); rm -rf $d; mkdir -p $d; unzip -qo $aar -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' || true
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] && S+=(-S $d/res)
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $(IFS=:; echo "${P[*]}") -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools; cat > $T/classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.pelsavio.amway_boku
EOT
