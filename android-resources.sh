#!/usr/bin/env bash
# Build step (generate-sources): Maven puts no AAR on a class path, so this unpacks the AARs that
# maven-dependency-plugin copied into target/aar, puts their classes into target/classes, stages the
# stand-ins of stubs/ (less stubs/server) into target/staged-stubs, and runs aapt to make R for the
# app and every library package, and target/resources.ap_.
set -euo pipefail
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")"
target=target
mkdir -p "$target/classes" "$target/generated-sources/r"

packages=()
res_dirs=()
for aar in "$target"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt 1 rejects <id name=.../> in values files
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
done

# stubs/ less stubs/server (test sources) into target/staged-stubs, a main source root
rm -rf "$target/staged-stubs"
mkdir -p "$target/staged-stubs"
tar -C stubs --exclude=./server -cf - . | tar -C "$target/staged-stubs" -xf -

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# com.evradex.client: the shared client code reads the app's resources through its own R
extra=$(IFS=:; echo "com.evradex.client:${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$framework_res" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra" \
  -S src/main/res "${res_dirs[@]}" "${assets[@]}"
