#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, cwd = project basedir.
# Needs: target/aar/{main,test}/<groupId>.<artifactId>.aar (maven-dependency-plugin copy-dependencies),
#        Debian's aapt + android-framework-res, unzip, a JDK (java runs scripts/AarTool.java).
# Does:  -. target/src: the source set (src/main/java + stubs/ less build-excludes.txt)
#        0. unpack each AAR to target/aar/{main,test}/<groupId>.<artifactId>/
#        1. AAR classes.jar (+ libs/*.jar) -> target/classes (main) / target/test-classes (test scope)
#        2. aapt: app R.java + target/android/resources.ap_ (app res + every AAR's res);
#           library R classes (own symbols, app ids) from each AAR's R.txt
#        3. target/generated-test-resources/robolectric/com/android/tools/test_config.properties
set -euo pipefail
B=$(pwd)
T=$B/target
AAR=$T/aar
APP_PKG=${APP_PKG:-com.vivo.appsuggestion}
MANIFEST=$B/src/main/AndroidManifest.xml
APP_RES=$B/src/main/res
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$T/generated-sources/r
OUT=$T/android
CFG=$T/generated-test-resources/robolectric/com/android/tools

command -v "$AAPT" >/dev/null || { echo "android-gen: $AAPT not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-gen: $FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

# source set: src/main/java + stubs/ less the files named in build-excludes.txt (paths from the
# project root; '#' starts a comment), so that Kotlin and javac compile the same files
SRC=$T/src
rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$B/src/main/java" && cp -r . "$SRC/")
[ -d "$B/stubs" ] && (cd "$B/stubs" && cp -r . "$SRC/")
if [ -f "$B/build-excludes.txt" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$B/build-excludes.txt" | while IFS= read -r f; do
    [ -n "$f" ] || continue
    rel=${f#src/main/java/}; rel=${rel#stubs/}
    rm -f "$SRC/$rel"
  done
fi

# 0. unpack
for f in "$AAR"/*/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
done

# 1. classes
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  mkdir -p "$dest"
  [ -d "$AAR/$scope" ] || continue
  for d in "$AAR/$scope"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done

# 2. resources: app res first (wins over libraries), then each main-scope AAR's res
rm -rf "$GEN" "$OUT"; mkdir -p "$GEN" "$OUT"
resargs=(-S "$APP_RES"); libres=(); rtxts=()
for d in "$AAR"/main/*/; do
  m="$d"AndroidManifest.xml
  [ -f "$m" ] || continue
  pkg=$(tr '\n' ' ' < "$m" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ] && [ -s "$d"R.txt ]; then rtxts+=("$pkg=${d}R.txt"); fi
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then resargs+=(-S "$d"res); libres+=("$d"res); fi
done
# aapt1 rejects some aapt2-era values XML, and framework attrs newer than framework-res (API 29)
"$AAPT" dump resources "$FW" \
  | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\): flags=0x40000000.*/\1/p' \
  > "$OUT/fw-public-attrs.txt"
java "$B/scripts/AarTool.java" filter "$OUT/fw-public-attrs.txt" "${libres[@]}"
assetargs=(); [ -d "$B/src/main/assets" ] && assetargs=(-A "$B/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${resargs[@]}" "${assetargs[@]}" -I "$FW" \
  -J "$GEN" --output-text-symbols "$OUT" \
  --extra-packages com.vivo.card.engine.sdk.dynamiccard \
  -F "$OUT/resources.ap_"
java "$B/scripts/AarTool.java" rclasses "$OUT/R.txt" "$GEN" "${rtxts[@]}"

# 3. Robolectric's build-system API (binary resources mode)
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-gen: ${#libres[@]} AAR res dirs, R.java in $GEN, resources in $OUT/resources.ap_"
