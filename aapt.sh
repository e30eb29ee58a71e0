#!/bin/sh
# Unpacks the AARs' classes and makes R for the app and for them with aapt.
set -e
t=target; mkdir -p $t/classes $t/aar-res/values $t/gen
pk=; : > $t/ids
for a in $t/aar/*.aar; do
  rm -rf $t/x; unzip -qo "$a" classes.jar R.txt AndroidManifest.xml -d $t/x || true
  [ -f $t/x/classes.jar ] && unzip -qo $t/x/classes.jar -d $t/classes
  [ -f $t/x/R.txt ] && sed -n 's/^int id \([^ ]*\) .*/<item type="id" name="\1"\/>/p' $t/x/R.txt >> $t/ids
  pk=$pk$(grep -o 'package="[^"]*"' $t/x/AndroidManifest.xml | cut -d'"' -f2):
done
{ echo '<resources>'; sort -u $t/ids; echo '</resources>'; } > $t/aar-res/values/ids.xml; rm $t/ids
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $t/aar-res \
  --extra-packages ${pk%:} -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/app.ap_
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
