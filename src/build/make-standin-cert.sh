#!/bin/bash
# Makes the key store of the HTTPS stand-ins (the weather host): a self-signed key for
# www.metaweather.com in <target>/standin/standin.jks, password "standin". The start and the tests
# trust it through javax.net.ssl.trustStore. Made once; delete the file to make a new one.
set -euo pipefail
target="$1"
store="$target/standin/standin.jks"
[ -f "$store" ] && exit 0
mkdir -p "$target/standin"
# keytool's notes go to the log only when it fails
if ! out=$(keytool -genkeypair -keystore "$store" -storetype JKS -storepass standin -keypass standin \
    -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=www.metaweather.com, OU=stand-in, O=stand-in" \
    -ext "SAN=dns:www.metaweather.com" -noprompt 2>&1); then
  echo "$out" >&2; rm -f "$store"; exit 1
fi
