#!/usr/bin/env bash
# Writes src/main/res/values/public.xml: each string and view id that src/main/res defines keeps the
# value that app/R.java (strings) and app/R$id.java (ids) give it, and declares each id that no
# other values file declares (Debian's aapt reads public.xml before the layouts). Run it after
# res/ changes.
set -euo pipefail
cd "$(dirname "$0")/.."
app=src/main/java/com/norrefen/bluetooth/app
out=src/main/res/values/public.xml
defs() { # $1 = string|id: the names that res/ defines
  if [ "$1" = string ]; then
    grep -rhoE '<string name="[A-Za-z0-9_]+"' src/main/res --include=*.xml | sed 's/.*name="//; s/"//' || true
  else
    grep -rhoE '@\+id/[A-Za-z0-9_]+|<item [^>]*type="id"[^>]*name="[A-Za-z0-9_]+"|<item [^>]*name="[A-Za-z0-9_]+"[^>]*type="id"' \
      src/main/res --include=*.xml --exclude=public.xml | sed -E 's/.*(@\+id\/|name=")//; s/".*//'
  fi | sort -u || true
}
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for t in string id; do
    f="$app/R.java"; [ "$t" = id ] && f="$app/R\$id.java"
    defs "$t" | while read -r n; do
      v=$(sed -nE "s/.* int $n = ([0-9]+);.*/\1/p" "$f" | head -n 1)
      [ -n "$v" ] || continue
      printf '    <public type="%s" name="%s" id="0x%x" />\n' "$t" "$n" "$v"
      if [ "$t" = id ] && ! grep -rqE "<item [^>]*name=\"$n\"" src/main/res/values --include=*.xml --exclude=public.xml; then
        printf '    <item type="id" name="%s" />\n' "$n"
      fi
    done
  done
  echo '</resources>'
} > "$out"
