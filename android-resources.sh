#!/usr/bin/env bash
# Build step (generate-sources): Maven puts no AAR on a class path, so this unpacks the AARs that
# maven-dependency-plugin copied into target/aar, puts their classes into target/classes, stages the
# sources that compile so far (src/main/java and stubs/ less not-yet-built.txt) into target/staged-src,
# and runs aapt to make R for the app and every library package, and target/resources.ap_.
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

# Sources that compile so far
rm -rf "$target/staged-src"
mkdir -p "$target/staged-src"
stage() { # stage <dir> <prefix to leave out>: copies the files of <dir> not named in not-yet-built.txt
  (cd "$1" && find . -type f | sed 's|^\./||' | grep -v "$2" | grep -vxF -f "$OLDPWD/not-yet-built.txt" || true) \
    | tar -C "$1" -cf - -T - | tar -C "$target/staged-src" -xf -
}
touch not-yet-built.txt
stage src/main/java '^$'
[ -d stubs ] && stage stubs '^server/'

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
