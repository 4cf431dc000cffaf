#!/usr/bin/env bash
# Run by the pom (antrun, phase generate-sources):  tools/aapt.sh <basedir> <build dir>
#  1. unzip each AAR that dependency:copy-dependencies left in <build>/aar-files/<scope>/ into <build>/aar/<scope>/<name>/
#  2. Debian's aapt: app res + every compile-scope AAR's res -> R.java for the app and for each
#     library package (--extra-packages), and <build>/resources.ap_ (resources.arsc, binary manifest, assets)
#  3. write Robolectric's com/android/tools/test_config.properties into <build>/test-classes
set -euo pipefail
B=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$B/src/main/AndroidManifest.xml"
rm -rf "$T/aar" "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
for f in "$T"/aar-files/*/*.aar; do
  d="$T/aar/$(basename "$(dirname "$f")")/$(basename "$f" .aar)"
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
done
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
RES=(-S "$B/src/main/res")   # first -S wins: the app's own res overrides library res
PKGS=()
for d in "$T"/aar/compile/*; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  # non-empty R.txt = the library's code reads <its package>.R at run time
  [ -s "$d/R.txt" ] && PKGS+=("$(pkg "$d/AndroidManifest.xml")")
done
RPKG=com.garranex.manis.mobile.payment   # R's package; the manifest's package is the application id
OPT=(--custom-package "$RPKG")
[ ${#PKGS[@]} -gt 0 ] && OPT+=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)")
[ -d "$B/src/main/assets" ] && OPT+=(-A "$B/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${RES[@]}" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" "${OPT[@]}"
{ set +x; } 2>/dev/null
rm -f "$T/generated-sources/r/${RPKG//.//}/Manifest.java"   # the project's own Manifest.java mirrors it
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=$RPKG
PROPS
