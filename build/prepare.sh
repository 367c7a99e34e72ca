#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AARs (classes into target/classes, res for aapt), makes R.java and the
# resource apk with Debian's aapt, writes Robolectric's test_config.properties and gathers the sources to
# compile (src/main/java less build/excluded.txt, plus the library stand-ins under stubs/) in target/app-sources.
set -euo pipefail
M2="$1"
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aars $T/classes $T/android $T/generated-sources/r $T/test-classes/com/android/tools

for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aars/$name
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
  done
  # aapt v1 does not know aapt2's shorthand <id name="x"/>, forward references to ids in layouts, nor a
  # format given again for a framework attribute
  if [ -d "$dir/res" ]; then
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' || true
    grep -rl '"@id/' "$dir/res" --include=*.xml | grep '/layout' | xargs -r sed -i 's#"@id/#"@+id/#g' || true
    grep -rl 'format="[^"]*" name="android:' "$dir/res" | xargs -r sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' || true
  fi
done

if [ ! -f $T/android/framework-res.zip ]; then
  tmp=$(mktemp -d)
  unzip -qo "$M2/org/robolectric/android-all/13-robolectric-9030017/android-all-13-robolectric-9030017.jar" resources.arsc AndroidManifest.xml -d "$tmp"
  (cd "$tmp" && zip -q framework-res.zip resources.arsc AndroidManifest.xml)
  mv "$tmp/framework-res.zip" $T/android/; rm -rf "$tmp"
fi

resdirs=(-S src/main/res); pkgs=()
for dir in $T/aars/*; do
  [ -d "$dir/res" ] || continue
  resdirs+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I $T/android/framework-res.zip "${resdirs[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/android/resources.ap_ --output-text-symbols $T/android

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dalmefen.cloudpc
PROPS

S=$T/app-sources
rm -rf $S; mkdir -p $S
(cd src/main/java && tar cf - --exclude-from=<(sed -E 's#^src/main/java/##;/^\s*(#|$)/d' ../../../build/excluded.txt) .) | (cd $S && tar xf -)
for lib in stubs/*/; do
  [ -d "$lib" ] || continue
  case "$lib" in stubs/servers/) continue;; esac
  (cd "$lib" && find . \( -name '*.kt' -o -name '*.java' \) -print0 | tar cf - --null -T -) | (cd $S && tar xf -)
done
