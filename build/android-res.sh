#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res beside them) and runs Debian's aapt once:
# it writes every R (the app's and each library's) and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-res $T/generated-sources/r && mkdir -p $T/aar-res $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
packages=com.mobile.bizo.tattoolibrary:com.mobile.bizo.inpaintinglibrary:com.mobile.bizo.common
resdirs=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    python3 build/fix-aar-res.py "$dir/res"
    rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v[3-9][0-9]
    resdirs+=(-S "$dir/res")
    packages=$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p src/main/res
aapt package -f -m --auto-add-overlay --non-constant-id -0 tflite -0 mp4 -0 db \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" -I $FRAMEWORK \
  -J $T/generated-sources/r --extra-packages "$packages" -F $T/resources.ap_
printf "android_resource_apk=$(pwd)/$T/resources.ap_\nandroid_merged_manifest=$(pwd)/src/main/AndroidManifest.xml\n" > $T/test-classes/com/android/tools/test_config.properties
# The local stand-in server's certificate, self-signed for every host in stubs/localserver/hosts (README: stand-ins).
if [ ! $T/localserver.p12 -nt stubs/localserver/hosts ]; then
  rm -f $T/localserver.p12
  keytool -genkeypair -keystore $T/localserver.p12 -storetype PKCS12 -storepass localserver -alias localserver -keyalg RSA \
    -validity 3650 -dname CN=localserver -ext "san=$(awk '!/^#/ {print "dns:" $2}' stubs/localserver/hosts | paste -sd,),ip:127.0.0.1" 2>/dev/null
fi
