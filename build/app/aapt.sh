#!/usr/bin/env bash
# Merges the app's res with the libraries' (first -S wins), writes R for the app, its modules and each
# library, the resources APK, and Robolectric's test_config.properties.
set -euo pipefail
top=$(cd "$1" && pwd); target="$2"
aars="$top/build/android-deps/target/aars"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$top/src/main/assets"
# test-scope AARs (androidx.test monitor etc. from Robolectric): their classes go to test-classes
for aar in "$target"/aar-files/test/*.aar; do
  [ -f "$aar" ] || continue
  tmp=$(mktemp -d); unzip -qo "$aar" classes.jar -d "$tmp" || true
  [ -f "$tmp/classes.jar" ] && { unzip -qo "$tmp/classes.jar" -x 'META-INF/*' -d "$target/test-classes" || [ $? -eq 11 ]; }
  rm -rf "$tmp"
done
# aapt 10 knows no res/navigation: graphs go in as xml resources, and R gets a navigation class with their ids
rm -rf "$target/res"; cp -r "$top/src/main/res" "$target/res"
if [ -d "$target/res/navigation" ]; then
  mkdir -p "$target/res/xml"
  for f in "$target/res/navigation"/*.xml; do sed -e 's#@navigation/#@xml/#g' -e 's#"@id/#"@+id/#g' "$f" > "$target/res/xml/$(basename "$f")"; done
  rm -rf "$target/res/navigation"
fi
res=(-S "$target/res"); pkgs="com.welverio.smartcampus.common:com.welverio.smartcampus.contacts:com.welverio.smartcampus.extensions:com.wellarel.code:com.wellarel.scdk:com.wellarel.amapcommons:com.obvetro.atendance:cc.core.ui.tablayout:cc.core.ui:com.netease.nim.uikit:com.baidu.idl.face.platform.ui"
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" "${res[@]}" -A "$top/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$pkgs"
python3 - "$target/generated-sources/r" "$top/src/main/res/navigation" <<'PY'
import os, re, sys
navs = sorted(f[:-4] for f in os.listdir(sys.argv[2]) if f.endswith('.xml')) if os.path.isdir(sys.argv[2]) else []
for d, _, fs in os.walk(sys.argv[1]):
    if 'R.java' not in fs or not navs: continue
    p = os.path.join(d, 'R.java'); s = open(p).read()
    xml = re.search(r'public static final class xml \{(.*?)\n    \}', s, re.S).group(1)
    body = ''.join('        public static final int %s=%s;\n' % (n, re.search(r'int %s=(0x[0-9a-f]+);' % n, xml).group(1)) for n in navs)
    s = s.rstrip()[:-1] + '    public static final class navigation {\n' + body + '    }\n}\n'
    open(p, 'w').write(s)
PY
cat > "$target/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$target/res
android_merged_assets=$top/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.welverio.smartcampus
P
