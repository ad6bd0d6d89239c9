#!/usr/bin/env bash
# Unzips each AAR: res/, manifest and R.txt to target/aars/<group.artifact>/, classes.jar and libs/*.jar
# into target/classes; then mends the few resource forms Debian's aapt 10 rejects.
set -euo pipefail
target="$1"
rm -rf "$target/aars"; mkdir -p "$target/aars" "$target/classes"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/aars/$name"
  mkdir -p "$out"
  unzip -qo "$aar" -d "$out"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    # META-INF is left out, but for the Kotlin module files that top-level functions resolve through
    [ -f "$jar" ] && { unzip -qo "$jar" -x "META-INF/*" -d "$target/classes" || [ $? -eq 11 ]; } \
      && { unzip -qo "$jar" "META-INF/*.kotlin_module" -d "$target/classes" || [ $? -eq 11 ]; }
  done
  if [ -d "$out/res" ]; then
    # aapt 10: no format= on redeclared android: attrs, <id> tags as items, forward @id refs in layouts
    find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g' \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$out/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
done
