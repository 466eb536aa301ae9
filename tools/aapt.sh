#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) in generate-sources, from the project's root.
# Unpacks the AARs that maven-dependency-plugin copied into target/aar/<scope>/: their classes go
# into target/classes (test scope: target/test-classes), their res/ is mended where Debian's aapt
# v1 cannot read what aapt2 can, and one aapt run makes R for the app and each library package
# and target/aapt/resources.ap_ for Robolectric.
set -euo pipefail
out=target
rm -rf "$out/aar-x" "$out/generated-sources/r" "$out/aapt"
mkdir -p "$out/aar-x" "$out/generated-sources/r" "$out/aapt" "$out/classes" "$out/test-classes"
res_dirs=()
packages=()
for aar in "$out"/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir="$out/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    classes="$out/classes"
    [ "$scope" = test ] && classes="$out/test-classes"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    rm -rf "$dir"/res/*-v3[0-9]*
    find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="\1">\2<\/item>/g' \
        -e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g'
    find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's/"@id\//"@+id\//g'
    res_dirs+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/aapt/resources.ap_"
