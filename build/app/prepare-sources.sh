#!/usr/bin/env bash
# Copies the first commit's sources that the build compiles (all but build/excluded-sources.txt) to
# target/included-src (compiled) and target/kapt-src (what kapt reads), so that Hilt works without its Gradle plugin:
# - `@AndroidEntryPoint(B::class) class X : Hilt_X()` reads `@AndroidEntryPoint class X : B()` for kapt, so Hilt
#   generates Hilt_X from the real base; the compiled copy stays as it is;
# - `@AndroidEntryPoint class X : B<T>()` (the Gradle plugin's form, kept for generic bases) stays so for kapt, and the
#   compiled copy reads `class X : Hilt_X<T>()`, as the plugin's bytecode rewrite would make it.
set -euo pipefail
top=$(cd "$1" && pwd); target="$2"
rm -rf "$target/included-src" "$target/kapt-src"; mkdir -p "$target/included-src"
cd "$top/src/main/java"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$top/build/excluded-sources.txt" | sed '/^$/d' | sort -u > "$target/excluded.lst"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort | comm -23 - "$target/excluded.lst" \
  | xargs -d '\n' cp --parents -t "$target/included-src"
cp -r "$target/included-src" "$target/kapt-src"
cp -r "$top/stubs/java/." "$target/kapt-src/"
grep -rlE '@(AndroidEntryPoint|HiltAndroidApp)\(' "$target/kapt-src" | xargs -r -d '\n' perl -0pi -e '
  s/\@(AndroidEntryPoint|HiltAndroidApp)\(\s*([\w.]+)::class\s*\)(\s*(?:[\w]+\s+)*class\s+(\w+)\b[^{:]*?:\s*)Hilt_\4\s*\(/\@$1$3$2(/g;
  s/\@(AndroidEntryPoint|HiltAndroidApp)\(\s*([\w.]+)\.class\s*\)(\s*(?:[\w]+\s+)*class\s+(\w+)\s+extends\s+)Hilt_\4\b/\@$1$3$2/g'
grep -rlE '@(AndroidEntryPoint|HiltAndroidApp)\b' "$target/included-src" | xargs -r -d '\n' perl -0pi -e '
  s/\@(AndroidEntryPoint|HiltAndroidApp)(\s+(?:[\w]+\s+)*class\s+(\w+)\b[^{:]*?:\s*)(?!Hilt_)[\w.]+(<[^{}()]*>)?\s*\(\s*\)/\@$1$2Hilt_$3$4()/g'
