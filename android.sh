#!/usr/bin/env bash
# Paso de Maven (generate-sources): desempaqueta los AAR que copió maven-dependency-plugin
# (sus clases en target/classes, las de los AAR de test en target/test-classes) y compila
# src/main/res junto con los recursos de cada AAR con el aapt de Debian, que escribe R.java
# y target/resources.ap_ (el APK de recursos que lee Robolectric).
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
recursos=()
paquetes=()
for tipo in main test; do
    destino="$T/classes"
    [ "$tipo" = test ] && destino="$T/test-classes"
    for aar in "$T/aar/$tipo"/*.aar; do
        [ -e "$aar" ] || continue
        x="$T/aar-x/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$x"
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$destino" -x 'META-INF/*'
        done
        if [ "$tipo" = main ]; then
            [ -d "$x/res" ] && recursos+=(-S "$x/res")
            paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${paquetes[*]}")" \
    -F "$T/resources.ap_" \
    -S src/main/res "${recursos[@]}"
