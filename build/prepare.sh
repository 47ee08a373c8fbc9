#!/usr/bin/env bash
# Puts the AAR dependencies on the class paths and links the app's resources with Debian's aapt.
# Maven copies the AARs to target/aar/{main,test}; this unpacks each AAR's classes.jar and libs/*.jar
# into target/classes (test-only AARs into target/test-classes), keeps its res/ for aapt, then links
# src/main/res with them into target/resources.ap_ and writes the libraries' R classes to
# target/generated-sources/aapt (another build folder may be given as the first argument). The app's own R.java is the committed one.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$t/generated-sources/aapt
mkdir -p "$t/classes" "$t/test-classes" "$t/aar/res" "$gen"

# Attributes the API-29 framework knows; newer ones (android:lStar ...) are dropped from library res
attrs=$t/aar/framework-attrs.txt
[ -s "$attrs" ] || aapt dump resources "$framework" | grep -oE 'spec resource 0x[0-9a-f]+ android:attr/[A-Za-z_0-9]+' \
  | sed 's/.*attr\///' | sort -u >"$attrs"

packages=()
res_dirs=()
for scope in main test; do
  out=$t/aar/classes-$scope
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # A test-scope copy of an AAR that is already on the main class path is skipped
    [ "$scope" = test ] && [ -e "$t/aar/main/$name.aar" ] && continue
    dir=$t/aar/x/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # META-INF keeps the .kotlin_module files that Kotlin needs to find top-level functions
        if [ -e "$jar" ]; then unzip -qq -o "$jar" -d "$out"; fi
      done
      # aapt v1 rejects <id name=.../> in values and framework attributes newer than API 29
      if [ -d "$dir/res" ]; then
        cp -r "$dir/res" "$t/aar/res/$name"
        # Folders for API 30 and later may name framework resources that API 29 lacks
        find "$t/aar/res/$name" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
        find "$t/aar/res/$name" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
          BEGIN { local $/ = "\n"; open my $f, "<", "'"$attrs"'" or die; %ok = map { chomp; ($_ => 1) } <$f>; }
          s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
          s{<id name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
          s{(\s*<attr name="android:(\w+)"\s*/>)}{ $ok{$2} ? $1 : "" }ge;
          s{(\s*<item name="android:(\w+)">[^<]*</item>)}{ $ok{$2} ? $1 : "" }ge;
          s{(\s+android:(\w+)="[^"]*")}{ $ok{$2} ? $1 : "" }ge;'
      fi
    fi
    if [ "$scope" = main ] && [ -d "$t/aar/res/$name" ]; then res_dirs+=(-S "$t/aar/res/$name"); fi
    if [ "$scope" = main ] && [ -s "$dir/R.txt" ]; then
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done

cp -r "$t/aar/classes-main/." "$t/classes/"
[ -d "$t/aar/classes-test" ] && cp -r "$t/aar/classes-test/." "$t/test-classes/"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$gen" -F "$t/resources.ap_"
# The committed R.java is the app's R class
rm -f "$gen/org/syraro/R.java"
