#!/bin/sh
# Unpacks each AAR in target/aar into target/aar-content/<name>, and stages the libraries'
# resources for the app's aapt run in target/res/<name>, with the arguments for it written to
# target/aapt-args.txt (one -S per library and --extra-packages with their packages, so that
# each library gets the R class that its code reads).
set -e
cd "$(dirname "$0")/target"
rm -rf aar-content res
mkdir -p aar-content res
dirs=""
packages=""
for aar in aar/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "aar-content/$name"
    (cd "aar-content/$name" && jar xf "../../$aar")
    case "$name" in
        # their styles need AppCompat, which is not on the class path
        facebook-*) continue ;;
    esac
    [ -n "$(ls -A "aar-content/$name/res" 2>/dev/null)" ] || continue
    cp -r "aar-content/$name/res" "res/$name"
    dirs="$dirs -S $(pwd)/res/$name"
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-content/$name/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
done
# Debian's aapt knows neither the <id> tag nor attributes newer than its framework (android:lStar).
for values in res/*/values*/*.xml; do
    sed -i -e 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' "$values"
done
printf "%s" "--auto-add-overlay --extra-packages ${packages#:}$dirs" > aapt-args.txt
