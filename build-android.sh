#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the AARs
# that pom.xml copied: the app's libraries (target/aar/main) go beside the app's classes, as an APK
# would carry them, and Robolectric's (target/aar/test) beside the tests'. Then Debian's aapt links
# the app's resources with appcompat's into R and target/resources.apk, which Robolectric loads.
set -e
cd "$(dirname "$0")/target"
for kind in main test; do
  classes=classes
  [ $kind = test ] && classes=test-classes
  for aar in aar/$kind/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d $classes
  done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages android.support.v7.appcompat \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res -S aar/main/appcompat-v7-25.3.1/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.apk
