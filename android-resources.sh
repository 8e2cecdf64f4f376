#!/usr/bin/env bash
# The Android build steps Maven can't do. Run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin:list wrote the resolved AAR files to target/aars.txt (main) and target/test-aars.txt (tests).
#  1. unpacks each AAR to target/aars/<group>_<artifact>-<version>/ and its classes.jar (+ libs/*.jar)
#     into target/classes (test AARs: target/test-classes), so javac and the tests see them
#  2. aapt (v1, Debian's) compiles src/main/res + every AAR's res/ against framework-res.apk (API 29):
#     R.java for the app package and every AAR package (--extra-packages) -> target/generated-sources/aapt;
#     resources.arsc + binary manifest + assets -> target/app.ap_ (the "resource apk" Robolectric loads)
#  3. writes com/android/tools/test_config.properties into target/test-classes: Robolectric reads it
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
T=target
MANIFEST=src/main/AndroidManifest.xml
RES=src/main/res
ASSETS=src/main/assets
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt
APK=$T/app.ap_
# more packages that need their own R class (e.g. SDK code kept as source that imports its own R), ':'-separated
MORE_R_PACKAGES=${MORE_R_PACKAGES:-com.orange.d4m.edo.about:base.client.app:com.tencent.tmfmini.sdk}

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ] || ! command -v unzip >/dev/null; then
  echo "android-resources.sh: needs Debian's aapt: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$MANIFEST")

