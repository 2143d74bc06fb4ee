#!/bin/bash
# aar.sh PACKAGE - run by Maven in generate-sources (needs Debian's aapt, android-framework-res, unzip).
# 1. unpack each AAR that Maven copied to target/aar (main) and target/aar-test (tests only);
#    their classes.jar and libs/*.jar go into target/classes or target/test-classes, which are
#    on the compile and test class paths;
# 2. link the app's and the AARs' resources with aapt against API-29 framework-res:
#    target/generated-sources/r (R.java for the app and for every library package with resources),
#    target/resources.ap_ (resource apk), and Robolectric's com/android/tools/test_config.properties.
# 3. empty target/src-in: the next step of the build copies src/main/java there, less pom.xml's exclusion list.
set -euo pipefail
cd "$(dirname "$0")"
pkg=$1
T=${2:-$PWD/target}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/src-in"

unpack() {  # unpack DIR_OF_AARS CLASSES_DIR
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    rm -rf "$d"
    unzip -qq -o "$f" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || [ $? = 11 ]  # 11: some name absent
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # keep META-INF/*.kotlin_module: Kotlin finds top-level functions (lifecycleScope...) through it
      if [ -e "$j" ]; then unzip -qq -o "$j" -x 'META-INF/MANIFEST.MF' -d "$2" 2>/dev/null || [ $? = 11 ]; fi
    done
    # aapt (v1, API 29) can't read some things that aapt2-built AARs contain: <id name=".."/> (write
    # it as <item type="id" ../>), a format given again to an android: attr inside declare-styleable,
    # @id/x used in a layout before the @+id/x that defines it (write every @id/ there as @+id/),
    # <dimen>30%</dimen> (write it as a fraction item), and -v31+ folders that name
    # API-31 framework resources (dropped: the base resources serve every SDK)
    if [ -d "$d/res" ]; then
      rm -rf "$d"/res/*-v3[1-9] "$d"/res/*-v3[1-9]-*
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    fi
  done
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

res=(-S src/main/res)
extra=()
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then      # library has resources -> it needs an R class of its own
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ "$p" != "$pkg" ] && extra+=("$p")
  fi
done
extras=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
# assets: the app's and the AARs' (e.g. the drawer's icon font), merged into one folder
rm -rf "$T/assets"; mkdir -p "$T/assets"
for a in "$T"/aar/*/assets src/main/assets; do [ -d "$a" ] && cp -r "$a"/. "$T/assets"/; done
assets=(-A "$T/assets")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$extras" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$T/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$pkg
EOP
