#!/usr/bin/env bash
# Run by Maven (generate-sources): puts every AAR's classes on the class path (target/classes),
# packages the app's resources with the AARs' by Debian's aapt, compiles an R class for the app
# and one for each library package, and points Robolectric at the packaged app.
set -euo pipefail
t=target
rm -rf $t/aar $t/gen
mkdir -p $t/aar $t/gen $t/classes/com/android/tools
res=() packages=()
for aar in $t/dependency/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $t/classes; fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  [ -d "$d/res" ] || continue
  # aapt v1 rejects a little aapt2-only syntax in the AARs' resources.
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/app.apk
# Each library's R reads the app's ids through subclasses of the app's R classes.
app=$t/gen/com/lanmetra/thechurchapp/R.java
sed -i 's/public static final class/public static class/' $app
kinds=$(sed -n 's/.*public static class \([a-z_]*\).*/\1/p' $app)
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  f=$t/gen/${p//.//}/R.java
  mkdir -p "$(dirname "$f")"
  { echo "package $p; public final class R {"
    for k in $kinds; do echo "public static class $k extends com.lanmetra.thechurchapp.R.$k {}"; done
    echo "}"; } > "$f"
done
javac -nowarn -d $t/classes $(find $t/gen -name '*.java')
printf '%s\n' "android_resource_apk=$PWD/$t/app.apk" \
  "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_custom_package=com.lanmetra.thechurchapp" > $t/classes/com/android/tools/test_config.properties
