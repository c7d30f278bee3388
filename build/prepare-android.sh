#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R.java and the resource apk with aapt (see README).
# $1: the framework-res.apk to link against; $2: a class path holding jetifier-processor.
set -euo pipefail
framework=$1
t=target
if [ ! -f $t/aar/jetified ]; then
  java -cp "$2" build/Jetify.java $(ls $t/aar/main/*.aar | grep -v '/androidx\.')
  touch $t/aar/jetified
fi
mkdir -p $t/classes $t/test-classes
res=() packages=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/unpacked/$name
  case $aar in */main/*) classes=$t/classes ;; *) classes=$t/test-classes ;; esac
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d $classes; fi
  done
  rm -f $classes/META-INF/MANIFEST.MF
  [ "$classes" = $t/classes ] && [ -d "$dir/res" ] || continue
  # aapt v1 reads neither <id name=".."/> nor a format on android: attributes.
  find "$dir"/res -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]+")#<attr \1#g' {} +
  # aapt v1 rejects forward @id references: declare every id of R.txt that the values don't declare yet.
  if [ -f "$dir/R.txt" ]; then
    mkdir -p "$dir/res/values"
    declared=$(cat "$dir"/res/values*/*.xml 2>/dev/null | { grep -oE '<item (type="id" name="[^"]+"|name="[^"]+" type="id")' || true; } \
      | sed -E 's/.*name="([^"]+)".*/\1/' | sort -u)
    { echo '<?xml version="1.0" encoding="utf-8"?><resources>'
      awk '$2 == "id" {print $3}' "$dir/R.txt" | sort -u | comm -23 - <(echo "$declared") \
        | sed -E 's#.*#<item type="id" name="&"/>#'
      echo '</resources>'; } > "$dir/res/values/zz_ids.xml"
  fi
  res+=(-S "$dir/res")
  packages+=($(grep -oE 'package="[^"]+"' "$dir/AndroidManifest.xml" | head -1 | sed -E 's/package="(.*)"/\1/'))
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
