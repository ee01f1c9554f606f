#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path and
# runs aapt over the app's resources and theirs: R.java for every package and target/resources.ap_.
# Usage (from Maven, in generate-sources): aars.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

unpack() { # <aar> <class folder>
    local n; n=$(basename "$1" .aar)
    [ -d "$t/aars/$n" ] && return 0
    unzip -q -o "$1" -d "$t/aars/$n"
    for j in "$t/aars/$n"/classes.jar "$t/aars/$n"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$2"
    done
    return 0
}
for a in "$t"/aar-files/main/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/aar-files/test/*.aar; do
    n=$(basename "$a" .aar)
    [ -d "$t/aars/$n" ] || { unpack "$a" "$t/test-classes"; mv "$t/aars/$n" "$t/aars/test-$n"; }
done
rm -rf "$t/aar-files"

res=() pkgs=()
for d in "$t"/aars/*/; do
    case "$d" in */test-*) continue;; esac
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    [ -d "$d/res" ] || continue
    # aapt 1 can't read some aapt2-era resource forms; rewrite them in the unpacked copies.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
    -S src/main/res "${res[@]}" -A src/main/assets -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
