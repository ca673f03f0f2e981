#!/usr/bin/env bash
# Unpacks each aar: classes.jar and libs/*.jar into target/classes, res into target/aar-res/<aar>,
# its package into target/aar-packages.txt (aapt's --extra-packages). Then undoes the IntelliJ
# relocation of the kotlin-android-extensions compiler plugin, so that the plain kotlinc loads it.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
cd "$here/target"
[ -f aars.done ] && [ aars.done -nt aars ] && exit 0
rm -rf aar-res aar-tmp && mkdir -p classes aar-res aar-tmp
: > aar-packages.txt
for aar in aars/*.aar; do
    name=$(basename "$aar" .aar)
    tmp=aar-tmp/$name
    mkdir -p "$tmp" && unzip -q -o "$aar" -d "$tmp"
    # Built on the old support library: rebound to androidx, as Gradle's jetifier does.
    case $name in *materialedittext*)
        echo 'rule android.support.v7.widget.** androidx.appcompat.widget.@1' > aar-tmp/jetifier.txt
        java -jar /usr/share/java/jarjar.jar process aar-tmp/jetifier.txt "$tmp/classes.jar" "$tmp/jetified.jar"
        mv "$tmp/jetified.jar" "$tmp/classes.jar";;
    esac
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d classes
    done
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then cp -r "$tmp/res" "aar-res/$name"; fi
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 >> aar-packages.txt
done
rm -rf aar-tmp
python3 "$here/fix_res.py" aar-res
echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > kae/rules.txt
java -jar /usr/share/java/jarjar.jar process kae/rules.txt kae/kotlin-android-extensions.jar kae/kotlin-android-extensions-relocated.jar
touch aars.done
