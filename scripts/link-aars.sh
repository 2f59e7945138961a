#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars: their classes go on the class path
# (target/classes, or target/test-classes for the test-only ones) and their res is linked with
# the app's by Debian's aapt into target/resources.ap_ and the R classes.
set -eu
cd "$(dirname "$0")/.."
t=target
res="" pkgs=""
for aar in "$t"/aars/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    case "$(basename "$dir")" in
        monitor-*|espresso-*) out="$t/test-classes" ;;
        *) out="$t/classes" ;;
    esac
    mkdir -p "$out"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x "META-INF/*" >/dev/null 2>&1
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Debian's aapt rejects <id name="x"/>: write it as an item
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"[^/]*\/>/<item type="id" name="\1"\/>/g' {} +
        res="$res -S $dir/res"
        pkgs="$pkgs$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2):"
    fi
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "${pkgs}com.quanotra.basemodule"
