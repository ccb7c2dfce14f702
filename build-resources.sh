#!/usr/bin/env bash
# Run by Maven at generate-sources (exec-maven-plugin): unpacks the support library AARs that
# copy-dependencies put under target/aar, puts their classes into target/classes, and makes R
# (for the app and for each library package) and target/resources.ap_ with Debian's aapt.
# Usage: build-resources.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")"

rm -rf "$target/aar-unpacked" "$target/aar-test-classes" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r"

# unzip exits 11 when a jar holds nothing but META-INF.
unpackClasses() { unzip -qo "$1" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }

libraryRes=()
libraryPackages=()
for aar in $(find "$target/aar/main" -name '*.aar' | sort); do
    dir="$target/aar-unpacked/$(dirname "${aar#"$target/aar/main/"}")"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unpackClasses "$jar" "$target/classes"; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then libraryRes+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        libraryPackages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# The AARs that Robolectric brings go on the test class path only.
for aar in $(find "$target/aar/test" -name '*.aar' 2>/dev/null); do
    tmp=$(mktemp -d)
    unzip -qo "$aar" -d "$tmp"
    if [ -f "$tmp/classes.jar" ]; then unpackClasses "$tmp/classes.jar" "$target/aar-test-classes"; fi
    rm -rf "$tmp"
done

extraPackages=$(IFS=:; echo "${libraryPackages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${libraryRes[@]}" \
    -I "$framework" --extra-packages "$extraPackages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
