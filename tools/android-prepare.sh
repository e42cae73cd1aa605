#!/usr/bin/env bash
# Android steps of the Maven build, run by maven-antrun-plugin in generate-sources:
#  1. unpack every AAR that Maven resolved (lists written by dependency:build-classpath), after Jetifier
#     for the ones built against the old support library, and patch their res/ for aapt v1,
#  2. put their classes.jar (and libs/*.jar) on the class path by extracting them into
#     target/classes (compile + runtime AARs) or target/test-classes (test-only AARs),
#  3. run aapt (v1) over the app's res/ and every AAR's res/: R.java for the app package and the app's
#     extra packages (every resource), an R for every AAR package (its R.txt symbols only, r-filter.awk),
#     all with the same ids, plus the resources APK that Robolectric loads,
#  4. write the kotlinx.android.synthetic.* properties of the app's layouts (tools/Synthetics.java),
#  5. write com/android/tools/test_config.properties for Robolectric.
# Usage: android-prepare.sh <target dir> <local repo> <app package> <extra packages, ':'-separated>
# Env: JETIFIER_CLASSPATH (set by the pom), AAPT, ANDROID_FRAMEWORK_RES, ANDROID_MANIFEST, ANDROID_RES, ANDROID_ASSETS
# Needs: bash, unzip, awk, java (17), aapt + android-framework-res (Debian packages).
set -euo pipefail

target=$(realpath -m "$1")
repo=$(realpath -m "$2")
app_pkg=$3
own_extra=${4:-}
basedir=$(pwd)
manifest=$basedir/${ANDROID_MANIFEST:-src/main/AndroidManifest.xml}
# the app's res dirs, first match wins (ANDROID_RES: space-separated, relative to the project; missing ones are skipped)
own_res=()
for r in ${ANDROID_RES:-src/main/res}; do [ -d "$basedir/$r" ] && own_res+=("$basedir/$r"); done
own_res_args=(); for r in "${own_res[@]}"; do own_res_args+=(-S "$r"); done
assets=$basedir/${ANDROID_ASSETS:-src/main/assets}
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
work=$target/android
gen=$target/generated-sources/r

command -v "$aapt" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

mkdir -p "$work/aars" "$work/extracted" "$target/classes" "$target/test-classes"

# Lists of .aar files, ':'-separated, in Maven's resolution order (a library before its dependencies).
list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
mapfile -t main_aars < <(list "$work/aars-main.txt")
mapfile -t all_aars < <(list "$work/aars-test.txt")