AAR_DIRS=()
unpack() {   # $1 = list written by dependency:list, $2 = where the classes go
  local list=$1 out=$2 g a t v rest f d j
  mkdir -p "$out" $T/aars
  [ -f "$list" ] || return 0
  # lines look like "   androidx.core:core:aar:1.6.0:compile:~/.m2/repository/.../core-1.6.0.aar"
  while IFS=: read -r g a t v rest; do
    f=/${rest#*:/}; [ "$t" = aar ] && [ -f "$f" ] || continue
    g=${g//[[:space:]]/}; d=$T/aars/${g}_$a-$v
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      # aapt v1 knows <item type="id" name=".."/> but not aapt2's short form <id name=".."/>
      grep -rlE '<id [^>]*/>' "$d/res" 2>/dev/null | xargs -r sed -i -E 's#<id( [^>]*)/>#<item type="id"\1/>#g' || true
      touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    [ "$out" = $T/classes ] && AAR_DIRS+=("$d")
  done < "$list"
  return 0
}
unpack $T/aars.txt $T/classes
unpack $T/test-aars.txt $T/test-classes

# res and assets dirs (the app's first: with several -S the first one wins) and the packages that need an R class
RES_ARGS=(-S "$RES"); ASSET_ARGS=(); EXTRA=()
[ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")
for d in "${AAR_DIRS[@]}"; do
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && RES_ARGS+=(-S "$d/res")
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && ASSET_ARGS+=(-A "$d/assets")
  if [ -s "$d/R.txt" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml"); [ "$p" != "$APP_PKG" ] && EXTRA+=("$p")
  fi
done
[ -n "$MORE_R_PACKAGES" ] && IFS=: read -r -a more <<<"$MORE_R_PACKAGES" && EXTRA+=("${more[@]}")
EXTRA_ARGS=(); [ ${#EXTRA[@]} -gt 0 ] && EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")")

NEW=$T/aapt-tmp; rm -rf "$NEW"; mkdir -p "$NEW" "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$NEW" "${EXTRA_ARGS[@]}" -F "$APK"

# The code names its resources through holder classes that are plain aliases of R (AppResources.StringRes.x,
# lib.app.main.IdRes.x, MitanixResources.ColorRes.x, ...): generate each holder from the app's R.
# One line per holder: "<class> <Nested>=<R type> ..." for nested holders, "<class> =<R type>" for a top-level one.
HOLDERS='
com.orange.myorange.AppResources StringRes=string string=string IdRes=id id=id LayoutRes=layout layout=layout ColorRes=color color=color DrawableRes=drawable drawable=drawable StyleRes=style StyleableRes=styleable styleable=styleable IntegerRes=integer AnimRes=anim anim=anim ArrayRes=array DimenRes=dimen dimen=dimen BoolRes=bool MenuRes=xml RawResource=raw font=font
com.orange.myorange.mitanix.MitanixResources MitanixStringRes=string StringRes=string ColorRes=color IdRes=id LayoutRes=layout
com.mitanix.dimelosdk.MitanixResources AttrResources=attr ColorResources=color DrawableResources=drawable IdResources=id LayoutResources=layout
com.evrara.apm.AppResources id=id layout=layout dimen=dimen styleable=styleable anim=anim font=font
com.orange.appsplus.AppResources Dimen=dimen Styleable=styleable
lib.app.main.StringRes =string
lib.app.main.IdRes =id
lib.app.main.LayoutRes =layout
lib.app.main.ColorRes =color
lib.app.main.IntegerRes =integer
shared.core.main.StringRes =string
shared.core.main.IdRes =id
shared.core.main.LayoutRes =layout
shared.core.main.ColorRes =color
shared.core.main.DrawableRes =drawable
shared.mobile.app.StringRes =string
shared.mobile.app.IdRes =id
shared.mobile.app.LayoutRes =layout
shared.mobile.app.ColorRes =color
shared.mobile.app.IntegerRes =integer
lib.client.app.StringRes =string
lib.client.app.IdRes =id
lib.client.app.LayoutRes =layout
lib.client.app.ColorRes =color
lib.client.app.DrawableRes =drawable
lib.mobile.app.StringRes =string
lib.mobile.app.IdRes =id
lib.mobile.app.LayoutRes =layout
lib.mobile.app.ColorRes =color
lib.mobile.app.DrawableRes =drawable
com.client.ui.StringRes =string
com.client.ui.IdRes =id
com.client.ui.LayoutRes =layout
com.client.ui.ColorRes =color
'
APP_R=$NEW/${APP_PKG//.//}/R.java
BODIES=$T/r-bodies; rm -rf "$BODIES"; mkdir -p "$BODIES"
# split R into one file per resource type (the lines between "class <type> {" and its closing brace)
awk -v out="$BODIES" '/^    public static final class [a-z]+ \{/ { t=$5; next }
  /^    }/ { t=""; next }  t != "" { print > (out "/" t) }' "$APP_R"
echo "$HOLDERS" | while read -r cls specs; do
  [ -n "$cls" ] || continue
  pkg=${cls%.*}; name=${cls##*.}; f=$NEW/${pkg//.//}/$name.java; mkdir -p "$(dirname "$f")"
  {
    echo "/* Generated by android-resources.sh from the app's R: resource ids under this holder's names. */"
    echo "package $pkg;"; echo; echo "public final class $name {"
    for s in $specs; do
      nested=${s%%=*}; type=${s#*=}
      if [ -z "$nested" ]; then cat "$BODIES/$type" 2>/dev/null || true
      else echo "    public static final class $nested {"; cat "$BODIES/$type" 2>/dev/null || true; echo "    }"; fi
    done
    echo "}"
  } > "$f"
done
# replace a generated file only when it changed, so that javac does not recompile everything on every build
(cd "$NEW" && find . -name '*.java') | while read -r f; do
  cmp -s "$NEW/$f" "$GEN/$f" || { mkdir -p "$(dirname "$GEN/$f")"; cp "$NEW/$f" "$GEN/$f"; }
done
(cd "$GEN" && find . -name '*.java') | while read -r f; do [ -f "$NEW/$f" ] || rm -f "$GEN/$f"; done
rm -rf "$NEW"

# Robolectric (RobolectricTestRunner.getBuildSystemApiProperties) reads this from the test class path
CFG=$T/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$APK
android_custom_package=$APP_PKG
PROPS
echo "android-resources.sh: ${#AAR_DIRS[@]} AARs, ${#EXTRA[@]} library R packages -> $APK"
