#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aar holds, puts their classes in
# target/classes, compiles res/ with Debian's aapt against the libraries' res and writes the R classes
# and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/aapt $T/test-classes/com/android/tools
stamp=$T/aars/.done
if [ ! -f $stamp ] || [ -n "$(find $T/aar -newer $stamp -name '*.aar' 2>/dev/null)" ]; then
  rm -rf $T/aars && mkdir -p $T/aars
  for a in $T/aar/*.aar; do
    n=$(basename "$a" .aar); d=$T/aars/$n
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
  done
  for j in $T/aars/*/classes.jar $T/aars/*/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -x 'META-INF/services/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' -d $T/classes 2>/dev/null || [ $? = 11 ]
    for s in $(unzip -Z1 "$j" 'META-INF/services/*' 2>/dev/null | grep -v '/$' || true); do
      mkdir -p $T/classes/META-INF/services; unzip -p "$j" "$s" >> $T/classes/$s; echo >> $T/classes/$s
    done
  done
  ALL=$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar | head -1)
  rm -rf $T/aapt/ext && python3 build/android_ext.py "$ALL" $FW $T/aapt/ext
  for i in 1 2 3 4 5; do  # drop the names that framework-res holds after all
    if aapt package -f -x -M $T/aapt/ext/AndroidManifest.xml -S $T/aapt/ext/res -I $FW -F $T/aapt/android-ext.apk >$T/aapt/ext.err 2>&1; then break; fi
    for n in $(grep -oE '"[A-Za-z0-9_.]+" has already been defined' $T/aapt/ext.err | cut -d'"' -f2); do
      sed -i "/name=\"$n\"/d" $T/aapt/ext/res/values/ext.xml
    done
  done
  touch $stamp
fi
python3 build/fix_res.py $T/aapt/ids $(ls -d $T/aars/*/res 2>/dev/null) src/main/res
LIBRES=""
for r in $T/aars/*/res; do [ -d "$r" ] && LIBRES="$LIBRES -S $r"; done
mkdir -p src/main/assets $T/native
# Host stand-in for SQLCipher's native library (System.loadLibrary("sqlcipher")), on surefire's java.library.path
[ $T/native/libsqlcipher.so -nt stubs/native/sqlcipher.c ] || gcc -shared -fPIC -o $T/native/libsqlcipher.so stubs/native/sqlcipher.c
mkdir -p $T/aapt/gen
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res $LIBRES \
  -S $T/aapt/ids -A src/main/assets -I $FW -I $T/aapt/android-ext.apk -J $T/aapt/gen \
  --output-text-symbols $T/aapt -F $T/resources.ap_ >$T/aapt/aapt.log 2>&1 || { grep -v 'Package not found\|ResourceType' $T/aapt/aapt.log; exit 1; }
rm -rf $T/generated-sources/r && python3 build/gen_r.py $T/aapt/R.txt $T/aars $T/generated-sources/r
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.beltenia.rmcbfmplay
P
