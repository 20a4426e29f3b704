#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (monitor's on the
# test class path), and makes R (app and library packages) and the resource table Robolectric loads.
# Usage: scripts/android-res.sh <target-dir>
set -euo pipefail
target=$1 aars=$1/aar rdir=$1/generated-sources/r
res=() pkgs=()
mkdir -p "$target/classes" "$target/test-classes" "$rdir"
for f in "$aars"/*.aar; do
    d=${f%.aar}
    [ -d "$d" ] || python3 -m zipfile -e "$f" "$d"
    out=$target/classes
    case $(basename "$d") in *monitor*|*espresso*) out=$target/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && python3 -m zipfile -e "$j" "$out"
    done
    [ -d "$d/res" ] || continue
    res+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # the first commit holds android.support.transition's R (src/main/java): no second copy
    [ "$pkg" = android.support.transition ] || pkgs+=("$pkg")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
