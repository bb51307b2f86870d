#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin copied the AARs into
# target/aars/{main,test}/<groupId>.<artifactId>.aar:
#  1. aapt (Debian's v1) compiles src/main/res and every AAR's res/ into R.java (the app's package
#     and each library's) and a resource APK; Robolectric finds both through test_config.properties.
#  2. BuildConfig, as Gradle makes it; $2 gives IS_OFFLINE_MODE.
#  3. Each AAR's classes.jar (+ libs/*.jar) is unpacked into target/classes (test AARs into
#     target/test-classes), as Maven puts no AAR on a class path.
#  4. The API stand-in's TLS key and the JVM settings that point the app's hosts at this machine:
#     target/stub-tls/{server.p12,truststore.p12,hosts}.
set -euo pipefail

APP_PACKAGE="$1"
OFFLINE_MODE="${2:-false}"
BASE="$(cd "$(dirname "$0")" && pwd)"
T="$BASE/target"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$BASE/src/main/AndroidManifest.xml"
RES_APK="$T/resources.ap_"
GEN="$T/generated-sources/r"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

for scope in main test; do
  rm -rf "$T/aars/$scope/x"
  for f in "$T"/aars/$scope/*.aar; do
    [ -f "$f" ] || continue
    d="$T/aars/$scope/x/$(basename "$f" .aar)"
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
  done
done

res_args=(-S "$BASE/src/main/res")
extra_packages=()
for aar in "$T"/aars/main/x/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res" 2>/dev/null)" ] && res_args+=(-S "$aar/res")
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && extra_packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${extra_packages[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN" "$RES_APK"
mkdir -p "$GEN"
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${assets[@]}" \
  --auto-add-overlay --extra-packages "$extra" -J "$GEN" -F "$RES_APK"

CFG="$T/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$RES_APK
android_custom_package=$APP_PACKAGE
EOF

BC="$GEN/${APP_PACKAGE//.//}"
mkdir -p "$BC"
cat > "$BC/BuildConfig.java" <<EOF
/** Automatically generated file (build-res.sh), as Gradle makes it. */
package $APP_PACKAGE;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "$APP_PACKAGE";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.10";
  public static final boolean IS_OFFLINE_MODE = $OFFLINE_MODE;
}
EOF

unpack_classes() { # $1 = aar root dir, $2 = destination class dir
  mkdir -p "$2"
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    tmp=$(mktemp -d "$T/unjar.XXXXXX")
    unzip -qo "$jar" -d "$tmp"
    rm -rf "$tmp/META-INF"
    cp -r "$tmp"/. "$2"/
    rm -rf "$tmp"
  done
  return 0
}
for aar in "$T"/aars/main/x/*/; do unpack_classes "$aar" "$T/classes"; done
if [ -d "$T/aars/test/x" ]; then
  for aar in "$T"/aars/test/x/*/; do unpack_classes "$aar" "$T/test-classes"; done
fi

TLS="$T/stub-tls"
HOSTS="api.provider.example coverage-map.provider.example"
if [ ! -f "$TLS/truststore.p12" ]; then
  mkdir -p "$TLS"
  san=$(printf 'dns:%s,' $HOSTS)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.provider.example" \
    -ext "SAN=${san%,}" -keystore "$TLS/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore "$TLS/server.p12" -storepass changeit -file "$TLS/stub.cer"
  keytool -importcert -noprompt -alias stub -file "$TLS/stub.cer" -keystore "$TLS/truststore.p12" \
    -storetype PKCS12 -storepass changeit
fi
{ echo "127.0.0.1 localhost"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } > "$TLS/hosts"
