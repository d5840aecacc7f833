#!/usr/bin/env bash
# unpack: puts every AAR's classes into target/classes (listed in target/aar-files.txt) and has
#         aapt make R for the library and each AAR package, and target/resources.ap_ for Robolectric.
# drop:   takes those classes and the AARs' R classes out again before the jar is made.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
case "$1" in
unpack)
    rm -rf "$t/aar"
    mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
    : > "$t/aar-files.txt"
    : > "$t/aar-packages.txt"
    res=()
    for aar in "$t"/aars/*.aar; do
        d="$t/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then
            unzip -qo "$d/classes.jar" -d "$t/classes"
            unzip -Z1 "$d/classes.jar" | grep -v '/$' >> "$t/aar-files.txt" || true
        fi
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1 >> "$t/aar-packages.txt"
        if [ -d "$d/res" ]; then
            # Debian's aapt rejects the <id name="x"/> shorthand.
            find "$d/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)" */>|<item type="id" name="\1"/>|g' {} +
            res+=(-S "$d/res")
        fi
    done
    aapt package -f -m --auto-add-overlay --non-constant-id \
        -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
        -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
        --extra-packages "$(sort -u "$t/aar-packages.txt" | paste -sd:)" -F "$t/resources.ap_"
    ;;
drop)
    (cd "$t/classes" && xargs -r rm -f < ../aar-files.txt)
    while read -r p; do rm -f "$t/classes/${p//.//}"/R.class "$t/classes/${p//.//}"/R\$*.class; done < "$t/aar-packages.txt"
    find "$t/classes" -type d -empty -delete
    ;;
esac
