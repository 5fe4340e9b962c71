#!/usr/bin/env bash
# Unpacks every AAR of target/aar: its classes.jar into target/classes, so that they are on every
# class path, its res and manifest beside it. Then links src/main/res with the res of every AAR
# through Debian's aapt:
# writes the resource apk, the R classes of the app and of each AAR package, and the
# test_config.properties through which Robolectric finds the apk, manifest and assets.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
out=target
manifest=src/main/AndroidManifest.xml
mkdir -p "$out/classes"
for aar in "$out"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
        # aapt 1 knows ids declared as <item type="id">, not aapt 2's <id> tag.
        [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*/values*' -exec \
            sed -i 's#<id name="\([^"]*\)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out/classes"; fi
done
args=(-S src/main/res)
packages=()
for dir in "$out"/aar/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
    if [ -f "$dir/AndroidManifest.xml" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$manifest" "${args[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) -I "$framework" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" ${extra:+--extra-packages "$extra"}
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$manifest
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=$app
PROPS
