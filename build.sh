#!/bin/bash
# Does the Android build's steps that Gradle would, then runs the tests.
set -e
C=node_modules/@capacitor/android/capacitor/src/main T=target
npm ci -s
mvn -q dependency:copy-dependencies -DoutputDirectory=$T/deps
mkdir -p $T/classes $T/gen $T/aar $T/res/values
awk 'BEGIN{print "<resources>"} /class [a-z]+ /{t=$5} /int /{n=$4; if(t=="style")gsub("_",".",n); sub(";","",$6); print "<public type=\""t"\" name=\""n"\" id=\""$6"\"/>"} END{print "</resources>"}' \
  src/main/java/com/wellenor/app/R.java > $T/res/values/public.xml
for a in $T/deps/*.aar; do
  d=$T/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] || continue
  S="$S -S $d/res" P="$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)"
done
grep -rl '<id name=' $T/aar | xargs -r sed -i 's/<id name=/<item type="id" name=/'
aapt package -fm --auto-add-overlay -M src/main/AndroidManifest.xml -I $T/deps/android-all-*.jar -S src/main/res -S $T/res -S $C/res $S \
  -A src/main/assets -A $C/assets -F $T/res.apk -J $T/gen --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -d $T/classes -cp "$T/deps/*:$T/classes" $(find $C/java $T/gen -name '*.java')
mvn -ntp test
