#!/bin/bash
# Resource step of the build (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path and has aapt write the R classes and target/resources.ap_.
set -e
cd target
rm -rf lib generated-sources/r
mkdir -p lib classes generated-sources/r
S=() P=()
for f in aar/*.aar; do
  d=lib/$(basename $f .aar)
  unzip -qo $f -d $d
  [[ $d == */monitor-* ]] || unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && S+=(-S $d/res)
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
# aapt v1 does not read some values that the libraries' newer tools wrote
find lib -path '*/res/values*' -name '*.xml' | xargs sed -i -E 's/<id name=/<item type="id" name=/g; s/(<attr) format="[^"]*" (name="android:)/\1 \2/g'
find lib -path '*/res/layout*' -name '*.xml' | xargs sed -i 's#@id/#@+id/#g'
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages $(IFS=:; echo "${P[*]}")
