#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes) and compiles src/main/res with the AARs' res
# into target/resources.ap_, generating R for the app, its R-less packages and the libraries.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar-unpacked"
res=(-S src/main/res)
pkgs=(com.elvaria.android.application com.elvaria.android.featured com.elvaria.android.settings com.elvaria.android.drawer com.elvaria.navigation)
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*'; done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
    --custom-package com.elvaria.watch --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The manifest's own <permission>s make aapt write a Manifest class into com.elvaria.watch, which the
# hand-written src/main/java/com/elvaria/watch/Manifest.java already is (same constants).
rm -f "$T/generated-sources/r/com/elvaria/watch/Manifest.java"
