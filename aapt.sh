#!/bin/bash
# Build step run by Maven: unpacks the aars, puts their classes on the class path, makes R with
# Debian's aapt and tells Robolectric where the resource table and manifest are.
set -e
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar generated-sources/r classes test-classes/com/android/tools
res= pkgs=
for f in aars/*.aar; do
  n=$(basename "$f" .aar) && out=classes && unzip -qo "$f" -d "aar/$n"
  case $n in monitor-*|espresso-*) out=test-classes ;; esac
  for j in aar/$n/classes.jar aar/$n/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ -d "aar/$n/res" ] && res="$res -S aar/$n/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml")
  [ "$p" = androidx.cardview ] || pkgs="$pkgs:$p"
done
# aapt1 takes ids only as items
sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/' aar/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_merged_assets=$PWD/../src/main/assets
android_custom_package=com.soldanix.play.tools
EOF
