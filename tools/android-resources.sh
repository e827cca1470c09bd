#!/usr/bin/env bash
# Build step run by Maven (generate-sources and generate-test-resources): puts the Android libraries (AARs)
# on the class path and builds R and the resource table that Robolectric reads, with Debian's aapt.
#   tools/android-resources.sh main <basedir>   unpack target/aars/*.aar, run aapt
#   tools/android-resources.sh test <basedir>   unpack target/test-aars/*.aar into test-classes, write test_config
set -euo pipefail
mode=$1
base=$(cd "$2" && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml

unpack() { # $1 folder of AARs, $2 classes folder, $3 folder to unpack into
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$3/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    true
  done
}

if [ "$mode" = test ]; then
  mkdir -p "$target/test-classes/com/android/tools"
  unpack "$target/test-aars" "$target/test-classes" "$target/test-aar"
  cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.tallelia.apublic
PROPS
  exit 0
fi

mkdir -p "$target/classes" "$target/generated-sources/app"
unpack "$target/aars" "$target/classes" "$target/aar"
res_args=(-S "$base/src/main/res")
# the SDK parts of this project that read their own R: it holds the app's resources
packages=(com.ldf.logger com.longtailvideo.jwplayer com.longtailvideo.jwplayer.common com.soltebex tv.sync.syncdisplay)
for dir in "$target"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt of Android 10 reads <item type="id"/> where newer AARs write <id/>, takes no format on a framework
    # attribute and wants an id declared before a layout refers to it
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g'
    { grep -rl '<attr format="[^"]*" name="android:' "$dir/res" || true; } | xargs -r sed -i 's|<attr format="[^"]*" name="android:|<attr name="android:|g'
    { grep -rl '"@id/' "$dir/res" || true; } | xargs -r sed -i 's|"@id/|"@+id/|g'
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$target/generated-sources/app" -F "$target/resources.ap_"
