#!/usr/bin/env bash
# Does what Gradle's Android plugin would do for this app: unpacks the AARs that Maven copied into
# target/aars and merges their classes into one jar, links the app's resources with theirs through Debian's aapt into the R
# classes and the resources.ap_ that Robolectric reads, and makes the stand-in server's TLS keys.
set -euo pipefail
cd "$(dirname "$0")/.."
aars=target/aars
out=target/android
rm -rf "$out/classes" "$out/res" "$out/gen"
mkdir -p "$out/classes" "$out/res" "$out/gen"
for aar in "$aars"/*.aar; do
    rm -rf "${aar%.aar}" && mkdir "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "../$(basename "$aar")")
done

packages=diyalotech.com.shankarnagarkhanepani
res_dirs=()
for aar in "$aars"/*/; do
    name=$(basename "$aar")
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$out/classes" && jar xf "$OLDPWD/$jar")
    done
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)"
    if [ -d "$aar/res" ]; then
        # Old aapt reads neither <id name=".."/>, a format on an android: attribute nor a forward @id.
        cp -r "$aar/res" "$out/res/$name"
        find "$out/res/$name" -path '*/values*' -name '*.xml' -exec perl -pi -e \
            's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
             s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g;
             s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="$1"#g' {} +
        find "$out/res/$name" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
        res_dirs+=(-S "$out/res/$name")
    fi
done
(cd "$out/classes" && jar cf ../aar-classes.jar .)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" -F "$out/resources.ap_" \
    --extra-packages "$packages"

# The stand-in server's certificate for every host the app names, and a trust store that holds it.
if [ ! -f "$out/stub-truststore.p12" ]; then
    hosts=$(awk '!/^#/ { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' stubs/hosts)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
        -ext "SAN=$hosts" -keystore "$out/stub-server.p12" -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias stub -keystore "$out/stub-server.p12" -storepass changeit -file "$out/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/stub-truststore.p12" \
        -storetype PKCS12 -storepass changeit
fi
