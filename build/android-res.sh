#!/usr/bin/env bash
# Unpacks the AARs and the apklib the pom names and runs Debian's aapt once for the app and its libraries.
# Arguments: target dir, framework-res.apk, main archives (space separated), test-only AARs.
set -euo pipefail
target=$1 framework=$2 main=$3 tests=$4
gen=$target/generated-sources/r
mkdir -p "$target/aar" "$target/classes" "$target/test-libs" "$gen"
res=() packages=()
unpack() { # archive, folder for its classes
  local a=$1 d
  d=$target/aar/$(basename "$(dirname "$(dirname "$(dirname "$a")")")")-$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in $main; do
  case $a in
    *.apklib) unzip -qo "$a" -d "$target/ptr"; res+=(-S "$target/ptr/res")
              packages+=(com.handmark.pulltorefresh.library) ;;
    *.aar) unpack "$a" "$target/classes" ;;
  esac
done
for a in $tests; do unpack "$a" "$target/test-libs"; done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$extra" "${assets[@]}" -I "$framework" -F "$target/lifeme.ap_"
