#!/usr/bin/env bash
# Called by pom.xml in generate-sources: aar.sh <compile AARs> -- <test AARs>
# Unpacks each AAR, puts its jars' classes beside the project's, and makes R.java and the resource
# apk that Robolectric loads with Debian's aapt (apt packages aapt and android-framework-res).
set -e
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar/compile target/aar/test target/classes target/test-classes target/generated-sources/r
scope=compile classes=target/classes res="" packages=""
for aar in "$@"; do
  if [ "$aar" = -- ]; then scope=test classes=target/test-classes; continue; fi
  dir=target/aar/$scope/${aar//\//.}
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
  done
  if [ $scope = compile ]; then
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_ --extra-packages "${packages#:}"
