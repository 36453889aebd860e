#!/usr/bin/env bash
# Called by Maven (generate-sources). Unpacks the AARs that copy-dependencies put in target/aars,
# puts their classes on the class path, compiles their resources and the app's with Debian's aapt2,
# links them into target/app.ap_ with R for the app and each AAR package, and writes the
# test_config.properties that Robolectric reads. $1: framework-res.apk of android-framework-res.
set -euo pipefail
FW=$1
cd "$(dirname "$0")/.."
T=target
RES=$T/res-compiled
GEN=$T/generated-sources/r
mkdir -p $T/classes $T/test-classes $RES $GEN

# classes.jar and libs/*.jar of each AAR; same-named service files are joined, not overwritten
unpack() {
  local set=$1 out=$2 a d j f
  rm -rf $out/META-INF/services
  mkdir -p $out/META-INF/services
  for a in $T/aars/$set/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qn "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
      rm -rf $T/svc && mkdir -p $T/svc
      unzip -qo "$j" 'META-INF/services/*' -d $T/svc 2>/dev/null || true
      for f in $T/svc/META-INF/services/*; do
        [ -f "$f" ] && cat "$f" >> "$out/META-INF/services/$(basename "$f")" && echo >> "$out/META-INF/services/$(basename "$f")"
      done
    done
  done
}
unpack main $T/classes
unpack test $T/test-classes

# resources of each AAR (compiled once per version), then the app's own
packages=()
flats=()
for d in $T/aars/main/*/; do
  d=${d%/}
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f $RES/$n.zip ] || aapt2 compile --dir "$d/res" -o $RES/$n.zip
    flats+=(-R $RES/$n.zip)
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f $RES/app.zip
aapt2 compile --dir src/main/res -o $RES/app.zip

# framework-res.apk (API 29) lacks android:attr/lStar, which androidx.core uses
if [ ! -f $T/lstar/lstar.apk ]; then
  mkdir -p $T/lstar/res/values
  cat > $T/lstar/AndroidManifest.xml <<'X'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
X
  cat > $T/lstar/res/values/attrs.xml <<'X'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
X
  aapt2 compile --dir $T/lstar/res -o $T/lstar/res.zip
  aapt2 link --manifest $T/lstar/AndroidManifest.xml $T/lstar/res.zip -o $T/lstar/lstar.apk
fi

mkdir -p src/main/assets
rm -rf $GEN && mkdir -p $GEN
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$FW" -I $T/lstar/lstar.apk --manifest src/main/AndroidManifest.xml \
  --stable-ids build/stable-ids.txt --auto-add-overlay -A src/main/assets \
  --java $GEN ${extra:+--extra-packages $extra} "${flats[@]}" -R $RES/app.zip -o $T/app.ap_
# the javadoc aapt2 writes into each R.java slows the compiler down about fivefold
find $GEN -name R.java | xargs perl -0pi -e 's{/\*\*.*?\*/\s*}{}gs'

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<X
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.cyverix.pro
X
