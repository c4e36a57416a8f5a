#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR dependencies that Maven copied to
# target/aars, puts their classes on the compile path, links the app's and the libraries'
# resources with Debian's aapt into target/resources.ap_, generates ir.liveamooz.R and one R per
# library, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
res_args=(-S src/main/res)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  unzip -q -o "$aar" -d "$dir"
  # an empty classes.jar (some Sentry AARs) makes unzip exit 1
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 2>/dev/null || true; }
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name=.../> nor format= on android: attributes
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
    res_args+=(-S "$dir/res")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  "${res_args[@]}" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
app_r=$target/generated-sources/r/ir/liveamooz/R.java
sed -i 's/public static final class/public static class/' "$app_r"
# each library reads its own R: a subclass of the app's R per resource type it declares
for dir in "$target"/aar/*/; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != ir.liveamooz ] || continue
  out=$target/generated-sources/r/${pkg//.//}/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for type in $(awk '{print $2}' "$dir/R.txt" | sort -u); do
      grep -q "public static class $type " "$app_r" && echo "  public static final class $type extends ir.liveamooz.R.$type {}"
    done
    echo "}"
  } > "$out"
done
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ir.liveamooz
PROPS
