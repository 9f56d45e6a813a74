#!/bin/bash
# Prepares the sources the compilers see: src/main/java less the left-out list,
# the AARs' classes on the class path, and the R classes made by Debian's aapt.
# Called by Maven (generate-sources) with the build directory as its argument.
set -e
cd "$(dirname "$0")/.."
mkdir -p "$1"; OUT="$(cd "$1" && pwd)"
SRC="$OUT/src"; GEN="$OUT/generated-sources/r"; AARS="$OUT/aars"
rm -rf "$SRC" "$GEN"; mkdir -p "$SRC" "$GEN" "$OUT/classes" "$AARS/x"

# 1. the sources, less the left-out list (one path or folder a line, # for comments)
grep -v '^\s*\(#\|$\)' "${LEFT_OUT:-build/left-out.txt}" | sed 's|/$||' > "$OUT/left-out.lst" || true
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') | \
  awk -v L="$OUT/left-out.lst" 'BEGIN{while((getline l < L)>0) x[l]=1}
    {p=$0; keep=1; while(p!=""){ if(p in x){keep=0;break}; if(index(p,"/")==0)break; sub(/\/[^\/]*$/,"",p)} if(keep)print $0}' > "$OUT/sources.lst"
(cd src/main/java && tar cf - -T "$OUT/sources.lst") | (cd "$SRC" && tar xf -)

# 2. each AAR: classes.jar (and libs/*.jar) into classes/, res/ to aapt
RES_ARGS=(); PKGS=()
for aar in "$AARS"/*.aar; do
  [ -e "$aar" ] || continue
  n=$(basename "$aar" .aar); d="$AARS/x/$n"
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && unzip -qo "$aar"); fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -e "$j" ] && (cd "$OUT/classes" && unzip -qo "$j" -x 'META-INF/*' || true) \
    && (mkdir -p "$OUT/aar-classes" && cd "$OUT/aar-classes" && unzip -qo "$j" -x 'META-INF/*' || true); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done

# androidx.test's monitor, which Robolectric needs, into test-classes
mkdir -p "$OUT/test-classes"
for aar in "$OUT"/test-aars/*.aar; do
  [ -e "$aar" ] && unzip -p "$aar" classes.jar > "$OUT/monitor.jar" && (cd "$OUT/test-classes" && unzip -qo "$OUT/monitor.jar" -x 'META-INF/*' || true)
done

# 3. R classes: the app package, each AAR's package and each R package the tree imports but doesn't hold
EXTRA=$(printf '%s\n' "${PKGS[@]}" $(cat build/r-packages.txt) | sort -u | paste -sd: -)
aapt package -f -m -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${RES_ARGS[@]}" \
  --auto-add-overlay --extra-packages "$EXTRA" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$OUT/resources.ap_"
