#!/usr/bin/env bash
# Build step (generate-sources): unpacks the support library's AARs onto the class path, makes R for
# the app and every AAR with Debian's aapt, tells Robolectric where the binary resources are, and
# makes the TLS key that the rides server stand-in serves and the JVM trusts.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
pkgs=()
for aar in $t/aar/*.aar; do
    dir=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d $t/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J $t/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
top=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/resources.ap_
android_custom_package=com.jalnoria.eber
PROPS
if [ ! -f $t/rides.p12 ]; then
    keytool -genkeypair -alias rides -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore $t/rides.p12 -storepass changeit -keypass changeit -dname CN=rides.example \
        -ext SAN=dns:rides.example,dns:api.example,dns:server.example
fi
