#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources: $1 = ${project.basedir}, $2 = ${project.build.directory}
# Needs: aapt, android-framework-res, unzip (Debian packages)
set -euo pipefail
base=$1; target=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

# 1. unzip each AAR (copied by dependency:copy-dependencies) into a folder of its own
rm -rf "$target/aars"
for scope in main test; do
  for a in "$target/aar-files/$scope"/*.aar; do
    [ -f "$a" ] || continue
    d=$target/aars/$scope/$(basename "$a" .aar)
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
  done
done

# 2. classes.jar (+ libs/*.jar): main AARs into target/classes, test AARs into target/test-classes
mkdir -p "$target/classes" "$target/test-classes"
res_args=(); pkgs=()
for d in "$target"/aars/main/*/; do
  [ -d "$d" ] || continue
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$target/classes"; done
  [ -d "${d}res" ] && res_args+=(-S "${d}res")   # after the app's res: the app wins
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
# the app's own CompoundBarcodeView (src/main) is the one that loads, not the library's
rm -f "$target"/classes/com/journeyapps/barcodescanner/CompoundBarcodeView*.class
for d in "$target"/aars/test/*/; do
  [ -d "$d" ] || continue
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$target/test-classes"; done
done

# 3. aapt: R.java for the app and every library package, and the resource APK (with assets)
gen=$target/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen" "$target/aapt"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.lansazo.neoxfarma' | paste -sd: - || true)
opt=()
[ -n "$extra" ] && opt+=(--extra-packages "$extra")
[ -d "$base/src/main/assets" ] && opt+=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${opt[@]}" \
  -I "$fw" -J "$gen" -F "$target/aapt/resources.ap_"

# 4. tell Robolectric where the resources are (binary resources mode)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/aapt/resources.ap_
android_custom_package=com.lansazo.neoxfarma
PROPS
