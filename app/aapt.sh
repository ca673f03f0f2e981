#!/usr/bin/env bash
# Makes R.java for the manifest's package and every other R package the code imports (the same ids),
# and target/resources.ap_ for Robolectric, from src/main/res over the aars' res.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$app")
libs=$top/android-libs/target
out=$app/target/generated-sources/r
mkdir -p "$out"
packages=$(cat "$libs/aar-packages.txt" | tr '\n' ':')cn.bymu.internship.android:com.luck.picture.lib:com.chad.library:com.ldf.mi.calendar:androidx.media
args=()
for res in "$libs"/aar-res/*; do args+=(-S "$res"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J "$out" -F "$app/target/resources.ap_"