# Directory name unique per group:artifact:version.
dirname_of() { local rel=${1#"$repo"/}; rel=$(dirname "$rel"); echo "${rel//\//.}"; }

# AARs are built for aapt2; rewrite the few forms that aapt v1 rejects:
#  <id name="x"/>                          -> <item type="id" name="x"/>
#  <attr format="float" name="android:x"/> -> <attr name="android:x"/> (a framework attr cannot be redefined)
#  "@id/x" in layouts and xml              -> "@+id/x" (aapt v1 rejects a use before the @+id in an overlay)
fix_res() {
  [ -d "$1" ] || return 0
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
}

# An AAR built against the old support library (android.support.*, android.arch.*: ARouter's arouter-api, RxLifecycle, ...) is rewritten to
# AndroidX with Jetifier, as the Android Gradle Plugin does with android.enableJetifier=true.
needs_jetifier() {
  case "${1#"$repo"/}" in androidx/*|com/google/android/material/*) return 1 ;; esac   # AndroidX already
  unzip -p "$1" classes.jar > "$work/tmp-classes.jar" 2>/dev/null || return 1
  # (grep -c reads all its input: with grep -q, unzip would die of SIGPIPE and pipefail would say "no")
  { unzip -p "$work/tmp-classes.jar" 2>/dev/null | grep -a -c -E 'android/(support|arch)/' > /dev/null; } ||
    { unzip -p "$1" 'res/*' 2>/dev/null | grep -a -c 'android\.support\.' > /dev/null; }
}
jetify() { # $1 in, $2 out
  [ -n "${JETIFIER_CLASSPATH:-}" ] || { echo "JETIFIER_CLASSPATH not set" >&2; return 1; }
  mkdir -p "$(dirname "$2")"
  java -cp "$JETIFIER_CLASSPATH" "$(dirname "$0")/Jetify.java" "$1" "$2"
  echo "jetifier: $(basename "$1")"
}

unpack() { # $1 aar -> prints its unpacked directory
  local aar=$1 dir src
  dir=$work/aars/$(dirname_of "$aar")
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    src=$aar
    if needs_jetifier "$aar"; then
      src=$work/jetified/$(basename "$dir").aar
      jetify "$aar" "$src" >&2
    fi
    unzip -q -o "$src" -d "$dir"
    fix_res "$dir/res"
    touch "$dir/.unpacked"
  fi
  echo "$dir"
}

extract_classes() { # $1 unpacked aar dir, $2 destination class dir, $3 marker name
  local dir=$1 dest=$2 marker=$work/extracted/$3 jar
  if [ -f "$marker" ] && [ ! "$dir/.unpacked" -nt "$marker" ]; then return; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  touch "$marker"
}

is_main() { local a; for a in "${main_aars[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

res_args=()
lib_pkgs=()      # "package<TAB>R.txt" of every AAR of the app that has resources
full_pkgs=()     # AAR packages without an R.txt: aapt writes their full R
for aar in "${all_aars[@]}"; do
  dir=$(unpack "$aar")
  name=$(basename "$dir")
  if is_main "$aar"; then
    extract_classes "$dir" "$target/classes" "$name.main"
    has_res=false
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); has_res=true; fi
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] || continue
    if [ -f "$dir/R.txt" ]; then
      if [ -s "$dir/R.txt" ]; then lib_pkgs+=("$pkg	$dir/R.txt"); fi   # an empty R.txt: no R class needed
    elif $has_res; then full_pkgs+=("$pkg"); fi
  else
    # test-only AARs (androidx.test:monitor, ...): classes for the test class path only
    extract_classes "$dir" "$target/test-classes" "$name.test"
  fi
done

# aapt writes R.java with every resource for the app package and the app's own extra packages;
# each AAR package gets an R with only its R.txt symbols (the ids are the app's, so all agree).
IFS=: read -r -a own <<< "$own_extra"
extra=$(printf '%s\n' "${own[@]}" "${full_pkgs[@]}" | sed '/^$/d' | grep -v -x -F "$app_pkg" | sort -u | paste -sd: -)

# aapt only when an input changed since the last run.
stamp=$work/aapt.stamp
signature="${res_args[*]} | $extra | ${lib_pkgs[*]}"
inputs_changed() {
  [ -f "$stamp" ] && [ -f "$work/resources.ap_" ] && [ -d "$gen" ] || return 0
  [ "$(cat "$work/aapt.args" 2>/dev/null)" = "$signature" ] || return 0
  [ -n "$(find "$manifest" "${own_res[@]}" $( [ -d "$assets" ] && echo "$assets") "$0" -newer "$stamp" -print -quit)" ] && return 0
  return 1
}
if inputs_changed; then
  rm -rf "$gen"; mkdir -p "$gen"
  asset_args=(); [ -d "$assets" ] && asset_args=(-A "$assets")
  extra_args=(); [ -n "$extra" ] && extra_args=(--extra-packages "$extra")
  "$aapt" package -f -m --auto-add-overlay \
    -M "$manifest" "${own_res_args[@]}" "${res_args[@]}" "${asset_args[@]}" \
    -I "$framework" \
    -J "$gen" "${extra_args[@]}" \
    --output-text-symbols "$work" \
    -F "$work/resources.ap_"
  # one R per library package (several AARs may share one)
  printf '%s\n' "${lib_pkgs[@]}" | sort -t "	" -k1,1 | awk -F "	" '{ r[$1] = r[$1] " " $2 } END { for (p in r) print p "	" r[p] }' |
  while IFS="	" read -r pkg rtxts; do
    out=$gen/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    # shellcheck disable=SC2086
    awk -v pkg="$pkg" -f "$(dirname "$0")/r-filter.awk" "$work/R.txt" $rtxts > "$out"
  done
  # kotlinx.android.synthetic.* for the app's layouts (stand-in for the kotlin-android-extensions plugin)
  rm -rf "$target/generated-sources/synthetic"
  java "$(dirname "$0")/Synthetics.java" "$app_pkg" "$target/generated-sources/synthetic" "${own_res[@]}"
  echo "$signature" > "$work/aapt.args"
  touch "$stamp"
  echo "aapt: full R for $app_pkg${extra:+:$extra}; filtered R for ${#lib_pkgs[@]} AAR packages; $(( ${#res_args[@]} / 2 )) AAR res dirs"
fi

# Robolectric reads this from the test class path (as Android Gradle Plugin's includeAndroidResources does).
cfg=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$cfg")"
cat > "$cfg.tmp" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$work/resources.ap_
android_custom_package=$app_pkg
EOF
if ! cmp -s "$cfg.tmp" "$cfg"; then mv "$cfg.tmp" "$cfg"; else rm "$cfg.tmp"; fi
