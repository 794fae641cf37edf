#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project's root: unpacks the AARs that Maven copied to
# target/aars, puts their classes into target/classes and makes R.java with Debian's aapt from
# src/main/res and each AAR's resources.
set -euo pipefail
out=target/aar
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r
res=()
packages=()
for aar in target/aars/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes -x 'META-INF/*' 2>/dev/null; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know aapt2's <id name="..."/> form.
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's|<id name=|<item type="id" name=|g'
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
