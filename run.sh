#!/bin/bash
# Starts the RenvoVan tool: builds the bundles if they are missing, writes the Equinox
# configuration and starts the launcher (it ends when the workbench closes).
#   ./run.sh [extra Eclipse arguments]        (needs an X display: xvfb-run -a ./run.sh)
# Env: JAVA (default: java), RUN_DIR (default: ./run)
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
BUNDLES=$HERE/002_tool/product/target/bundles
RUN=${RUN_DIR:-$HERE/run}
CONF=$RUN/configuration

if ! ls "$BUNDLES"/renvoVanTool-*.jar >/dev/null 2>&1; then
  (cd "$HERE" && mvn -B -q -DskipTests package)
fi
mkdir -p "$CONF" "$RUN/workspace"

FW=$(ls "$BUNDLES"/org.eclipse.osgi-[0-9]*.jar)
LAUNCHER=$(ls "$BUNDLES"/org.eclipse.equinox.launcher-[0-9]*.jar)
entries=()
for j in "$BUNDLES"/*.jar; do
  [ "$j" = "$FW" ] || [ "$j" = "$LAUNCHER" ] && continue
  # Bundle-SymbolicName, with the manifest's folded lines joined first
  bsn=$(unzip -p "$j" META-INF/MANIFEST.MF | tr -d '\r' | sed -e ':a' -e 'N' -e '$!ba' -e 's/\n //g' \
        | sed -n 's/^Bundle-SymbolicName: *\([^;[:space:]]*\).*/\1/p')
  case "$bsn" in
    "") continue ;;
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) sl="@2:start" ;;
    org.eclipse.core.runtime) sl="@start" ;;
    *) sl="" ;;
  esac
  entries+=("reference:file:$j$sl")
done

{
  echo "osgi.framework=file:$FW"
  echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=renvoVanTool.application"
  echo "eclipse.ignoreApp=false"
  # SWT_AWT loads sun.awt.X11.XEmbeddedFrame through the SWT bundle's class loader
  echo "org.osgi.framework.bootdelegation=sun.awt.*"
} > "$CONF/config.ini"

# GTK's overlay scroll bars would be hidden under the embedded AWT canvas
export GTK_OVERLAY_SCROLLING=0
exec "${JAVA:-java}" -jar "$LAUNCHER" -install "$BUNDLES" -configuration "$CONF" \
  -data "$RUN/workspace" -clean -clearPersistedState -consoleLog -nosplash "$@"
