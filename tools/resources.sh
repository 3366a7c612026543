#!/usr/bin/env bash
# Build step: unpacks the AARs that Maven copied to target/aars (their classes to target/aar-classes),
# jetifies ratingdialog, and has aapt make the resource apk and R, which every library's package gets a copy of.
# Usage: tools/resources.sh <class path of the jetifier>
set -euo pipefail
T=target
rm -rf $T/aar $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/aar-classes $T/generated-sources/r
res=() pkgs=com.my.fakeinstapost
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  if [[ $f == *ratingdialog* ]]; then
    java -cp "$1" tools/Jetify.java "$f" $T/jetified.aar
    f=$T/jetified.aar
  fi
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/aar-classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
# aapt 1 does not know the short form <id name="x"/>.
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -E 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' {} +
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/aar -F $T/resources.ap_
for p in ${pkgs//:/ }; do
  mkdir -p $T/generated-sources/r/${p//.//}
  sed "s/^package .*;/package $p;/" $T/aar/R.java > $T/generated-sources/r/${p//.//}/R.java
done
