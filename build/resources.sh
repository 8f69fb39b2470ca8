#!/usr/bin/env bash
# Unpacks each AAR in target/aars and links the app's resources with its res/ through Debian's aapt against Debian's
# framework-res.apk; writes R for the app and each library package, and a resource apk with the
# assets that Robolectric loads through com/android/tools/test_config.properties. Each AAR's
# classes.jar (and libs/*.jar) is unpacked onto the class path (target/classes).
# Usage: build/resources.sh <target directory>
set -euo pipefail
cd "$(dirname "$0")/.."
target=$(realpath -m "$1")
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }

resources=(-S src/main/res)
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    if [ ! -d "$aar" ]; then
        unzip -qo "$file" -d "$aar"
        # Debian's aapt reads ids declared as <item type="id">, not the newer <id> tag.
        find "$aar" -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    # The support libraries' resources repeat AndroidX's under the same names; only their R is made.
    if [ -d "$aar/res" ] && [[ $package != android.support.* ]]; then
        resources+=(-S "$aar/res")
    fi
    if [ -s "$aar/R.txt" ]; then
        packages+=("$package")
    fi
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${resources[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.byepass.android
EOF
