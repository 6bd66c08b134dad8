#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (target/classes, or target/test-classes for the test
# libraries) and runs Debian's aapt over the app's and the libraries' resources and the assets.
# It makes target/app.ap_ (read by Robolectric) and the R classes of the app and of every library.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

resources=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-unpacked/$name
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    classes=$target/classes
    [[ $name == androidx.test.* ]] && classes=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [[ -f $jar ]]; then (cd "$classes" && jar xf "$jar"); fi
    done
    [[ $name == androidx.test.* ]] && continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    # The support libraries' resources clash with their androidx twins; only media-compat has none.
    if [[ -d $dir/res && ( $name != com.android.support.* || $name == *support-media-compat* ) ]]; then
        # aapt v1 does not know <id name="x"/> in values; <item type="id" name="x"/> is the same.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        resources+=(-S "$dir/res")
    fi
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/app.ap_"
