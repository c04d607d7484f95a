#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): Maven puts no AAR on the
# classpath, so this unpacks the AARs that maven-dependency-plugin copied into TARGET/aars,
# puts their classes into TARGET/classes (test-only AARs into TARGET/test-classes), and makes R
# for the app and every library package with Debian's aapt into GENERATED, and the resource
# package TARGET/resources.ap_ that Robolectric loads.
# Usage: aars.sh TARGET GENERATED
set -euo pipefail
target=$1
generated=$2
root=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aars/unpacked
rm -rf "$unpacked" "$generated"
mkdir -p "$unpacked" "$generated" "$target/classes" "$target/test-classes"

res=()
packages=(me.brasanor.android.eightballumpire.wear)
for aar in "$target"/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    classes=$target/test-classes
    if [ -e "$target/aars/main/$name.aar" ]; then
        classes=$target/classes
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(grep -o ' package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then
            unzip -q -o "$jar" -d "$classes"
        fi
    done
done

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$generated" -F "$target/resources.ap_"
